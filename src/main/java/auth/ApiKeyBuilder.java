/*
 * Checks a raw key string and turns it into an ApiKey.
 */
package auth;

import com.google.android.gms.common.internal.Preconditions;

public final class ApiKeyBuilder {
    private String key;

    public ApiKeyBuilder(String apiKey) {
        this.key = Preconditions.checkNotEmpty(apiKey);
    }

    public final ApiKey build() {
        return new ApiKey(this.key);
    }
}
