package auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;

/**
 * The auth Api bound to one context and API key. It keeps its own copy of the key, so the caller's
 * options are not shared with the client.
 */
public final class AuthApiClient extends GoogleApi<ApiKey> {

    AuthApiClient(Context context, ApiKey apiKey) {
        super(context, AuthApi.api, (ApiKey) apiKey.copy(), GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
