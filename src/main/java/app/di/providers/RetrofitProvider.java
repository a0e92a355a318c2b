package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RetrofitProvider implements Provider<Retrofit> {
  private final Provider<OkHttpClient> httpClientProvider;

  public RetrofitProvider(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(httpClientProvider.get());
  }

  /**
   * Builds the Retrofit that the other providers in this package take as securedRetrofitProvider, from
   * the given OkHttpClient.
   */
  public static Retrofit provideRetrofit(OkHttpClient httpClient) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideRetrofit(httpClient));
  }
}
