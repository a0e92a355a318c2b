/*
 * Hands out a ComplaintApi built by ApiModule.instance from the Retrofit that the injected
 * provider yields, and resolves that provider again on every get() call.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import complaintapi.ComplaintApi;

public final class ComplaintApiProvider implements Provider<ComplaintApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public ComplaintApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ComplaintApi get() {
    return provideComplaintApi(securedRetrofitProvider.get());
  }

  /**
   * Throws NullPointerException when ApiModule's provideComplaintApi returns null.
   */
  public static ComplaintApi provideComplaintApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideComplaintApi(securedRetrofit));
  }
}
