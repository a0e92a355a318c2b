/*
 * Builds the concrete auth client when the API framework connects, passing through the looper,
 * settings and connection listeners it receives. Because the base class is used as a raw type, the
 * options arrive as Object and are cast to ApiKey here.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class AuthClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
            Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Options that are not an ApiKey fail this cast with a ClassCastException.
        return new AuthClientImpl(context, looper, settings, (ApiKey) options, connectionCallbacks, connectionFailedListener);
    }
}
