/*
 * Builds the suggested-users API for the DI graph. get() takes the current Retrofit from its
 * provider and passes it to the static factory, which has Retrofit implement the interface.
 */
package suggestedusersmodule;

import javax.inject.Provider;

import retrofit2.Retrofit;
import suggestedusers.SuggestedUsersApi;

/**
 * Provides the suggested-users API, made from the app's Retrofit.
 */
public final class SuggestedUsersApiProvider implements Provider<SuggestedUsersApi> {
  private final Provider<Retrofit> retrofitProvider;

  public SuggestedUsersApiProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SuggestedUsersApi get() {
    return provideSuggestedUsersApi(retrofitProvider.get());
  }

  public static SuggestedUsersApi provideSuggestedUsersApi(Retrofit retrofit) {
    // Throws instead of handing the graph a null API.
    return dagger.internal.Preconditions.checkNotNullFromProvides(retrofit.create(SuggestedUsersApi.class));
  }
}
