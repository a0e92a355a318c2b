package userlist;

import app.userlist.UserListFragment;

/**
 * Member-injection entry point the fragment component provides for UserListFragment.
 */
public interface UserListInjector {
  void injectUserListFragment(UserListFragment userListFragment);
}
