package auth;

import com.google.android.gms.common.api.Api;

/**
 * The connected client of the auth Api, as AuthApi keys it and AuthClientBuilder builds it.
 */
interface AuthClient extends Api.Client {
}
