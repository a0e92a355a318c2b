/*
 * Yields a NoticeBoardApi built by ApiModule.instance from the Retrofit taken from the injected
 * provider, which get() resolves anew on each call.
 */
package app.di.providers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import noticeboard.api.NoticeBoardApi;

public final class NoticeApiProvider implements Provider<NoticeBoardApi> {
  private final Provider<Retrofit> securedRetrofitProvider;

  public NoticeApiProvider(Provider<Retrofit> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public NoticeBoardApi get() {
    return provideNoticeApi(securedRetrofitProvider.get());
  }

  /**
   * Callable without an instance; a null from the module raises NullPointerException.
   */
  public static NoticeBoardApi provideNoticeApi(Retrofit securedRetrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideNoticeApi(securedRetrofit));
  }
}
