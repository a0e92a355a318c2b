package chatdi;

import com.selrezo.chatSdk.data.local.AppDatabase;

import chat.repository.ChatDetailLocalDataSource;
import chat.repository.ChatDetailPageSource;
import chat.repository.ChatDetailRemoteDataSource;
import chat.repository.local.ChatDetailLocalRepoImpl;
import chat.repository.local.ChatDetailRepositoryImpl;

/**
 * The chat detail's data sources for one view-model component: the local store over the chat
 * database, the chat service side and the repository joining the two.
 */
public final class ChatViewModelModule {

  public ChatDetailLocalDataSource provideLocalDataSource(AppDatabase appDatabase) {
    return new ChatDetailLocalRepoImpl(appDatabase);
  }

  public ChatDetailRemoteDataSource provideRemoteDataSource() {
    return new ChatDetailRemoteDataSource();
  }

  /**
   * The repository hands itself and the local source to the remote one, so what the chat service
   * returns is written locally.
   */
  public ChatDetailPageSource providePageSource(ChatDetailRemoteDataSource remoteDataSource,
      ChatDetailLocalDataSource localDataSource) {
    return new ChatDetailRepositoryImpl(remoteDataSource, localDataSource);
  }
}
