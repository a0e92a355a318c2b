package chatdi;

import chat.repository.ChatDetailLocalDataSource;
import chat.repository.ChatDetailPageSource;
import chat.repository.ChatDetailRemoteDataSource;
import dagger.internal.Preconditions;

/**
 * A new repository over the given remote and local sources on every call.
 */
public final class ChatDetailPageSourceFactory {
  private ChatDetailPageSourceFactory() {
  }

  public static ChatDetailPageSource provide(ChatViewModelModule instance,
      ChatDetailRemoteDataSource remoteDataSource, ChatDetailLocalDataSource localDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.providePageSource(remoteDataSource, localDataSource));
  }
}
