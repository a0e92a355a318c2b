package listing;

import chatroom.ChatRoomFragment;

/**
 * Member-injection entry point the fragment component provides for ChatRoomFragment.
 */
public interface ListingInjector {
  void injectChatRoomFragment(ChatRoomFragment chatRoomFragment);
}
