/*
 * Supplies a NotificationSettingsApi for injection, built by ApiModule's provideVisitorApi; the
 * static method serves callers that already hold a Retrofit.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import api.NotificationSettingsApi;

public final class VisitorApiProvider implements Provider<NotificationSettingsApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and every get() resolves it before building the NotificationSettingsApi.
   */
  public VisitorApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public NotificationSettingsApi get() {
    return provideVisitorApi(securedRetrofitProvider.get());
  }

  /**
   * Dagger's checkNotNullFromProvides rejects a null result from the module with
   * NullPointerException rather than handing it on.
   */
  public static NotificationSettingsApi provideVisitorApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideVisitorApi(securedRetrofit));
  }
}
