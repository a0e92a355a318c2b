package chatdi;

import androidx.paging.PagingConfig;

import com.cometchat.pro.core.UsersRequest;

/**
 * The chat user list's paging: one page size for the paging config and the chat service's users
 * request, so a full page from the service is a full page for the paging source.
 */
public final class UserListModule {
  static final int PAGE_SIZE = 30;

  public int pageSize() {
    return PAGE_SIZE;
  }

  public PagingConfig providePagingConfig(int pageSize) {
    return new PagingConfig(pageSize);
  }

  /**
   * Each request keeps its own position, so every user list gets a new one that starts at the
   * first page.
   */
  public UsersRequest provideUsersRequest(int pageSize) {
    return new UsersRequest.UsersRequestBuilder().setLimit(pageSize).build();
  }
}
