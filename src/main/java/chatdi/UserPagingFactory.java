package chatdi;

import androidx.paging.PagingConfig;

import dagger.internal.Preconditions;

/**
 * The paging config of the chat user list, with the module's page size.
 */
public final class UserPagingFactory {
  private UserPagingFactory() {
  }

  public static PagingConfig provide(UserListModule instance, int pageSize) {
    return Preconditions.checkNotNullFromProvides(instance.providePagingConfig(pageSize));
  }
}
