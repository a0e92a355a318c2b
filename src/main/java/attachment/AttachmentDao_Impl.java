package attachment;

import androidx.room.RoomDatabase;

import java.lang.Class;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of AttachmentDao, in the form its annotation processor writes it. The DAO declares
 * no methods, so the implementation only keeps its database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDao_Impl implements AttachmentDao {
  private final RoomDatabase __db;

  public AttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
