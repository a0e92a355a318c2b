package app.di.providers;

import com.app.nobrokerhood.trainingfeedback.BarcodeApi;

import ev.c0_2;

import javax.inject.Provider;

public final class BarcodeApiProvider implements Provider<BarcodeApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The c0_2 provider is read only inside get(), so it is resolved once per call.
   */
  public BarcodeApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public BarcodeApi get() {
    return provideBarcodeApi(securedRetrofitProvider.get());
  }

  /**
   * Static so that a BarcodeApi can be built from a c0_2 already at hand, without an instance.
   */
  public static BarcodeApi provideBarcodeApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideBarcodeApi(securedRetrofit));
  }
}
