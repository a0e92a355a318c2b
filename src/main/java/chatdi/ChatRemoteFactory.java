package chatdi;

import chat.repository.ChatDetailRemoteDataSource;
import dagger.internal.Preconditions;

/**
 * A new chat-service data source on every call.
 */
public final class ChatRemoteFactory {
  private ChatRemoteFactory() {
  }

  public static ChatDetailRemoteDataSource provide(ChatViewModelModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteDataSource());
  }
}
