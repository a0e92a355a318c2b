/*
 * Stores chat users and group memberships and reads them back through Room. The writes and the
 * single-user lookup are suspend calls, and the group member list is returned as a Flow. Both
 * inserts are upserts that run inside a transaction on the shared database. Reads bind the id, run
 * the query and map the rows with one helper that the lookup and the Flow share. The Flow reruns
 * its join whenever t_user or t_group_member changes.
 */
package conversation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.EntityInsertionAdapter;
import app.database.RoomSQLiteQuery;
import chat.group.GroupMemberRecord;
import chat.user.UserRecord;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of UserDao, in the form its annotation processor writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter: a user row that conflicts on a unique key is replaced, so the
  // latest name and avatar win.
  private final EntityInsertionAdapter<UserRecord> __insertionAdapterOfUserRecord;

  // Upserts a membership row together with its scope. A row that conflicts on a unique key is
  // overwritten instead of being added a second time.
  private final EntityInsertionAdapter<GroupMemberRecord> __insertionAdapterOfGroupMemberRecord;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserRecord = new EntityInsertionAdapter<UserRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_user` (`userId`,`name`,`avatar`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRecord value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
      }
    };
    this.__insertionAdapterOfGroupMemberRecord = new EntityInsertionAdapter<GroupMemberRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_group_member` (`groupId`,`userId`,`scope`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberRecord value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getScope() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScope());
        }
      }
    };
  }

  // Commits only if the insert returns normally. An exception skips setTransactionSuccessful, so
  // endTransaction rolls the write back.
  @Override
  public Object insertUser(final UserRecord user, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserRecord.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same commit-or-roll-back pattern as insertUser, applied to one membership row.
  @Override
  public Object insertGroupMember(final GroupMemberRecord member,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupMemberRecord.insert(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns the first user whose userId matches, or null if none does. The cancellation signal
  // lets coroutine cancellation abort the query.
  @Override
  public Object getUserById(final String userId,
      final Continuation<? super UserRecord> continuation) {
    final String _sql = "SELECT * FROM t_user WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserRecord>() {
      @Override
      public UserRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<UserRecord> _rows = __readUserRecords(_cursor);
          final UserRecord _result;
          if (!_rows.isEmpty()) {
            _result = _rows.get(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The query is bound once, and the Flow reruns it after each write to t_user or t_group_member
  // and emits the new list. A renamed user or a new membership therefore produces a fresh
  // emission. Users are sorted by name.
  @Override
  public Flow<List<UserRecord>> observeGroupMembers(final String groupId) {
    final String _sql = "SELECT u.* FROM t_user u INNER JOIN t_group_member gm ON gm.userId = u.userId WHERE gm.groupId = ? ORDER BY u.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"t_user","t_group_member"}, new Callable<List<UserRecord>>() {
      @Override
      public List<UserRecord> call() throws Exception {
        // No cancellation signal is passed here. Each run opens and closes its own cursor but
        // keeps the bound statement for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readUserRecords(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The statement has to outlive every rerun of the Flow. It is therefore released only when
      // this Callable is garbage-collected, not after a single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are required here, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each row to a UserRecord by looking up userId, name and avatar by name, which also fits
  // the u.* projection of the join. NULL columns stay null, and a missing column throws.
  private List<UserRecord> __readUserRecords(final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
    final List<UserRecord> _result = new ArrayList<UserRecord>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final UserRecord _item;
      final String _tmpUserId;
      if (_cursor.isNull(_cursorIndexOfUserId)) {
        _tmpUserId = null;
      } else {
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
      }
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      final String _tmpAvatar;
      if (_cursor.isNull(_cursorIndexOfAvatar)) {
        _tmpAvatar = null;
      } else {
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
      }
      _item = new UserRecord(_tmpUserId, _tmpName, _tmpAvatar);
      _result.add(_item);
    }
    return _result;
  }
}
