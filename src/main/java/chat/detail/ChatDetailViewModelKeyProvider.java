package chat.detail;

import javax.inject.Provider;

/**
 * Supplies the key under which the DI graph maps ChatDetailViewModel in the view-model map: the view
 * model's fully qualified class name.
 */
public final class ChatDetailViewModelKeyProvider implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return "com.selrezo.chatSdk.ui.chat_detail_screen.ChatDetailViewModel";
  }
}
