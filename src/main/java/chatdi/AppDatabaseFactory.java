package chatdi;

import android.content.Context;

import com.selrezo.chatSdk.data.local.AppDatabase;

import dagger.internal.Preconditions;

/**
 * Builds the chat database from the module, the file name bound by BaseUrlFactory and the
 * application context. The component keeps the result as a singleton.
 */
public final class AppDatabaseFactory {
  private AppDatabaseFactory() {
  }

  public static AppDatabase provide(ChatSdkModule instance, String databaseName, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(databaseName, context));
  }
}
