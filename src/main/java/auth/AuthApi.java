/*
 * Registers the auth API from a client key, a client builder and the API name, and creates clients
 * bound to an ApiKey.
 */
package auth;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class AuthApi {
    private static final Api.ClientKey<AuthClient> clientKey = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<AuthClient, ApiKey> clientBuilder = new AuthClientBuilder();
    /**
     * Static fields initialize in source order, so clientBuilder and clientKey must stay above
     * this line or the Api is built with nulls.
     */
    public static final Api<ApiKey> api = new Api<>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientBuilder, clientKey);

    public static AuthApiClient create(Context context, ApiKey apiKey) {
        return new AuthApiClient(context, apiKey);
    }
}
