package reaction;

import androidx.room.RoomDatabase;

import java.lang.Class;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of ReactionDao, in the form its annotation processor writes it. The DAO declares
 * no methods, so the implementation only keeps its database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReactionDao_Impl implements ReactionDao {
  private final RoomDatabase __db;

  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
