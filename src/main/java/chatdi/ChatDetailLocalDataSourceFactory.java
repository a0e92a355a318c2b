package chatdi;

import com.selrezo.chatSdk.data.local.AppDatabase;

import chat.repository.ChatDetailLocalDataSource;
import dagger.internal.Preconditions;

/**
 * A new local data source over the given database on every call.
 */
public final class ChatDetailLocalDataSourceFactory {
  private ChatDetailLocalDataSourceFactory() {
  }

  public static ChatDetailLocalDataSource provide(ChatViewModelModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalDataSource(appDatabase));
  }
}
