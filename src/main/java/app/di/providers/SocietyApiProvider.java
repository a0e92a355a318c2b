package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import app.network.CountApi;

/**
 * Supplies a CountApi through provideSocietyApi; the c0_2 provider is resolved anew on every
 * get().
 */
public final class SocietyApiProvider implements Provider<CountApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  public SocietyApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public CountApi get() {
    return provideSocietyApi(securedRetrofitProvider.get());
  }

  public static CountApi provideSocietyApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideSocietyApi(securedRetrofit));
  }
}
