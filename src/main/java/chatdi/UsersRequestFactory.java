package chatdi;

import com.cometchat.pro.core.UsersRequest;

import dagger.internal.Preconditions;

/**
 * A new users request of the chat service, a page of the module's page size at a time.
 */
public final class UsersRequestFactory {
  private UsersRequestFactory() {
  }

  public static UsersRequest provide(UserListModule instance, int pageSize) {
    return Preconditions.checkNotNullFromProvides(instance.provideUsersRequest(pageSize));
  }
}
