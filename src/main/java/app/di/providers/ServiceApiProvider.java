/*
 * Wires a ForumApi for injection by passing the resolved Retrofit to the module and checking that
 * the result is not null.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import app.api.ForumApi;

/**
 * Supplies a ForumApi, obtained through ApiModule's provideServiceApi; get() resolves the Retrofit on
 * each call.
 */
public final class ServiceApiProvider implements Provider<ForumApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public ServiceApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ForumApi get() {
    return provideServiceApi(securedRetrofitProvider.get());
  }

  /**
   * Static, so a Retrofit at hand is enough; checkNotNullFromProvides throws NullPointerException
   * if provideServiceApi returns null.
   */
  public static ForumApi provideServiceApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideServiceApi(securedRetrofit));
  }
}
