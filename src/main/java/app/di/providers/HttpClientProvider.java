/*
 * Supplies the OkHttpClient created by ApiModule.instance; it takes no inputs and rejects a null
 * result with NullPointerException.
 */
package app.di.providers;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Provider<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public static OkHttpClient provideHttpClient() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideHttpClient());
  }
}
