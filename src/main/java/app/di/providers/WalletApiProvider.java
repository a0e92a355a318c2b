/*
 * Supplies a DocumentApi built by ApiModule.instance from the Retrofit that get() obtains from the
 * injected provider on each call.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import documentapi.DocumentApi;

public final class WalletApiProvider implements Provider<DocumentApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public WalletApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public DocumentApi get() {
    return provideWalletApi(securedRetrofitProvider.get());
  }

  /**
   * A null from provideWalletApi surfaces here as NullPointerException.
   */
  public static DocumentApi provideWalletApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideWalletApi(securedRetrofit));
  }
}
