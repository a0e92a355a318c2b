package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RetrofitProvider implements Provider<c0_2> {
  private final Provider<OkHttpClient> httpClientProvider;

  public RetrofitProvider(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public c0_2 get() {
    return provideRetrofit(httpClientProvider.get());
  }

  /**
   * Builds the c0_2 that the other providers in this package take as securedRetrofitProvider, from
   * the given OkHttpClient.
   */
  public static c0_2 provideRetrofit(OkHttpClient httpClient) {
    return fs.b_2.c(ApiModule.instance.provideRetrofit(httpClient));
  }
}
