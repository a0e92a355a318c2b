package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import forum.ForumApi;

/**
 * Supplies a ForumApi, obtained through ApiModule's provideServiceApi; get() resolves the c0_2 on
 * each call.
 */
public final class ServiceApiProvider implements Provider<ForumApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  public ServiceApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ForumApi get() {
    return provideServiceApi(securedRetrofitProvider.get());
  }

  public static ForumApi provideServiceApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideServiceApi(securedRetrofit));
  }
}
