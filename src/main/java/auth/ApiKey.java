/*
 * Wraps a non-empty API key as the options object for the auth API, with equality and hashing
 * based only on the key string. Copies are rebuilt through ApiKeyBuilder instead of copied field
 * by field.
 */
package auth;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class ApiKey extends ApiOptions {
    private final String key;

    ApiKey(String str) {
        // Rejects a null or empty key with an exception. The builder checks first, so this message
        // appears only when code in the package calls the constructor directly.
        this.key = Preconditions.checkNotEmpty(str, "A valid API key must be provided");
    }

    @Override
    public final ApiOptions copy() {
        try {
            return (ApiKey) clone();
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return new ApiKeyBuilder(this.key).build();
    }

    public final String getKey() {
        return this.key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey)) {
            return false;
        }
        return Objects.equal(this.key, ((ApiKey) obj).key);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.key);
    }

    /**
     * Type erasure makes the cast to T unchecked, so a checked throwable leaves without being
     * declared; the return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
