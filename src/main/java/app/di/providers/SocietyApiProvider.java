/*
 * Wires a CountApi for injection by handing the resolved Retrofit to ApiModule.instance and
 * null-checking what comes back.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import app.network.CountApi;

/**
 * Supplies a CountApi through provideSocietyApi; the Retrofit provider is resolved anew on every
 * get().
 */
public final class SocietyApiProvider implements Provider<CountApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public SocietyApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public CountApi get() {
    return provideSocietyApi(securedRetrofitProvider.get());
  }

  /**
   * Usable without an instance; a null from provideSocietyApi raises NullPointerException through
   * Dagger's checkNotNullFromProvides.
   */
  public static CountApi provideSocietyApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideSocietyApi(securedRetrofit));
  }
}
