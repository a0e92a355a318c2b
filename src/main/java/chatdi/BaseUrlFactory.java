package chatdi;

import dagger.internal.Preconditions;

/**
 * The String binding of the chat graph. Its only reader is AppDatabaseFactory, which takes it as
 * the database file name.
 */
public final class BaseUrlFactory {
  private BaseUrlFactory() {
  }

  public static String provide(ChatSdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseName());
  }
}
