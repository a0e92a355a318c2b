package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import ke.ConnectionCallbacks;
import ke.OnConnectionFailedListener;
import ne.ClientSettings;

final class AuthClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
            Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The options must be an ApiKey, as AuthApi declares. Any other type throws
        // ClassCastException here.
        return new AuthClientImpl(context, looper, settings, (ApiKey) options, connectionCallbacks, connectionFailedListener);
    }
}
