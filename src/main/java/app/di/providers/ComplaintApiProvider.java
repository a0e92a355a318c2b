package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import complaint.ComplaintApi;

public final class ComplaintApiProvider implements Provider<ComplaintApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and each get() resolves it before building the
   * ComplaintApi.
   */
  public ComplaintApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public ComplaintApi get() {
    return provideComplaintApi(securedRetrofitProvider.get());
  }

  public static ComplaintApi provideComplaintApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideComplaintApi(securedRetrofit));
  }
}
