/*
 * Supplies a PollApi built by ApiModule.instance from the Retrofit that get() pulls from the
 * injected provider on every call.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import poll.PollApi;

public final class PollApiProvider implements Provider<PollApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public PollApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public PollApi get() {
    return providePollApi(securedRetrofitProvider.get());
  }

  /**
   * A null from ApiModule's providePollApi fails here with NullPointerException.
   */
  public static PollApi providePollApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.providePollApi(securedRetrofit));
  }
}
