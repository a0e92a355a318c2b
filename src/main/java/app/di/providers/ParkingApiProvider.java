/*
 * Supplies a ResidentDirectoryApi for injection, built through ApiModule's provideParkingApi; the
 * static method lets code that already holds a Retrofit skip the provider.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import residentdirectory.ResidentDirectoryApi;

public final class ParkingApiProvider implements Provider<ResidentDirectoryApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and each get() resolves it before building the ResidentDirectoryApi.
   */
  public ParkingApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ResidentDirectoryApi get() {
    return provideParkingApi(securedRetrofitProvider.get());
  }

  /**
   * Dagger's checkNotNullFromProvides turns a null result from the module into a
   * NullPointerException instead of passing it to the caller.
   */
  public static ResidentDirectoryApi provideParkingApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideParkingApi(securedRetrofit));
  }
}
