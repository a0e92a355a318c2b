package app.di.providers;

import com.app.nobrokerhood.trainingfeedback.BarcodeApi;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class BarcodeApiProvider implements Provider<BarcodeApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  /**
   * The Retrofit provider is read only inside get(), so it is resolved once per call.
   */
  public BarcodeApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public BarcodeApi get() {
    return provideBarcodeApi(securedRetrofitProvider.get());
  }

  /**
   * Static so that a BarcodeApi can be built from a Retrofit already at hand, without an instance.
   */
  public static BarcodeApi provideBarcodeApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideBarcodeApi(securedRetrofit));
  }
}
