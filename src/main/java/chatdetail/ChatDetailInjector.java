package chatdetail;

import chat.detail.ChatDetailFragment;

/**
 * Member-injection entry point the fragment component provides for ChatDetailFragment.
 */
public interface ChatDetailInjector {
  void injectChatDetailFragment(ChatDetailFragment chatDetailFragment);
}
