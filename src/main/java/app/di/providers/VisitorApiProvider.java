package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import visitor.VisitorApi;

public final class VisitorApiProvider implements Provider<VisitorApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and every get() resolves it before building the VisitorApi.
   */
  public VisitorApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public VisitorApi get() {
    return provideVisitorApi(securedRetrofitProvider.get());
  }

  public static VisitorApi provideVisitorApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideVisitorApi(securedRetrofit));
  }
}
