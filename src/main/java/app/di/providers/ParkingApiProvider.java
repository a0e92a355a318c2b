package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import parking.ParkingApi;

public final class ParkingApiProvider implements Provider<ParkingApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and each get() resolves it before building the ParkingApi.
   */
  public ParkingApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ParkingApi get() {
    return provideParkingApi(securedRetrofitProvider.get());
  }

  public static ParkingApi provideParkingApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideParkingApi(securedRetrofit));
  }
}
