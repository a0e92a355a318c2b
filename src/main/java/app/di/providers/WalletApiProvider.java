package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import wallet.WalletApi;

public final class WalletApiProvider implements Provider<WalletApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The injected provider is read only inside get(), never at construction, so each get() resolves
   * it again.
   */
  public WalletApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public WalletApi get() {
    return provideWalletApi(securedRetrofitProvider.get());
  }

  public static WalletApi provideWalletApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideWalletApi(securedRetrofit));
  }
}
