package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import poll.PollApi;

public final class PollApiProvider implements Provider<PollApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and each get() resolves it before building the PollApi.
   */
  public PollApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public PollApi get() {
    return providePollApi(securedRetrofitProvider.get());
  }

  public static PollApi providePollApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.providePollApi(securedRetrofit));
  }
}
