package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Binds to the remote auth service and hands out an AuthService for it. The API key and the
 * library version travel with the service request.
 */
final class AuthClientImpl extends GmsClient<AuthService> implements AuthClient {
    /** Service id the remote auth service is registered under. */
    private static final int SERVICE_ID = 112;
    private static final String SERVICE_DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthService";

    private final ApiKey apiKey;

    AuthClientImpl(Context context, Looper looper, ClientSettings settings, ApiKey apiKey,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, SERVICE_ID, settings, connectionCallbacks, connectionFailedListener);
        this.apiKey = apiKey;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.firebase.auth.api.gms.service.START";
    }

    @Override
    protected String getServiceDescriptor() {
        return SERVICE_DESCRIPTOR;
    }

    @Override
    protected AuthService createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A service in this process answers with itself; a remote one is reached through the proxy.
        IInterface local = binder.queryLocalInterface(SERVICE_DESCRIPTOR);
        if (local instanceof AuthService) {
            return (AuthService) local;
        }
        return new AuthServiceProxy(binder);
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        Bundle args = super.getGetServiceRequestExtraArgs();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("com.google.firebase.auth.API_KEY", apiKey.getKey());
        args.putString("com.google.firebase.auth.LIBRARY_VERSION", VersionUtil.getFirebaseAuthVersion());
        return args;
    }
}
