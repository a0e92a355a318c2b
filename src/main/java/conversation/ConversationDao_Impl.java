/*
 * Persists and reads chat rooms and groups in a Room-managed SQLite database. Most DAO calls are
 * suspend functions that take a Continuation and hand a Callable to CoroutinesRoom.execute, while
 * the message count and room-type lookups block the calling thread. Writes go through insertion
 * adapters or shared update statements that the constructor builds once over the single
 * RoomDatabase and that each call reuses. Reads bind their arguments to a newly acquired query and
 * map the cursor rows into entity objects. ConversationType and MessageStatus values cross the
 * database boundary as their enum names through four private converters. One shared helper maps
 * room rows for both the single-room read and the list read.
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
import java.lang.IllegalArgumentException;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.ChatRoomEntity;
import app.database.EntityInsertionAdapter;
import app.database.RoomSQLiteQuery;
import app.database.SharedSQLiteStatement;
import chat.group.GroupRecord;
import chat.model.ConversationType;
import chat.model.MessageStatus;
import chatitem.ChatRoomItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of ConversationDao, in the form its annotation processor writes it. The
 * enums are stored by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  // The one database that every adapter, statement and query below runs against; each write begins
  // and ends its transaction on it.
  private final RoomDatabase __db;

  // Writes a room row with INSERT OR REPLACE, so a row that conflicts on a unique key of
  // t_chat_room is replaced instead of making the insert fail.
  private final EntityInsertionAdapter<ChatRoomEntity> __insertionAdapterOfChatRoomEntity;

  private final EntityInsertionAdapter<GroupRecord> __insertionAdapterOfGroupRecord;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessageId;

  private final SharedSQLiteStatement __preparedStmtOfMarkRoomSent;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoomEntity = new EntityInsertionAdapter<ChatRoomEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_chat_room` (`id`,`conversationType`,`conversationId`,`lastMessageId`,`updatedAt`) VALUES (?,?,?,?,?)";
      }

      // Binds in the column order of the INSERT. Nullable strings become SQL NULL, and the
      // conversation type is stored by its enum name.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRoomEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getConversationType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, __ConversationType_enumToString(value.getConversationType()));
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConversationId());
        }
        // lastMessageId and updatedAt are bound as longs with no null branch, so these two columns
        // always receive a number.
        stmt.bindLong(4, value.getLastMessageId());
        stmt.bindLong(5, value.getUpdatedAt());
      }
    };
    // Uses the same upsert pattern for groups: a row that conflicts on a unique key of t_group is
    // replaced, so the latest name and avatar are kept.
    this.__insertionAdapterOfGroupRecord = new EntityInsertionAdapter<GroupRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_group` (`groupId`,`name`,`avatar`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupRecord value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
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
    // Compiled once and shared. Each caller acquires it, binds the message id to the first ? and
    // the room id to the second, then releases it, so the bind order must match the SQL.
    this.__preparedStmtOfUpdateLastMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_chat_room SET lastMessageId = ? WHERE id = ?";
        return _query;
      }
    };
    // This statement only writes conversationId for one room id. The caller's conversationId goes
    // to the first ? and roomId to the second.
    this.__preparedStmtOfMarkRoomSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_chat_room SET conversationId = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Runs the upsert as a transactional suspend call. The transaction commits only if insert
  // returns normally; an exception skips setTransactionSuccessful, so endTransaction rolls the
  // write back.
  @Override
  public Object insertChatRoom(final ChatRoomEntity room,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatRoomEntity.insert(room);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same commit-or-roll-back pattern as insertChatRoom, applied to one group row.
  @Override
  public Object insertGroup(final GroupRecord group,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupRecord.insert(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Points a room at a message id, binding the int messageId as a long. If no room has that id,
  // the update changes zero rows and nothing fails.
  @Override
  public Object updateLastMessageId(final String roomId, final int messageId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessageId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        // Arguments are bound before the transaction starts. The finally block releases the
        // statement after endTransaction whether or not the update threw, so the shared statement
        // is always returned.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastMessageId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Fills in the conversationId of one room. For example, markRoomSent("r1", "c9") runs SET
  // conversationId = 'c9' WHERE id = 'r1'. A null conversationId stores SQL NULL.
  @Override
  public Object markRoomSent(final String roomId, final String conversationId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRoomSent.acquire();
        int _argIndex = 1;
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkRoomSent.release(_stmt);
        }
      }
    }, continuation);
  }

  // Looks up one room by id and returns null when no row matches. A null id binds SQL NULL, and id
  // = NULL is never true in SQL, so that case also yields null.
  @Override
  public Object getRoomById(final String id,
      final Continuation<? super ChatRoomEntity> continuation) {
    final String _sql = "SELECT * FROM t_chat_room WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The cancellation signal lets Room abort the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChatRoomEntity>() {
      @Override
      public ChatRoomEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Reuses the shared row mapper but keeps only the first row, so at most one room is
          // returned even if several rows matched.
          final List<ChatRoomEntity> _rows = __readChatRoomEntities(_cursor);
          final ChatRoomEntity _result;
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

  // Returns every room with the newest updatedAt first. An empty table yields an empty list, not
  // null.
  @Override
  public Object getConversations(final Continuation<? super List<ChatRoomEntity>> continuation) {
    final String _sql = "SELECT * FROM t_chat_room ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatRoomEntity>>() {
      @Override
      public List<ChatRoomEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return __readChatRoomEntities(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Blocking count of the messages whose localRoomId equals roomId, read directly from
  // t_chat_message.
  @Override
  public int countMessagesInRoom(final String roomId) {
    final String _sql = "SELECT COUNT(*) FROM t_chat_message WHERE localRoomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // This query does not suspend, so Room first checks that the caller is not inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches, so the 0 fallback only covers a cursor
      // that has no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the room's ConversationType. The result is null when the room is missing or its
  // stored type is NULL, and an unrecognised stored name throws IllegalArgumentException from the
  // converter.
  @Override
  public ConversationType getRoomSummary(final String roomId) {
    final String _sql = "SELECT conversationType FROM t_chat_room WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ConversationType _result;
      if (_cursor.moveToFirst()) {
        _result = __ConversationType_stringToEnum(_cursor.getString(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads one group by groupId, or null if none matches. Columns are located by name because
  // SELECT * gives no fixed order, and getColumnIndexOrThrow fails at once if a column is absent.
  @Override
  public Object getGroupById(final String groupId,
      final Continuation<? super GroupRecord> continuation) {
    final String _sql = "SELECT * FROM t_group WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupRecord>() {
      @Override
      public GroupRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final GroupRecord _result;
          // Only the first row is mapped, and each string column that is NULL stays null in the
          // record.
          if (_cursor.moveToFirst()) {
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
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
            _result = new GroupRecord(_tmpGroupId, _tmpName, _tmpAvatar);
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

  // Builds one page of the room list. Each room is left-joined to its user (when the room id is a
  // user id), its group (when it is a group id) and its last message. A room with no match still
  // appears, with those fields null. The displayed and sorted time is the message's sentTimestamp,
  // falling back to the room's updatedAt. The status falls back to defaultStatus when no message
  // joins or its deliveryStatus is NULL.
  @Override
  public Object getRoomItems(final MessageStatus unreadStatus, final MessageStatus defaultStatus,
      final int limit, final int offset,
      final Continuation<? super List<ChatRoomItem>> continuation) {
    final String _sql = "SELECT r.id AS id, r.conversationType AS conversationType, u.name AS title, g.name AS subtitle, u.userId AS chatName, g.groupId AS name, u.avatar AS avatarUrl, g.avatar AS fallbackAvatarUrl, m.messageData AS lastMessage, COALESCE(m.sentTimestamp, r.updatedAt) AS timestamp, m.senderId AS senderId, COALESCE(m.deliveryStatus, ?) AS status, (SELECT COUNT(*) FROM t_chat_message c WHERE c.localRoomId = r.id AND c.deliveryStatus = ?) AS unreadCount FROM t_chat_room r LEFT JOIN t_user u ON u.userId = r.id LEFT JOIN t_group g ON g.groupId = r.id LEFT JOIN t_chat_message m ON m.messageId = r.lastMessageId ORDER BY timestamp DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The bind order follows the ? marks in the SQL, not the parameter list. defaultStatus fills
    // the COALESCE first, then unreadStatus feeds the unread-count subquery, then limit and offset
    // follow. Swapping the first two would count messages of the wrong status without any error.
    int _argIndex = 1;
    if (defaultStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __MessageStatus_enumToString(defaultStatus));
    }
    _argIndex = 2;
    if (unreadStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __MessageStatus_enumToString(unreadStatus));
    }
    _argIndex = 3;
    // Paging example: limit 20 with offset 40 skips the first 40 rows of the newest-first order
    // and returns up to the next 20.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatRoomItem>>() {
      @Override
      public List<ChatRoomItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // These fixed indices match the order of the aliased columns in the SELECT list, so
          // reordering that list means renumbering them.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfConversationType = 1;
          final int _cursorIndexOfTitle = 2;
          final int _cursorIndexOfSubtitle = 3;
          final int _cursorIndexOfChatName = 4;
          final int _cursorIndexOfName = 5;
          final int _cursorIndexOfAvatarUrl = 6;
          final int _cursorIndexOfFallbackAvatarUrl = 7;
          final int _cursorIndexOfLastMessage = 8;
          final int _cursorIndexOfTimestamp = 9;
          final int _cursorIndexOfSenderId = 10;
          final int _cursorIndexOfStatus = 11;
          final int _cursorIndexOfUnreadCount = 12;
          final List<ChatRoomItem> _result = new ArrayList<ChatRoomItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatRoomItem _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final ConversationType _tmpConversationType;
            // The string is passed straight to the converter, which returns null for a null string
            // and throws IllegalArgumentException for an unrecognised name.
            _tmpConversationType = __ConversationType_stringToEnum(_cursor.getString(_cursorIndexOfConversationType));
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            final String _tmpChatName;
            if (_cursor.isNull(_cursorIndexOfChatName)) {
              _tmpChatName = null;
            } else {
              _tmpChatName = _cursor.getString(_cursorIndexOfChatName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpFallbackAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfFallbackAvatarUrl)) {
              _tmpFallbackAvatarUrl = null;
            } else {
              _tmpFallbackAvatarUrl = _cursor.getString(_cursorIndexOfFallbackAvatarUrl);
            }
            final String _tmpLastMessage;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null;
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            }
            final long _tmpTimestamp;
            // Read as a long with no null branch. COALESCE supplies updatedAt whenever the room
            // has no joined message.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final MessageStatus _tmpStatus;
            // The status is null only when both the message's deliveryStatus and the bound
            // defaultStatus are null.
            _tmpStatus = __MessageStatus_stringToEnum(_cursor.getString(_cursorIndexOfStatus));
            final int _tmpUnreadCount;
            // Counts the room's messages whose deliveryStatus equals unreadStatus. A null
            // unreadStatus matches no message, because = NULL is never true, so the count is 0.
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item = new ChatRoomItem(_tmpId, _tmpConversationType, _tmpTitle, _tmpSubtitle, _tmpChatName, _tmpName, _tmpAvatarUrl, _tmpFallbackAvatarUrl, _tmpLastMessage, _tmpTimestamp, _tmpSenderId, _tmpStatus, _tmpUnreadCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Room's lookup of required type converter classes. The list is empty because the private
  // methods below handle the enum mappings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each remaining row of a t_chat_room cursor to a ChatRoomEntity. Columns are found by
  // name, so the helper fits any SELECT * on that table, and getRoomById and getConversations both
  // use it. It advances with moveToNext, so it expects a cursor that has not yet been moved past
  // its start.
  private List<ChatRoomEntity> __readChatRoomEntities(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
    final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
    final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    // getCount sizes the list to the number of result rows up front.
    final List<ChatRoomEntity> _result = new ArrayList<ChatRoomEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final ChatRoomEntity _item;
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      final ConversationType _tmpConversationType;
      _tmpConversationType = __ConversationType_stringToEnum(_cursor.getString(_cursorIndexOfConversationType));
      final String _tmpConversationId;
      if (_cursor.isNull(_cursorIndexOfConversationId)) {
        _tmpConversationId = null;
      } else {
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
      }
      final int _tmpLastMessageId;
      _tmpLastMessageId = _cursor.getInt(_cursorIndexOfLastMessageId);
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
      _item = new ChatRoomEntity(_tmpId, _tmpConversationType, _tmpConversationId, _tmpLastMessageId, _tmpUpdatedAt);
      _result.add(_item);
    }
    return _result;
  }

  // Stores a ConversationType as its exact name; for example, GROUP becomes "GROUP". Null passes
  // through as null.
  private String __ConversationType_enumToString(final ConversationType _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case INDIVIDUAL: return "INDIVIDUAL";
      case GROUP: return "GROUP";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Case-sensitive reverse mapping: "GROUP" gives GROUP, while "group" or any other unknown text
  // throws IllegalArgumentException and aborts the whole read that hit it.
  private ConversationType __ConversationType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case "INDIVIDUAL": return ConversationType.INDIVIDUAL;
      case "GROUP": return ConversationType.GROUP;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Same name-based storage for MessageStatus, used only for the two status parameters bound in
  // getRoomItems.
  private String __MessageStatus_enumToString(final MessageStatus _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case WAITING: return "WAITING";
      case SENT: return "SENT";
      case DELIVERED: return "DELIVERED";
      case RECEIVED: return "RECEIVED";
      case SEEN: return "SEEN";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Case-sensitive reverse mapping for the status column. Null gives null, and an unrecognised
  // name throws.
  private MessageStatus __MessageStatus_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case "WAITING": return MessageStatus.WAITING;
      case "SENT": return MessageStatus.SENT;
      case "DELIVERED": return MessageStatus.DELIVERED;
      case "RECEIVED": return MessageStatus.RECEIVED;
      case "SEEN": return MessageStatus.SEEN;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
