/*
 * Builds an NpsApi for injection from a Retrofit, and leaves the construction itself to
 * ApiModule.instance.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import app.nps.NpsApi;

/**
 * Supplies an NpsApi through provideBillingApi; the Retrofit provider is resolved on every get().
 */
public final class BillingApiProvider implements Provider<NpsApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public BillingApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public NpsApi get() {
    return provideBillingApi(securedRetrofitProvider.get());
  }

  /**
   * Static, so callers that already hold a Retrofit can build the NpsApi directly; Dagger's
   * checkNotNullFromProvides throws NullPointerException if the module method returns null.
   */
  public static NpsApi provideBillingApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideBillingApi(securedRetrofit));
  }
}
