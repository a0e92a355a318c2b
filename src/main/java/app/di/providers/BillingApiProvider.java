package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import app.nps.NpsApi;

/**
 * Supplies an NpsApi through provideBillingApi; the c0_2 provider is resolved on every get().
 */
public final class BillingApiProvider implements Provider<NpsApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  public BillingApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public NpsApi get() {
    return provideBillingApi(securedRetrofitProvider.get());
  }

  public static NpsApi provideBillingApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideBillingApi(securedRetrofit));
  }
}
