/*
 * Supplies the AuthApi created by the shared ApiModule.instance; it takes no inputs, and a null
 * result fails with NullPointerException.
 */
package app.di.providers;

import javax.inject.Provider;

import auth.AuthApi;

public final class AuthApiProvider implements Provider<AuthApi> {
  @Override
  public AuthApi get() {
    return provideAuthApi();
  }

  public static AuthApi provideAuthApi() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.instance.provideAuthApi());
  }
}
