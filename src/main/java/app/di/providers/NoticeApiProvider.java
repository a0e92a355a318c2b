package app.di.providers;

import ev.c0_2;

import javax.inject.Provider;

import noticeboard.api.NoticeBoardApi;

public final class NoticeApiProvider implements Provider<NoticeBoardApi> {
  private final Provider<c0_2> securedRetrofitProvider;

  /**
   * The provider is stored unresolved, and get() reads it again on each call.
   */
  public NoticeApiProvider(Provider<c0_2> securedRetrofitProvider) {
    this.securedRetrofitProvider = securedRetrofitProvider;
  }

  @Override
  public NoticeBoardApi get() {
    return provideNoticeApi(securedRetrofitProvider.get());
  }

  public static NoticeBoardApi provideNoticeApi(c0_2 securedRetrofit) {
    return fs.b_2.c(ApiModule.instance.provideNoticeApi(securedRetrofit));
  }
}
