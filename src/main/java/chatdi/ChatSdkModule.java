package chatdi;

import android.content.Context;

import androidx.room.Room;

import com.selrezo.chatSdk.data.local.AppDatabase;

/**
 * The chat module's app-wide bindings: the file name of its local database (the one the chat
 * logout deletes) and the Room database kept in that file. One instance per component graph.
 */
public final class ChatSdkModule {
  static final String DATABASE_NAME = "nb_chat_database.db";

  public String provideDatabaseName() {
    return DATABASE_NAME;
  }

  /**
   * Room finds the generated AppDatabase_Impl beside AppDatabase. Queries are refused on the main
   * thread, so the chat code reads it from coroutines or the IO dispatcher.
   */
  public AppDatabase provideAppDatabase(String databaseName, Context context) {
    return Room.databaseBuilder(context, AppDatabase.class, databaseName).build();
  }
}
