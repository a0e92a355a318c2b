/*
 * Reads and writes the chat message table through Room. The constructor builds one insertion
 * adapter and seven statement holders. Each method binds its arguments by position, runs its SQL
 * inside a transaction, and releases what it acquired. Suspending methods pass their work to
 * CoroutinesRoom.execute, while the blocking ones first assert that they are not inside a
 * suspending transaction and then run on the caller's thread. Observed queries keep their bound
 * query and re-run it whenever the listed tables change, turning each cursor into entities through
 * one shared row reader. Enum columns pass through private switch converters in both directions,
 * so the stored text always equals the constant's name.
 */
package chat.message;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Exception;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.EntityInsertionAdapter;
import app.database.RoomSQLiteQuery;
import app.database.SharedSQLiteStatement;
import chat.model.ConversationType;
import chat.model.MessageStatus;
import chat.model.MessageType;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of ChatMessageDao, in the form its annotation processor writes it. The
 * enums are stored by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMessageDao_Impl implements ChatMessageDao {
  // Every adapter, statement holder and query in this class is tied to this one database.
  private final RoomDatabase __db;

  // Writes whole MessageEntity rows; its SQL lists fifteen columns, and bind fills positions 1 to
  // 15 in that same order.
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  // Each holder below keeps one fixed SQL text; every method that uses one acquires it, binds it
  // and releases it in a finally block after the transaction ends.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  // Its SQL has no WHERE clause, so running it empties the message table.
  private final SharedSQLiteStatement __preparedStmtOfClearMessages;

  // Selects the row by rowId, not by messageId.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndRemoteUrl;

  // Also matches on the current status, so rows already in another status are left as they are.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusesWithTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRoomStatuses;

  // Keyed by messageId, unlike the rowId-keyed status updates above it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeliveryStatus;

  // Builds the SQL holders once, so later calls share them instead of rebuilding the text each
  // time.
  public ChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a new row that clashes with a stored one on a unique or primary
        // key replace it instead of failing, so inserting the same message again overwrites it.
        return "INSERT OR REPLACE INTO `t_chat_message` (`messageId`,`localRoomId`,`senderId`,`receiverId`,`messageData`,`messageType`,`sentTimestamp`,`deliveredTimestamp`,`deliveryStatus`,`mediaLocalUrl`,`mediaRemoteUrl`,`thumbUrl`,`isSync`,`rowId`,`roomType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Each nullable field binds SQL NULL explicitly; the positions follow the column list in
        // createQuery.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getMessageId());
        }
        if (value.getLocalRoomId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalRoomId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSenderId());
        }
        if (value.getReceiverId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceiverId());
        }
        if (value.getMessageData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageData());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(6);
        } else {
          // Enums are stored as their constant name; for example, MessageType.IMAGE is written as
          // the text IMAGE.
          stmt.bindString(6, __MessageType_enumToString(value.getMessageType()));
        }
        // sentTimestamp here and rowId at position 14 have no null branch, unlike the other
        // columns.
        stmt.bindLong(7, value.getSentTimestamp());
        if (value.getDeliveredTimestamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDeliveredTimestamp());
        }
        if (value.getDeliveryStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, __MessageStatus_enumToString(value.getDeliveryStatus()));
        }
        if (value.getMediaLocalUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMediaLocalUrl());
        }
        if (value.getMediaRemoteUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaRemoteUrl());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbUrl());
        }
        // Booleans are stored as 1 or 0; the row reader turns any non-zero value back into true.
        final int _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        stmt.bindLong(14, value.getRowId());
        if (value.getRoomType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, __ConversationType_enumToString(value.getRoomType()));
        }
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_chat_message WHERE messageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_chat_message;";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row updates nothing and raises no error.
        final String _query = "UPDATE t_chat_message SET deliveryStatus = ? where rowId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndRemoteUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes three columns of the row chosen by rowId in a single statement.
        final String _query = "UPDATE t_chat_message SET mediaRemoteUrl = ?, mediaLocalUrl = ?,deliveryStatus = ? where rowId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusesWithTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are, in order: new status, old status, upper time bound, room, receiver.
        // The method below fills them in that order, which differs from its parameter order.
        final String _query = "UPDATE t_chat_message SET deliveryStatus = ? where deliveryStatus = ? AND sentTimestamp <= ? AND localRoomId = ? AND receiverId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRoomStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same as the time-bound update but without the sentTimestamp limit, so every matching
        // message in the room changes.
        final String _query = "UPDATE t_chat_message SET deliveryStatus = ? where deliveryStatus = ? AND localRoomId = ? AND receiverId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeliveryStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the delivery time and the status in one statement, so the two never disagree.
        final String _query = "UPDATE t_chat_message SET deliveredTimestamp = ?, deliveryStatus = ? where messageId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertMessage(final MessageEntity chatMessage,
      final Continuation<? super Unit> continuation) {
    // With the flag set to true, Room runs the callable in a transaction off the caller's thread,
    // and the caller suspends until it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageEntity.insert(chatMessage);
          // Without this call, the endTransaction in finally rolls back, so an exception from
          // insert leaves nothing written.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertMessages(final List<MessageEntity> messages,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any insert in the list throws, the transaction is never marked successful and the
          // whole batch rolls back.
          __insertionAdapterOfMessageEntity.insertAll(messages);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteMessageById(final int messageId) {
    // Throws if this blocking method is called inside a suspending Room transaction on the same
    // thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    int _argIndex = 1;
    // The int id is bound as a long; an id that matches no row deletes nothing.
    _stmt.bindLong(_argIndex, messageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in the same finally block, so the statement is returned
      // even when the delete throws.
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  @Override
  public void clearMessages() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound because the SQL has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMessages.release(_stmt);
    }
  }

  @Override
  public void updateStatusById(final int id, final MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusById.acquire();
    int _argIndex = 1;
    // A null status writes NULL into deliveryStatus; when that row is read back, the converter
    // maps it to a null status.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(status));
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusById.release(_stmt);
    }
  }

  @Override
  public void updateStatusAndRemoteUrl(final int id, final MessageStatus status,
      final String remoteUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndRemoteUrl.acquire();
    int _argIndex = 1;
    if (remoteUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remoteUrl);
    }
    _argIndex = 2;
    if (remoteUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remoteUrl);
    }
    _argIndex = 3;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(status));
    }
    _argIndex = 4;
    // The id fills the last placeholder and selects the row by rowId.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusAndRemoteUrl.release(_stmt);
    }
  }

  @Override
  public void updateStatusesWithTime(final MessageStatus fromStatus, final MessageStatus toStatus,
      final String roomId, final String userId, final long sentTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusesWithTime.acquire();
    int _argIndex = 1;
    if (toStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(toStatus));
    }
    _argIndex = 2;
    // A null fromStatus binds NULL, and deliveryStatus = NULL is never true in SQL, so no row is
    // updated.
    if (fromStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(fromStatus));
    }
    _argIndex = 3;
    // For example, fromStatus SENT, toStatus SEEN and sentTime 1000 turn every SENT row of that
    // room and receiver sent at or before 1000 into SEEN, while a SENT row sent at 1001 stays
    // SENT.
    _stmt.bindLong(_argIndex, sentTime);
    _argIndex = 4;
    if (roomId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomId);
    }
    _argIndex = 5;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusesWithTime.release(_stmt);
    }
  }

  @Override
  public void updateStatusByIds(final List<Long> messageIds, final MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE t_chat_message SET deliveryStatus = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") where messageId in (");
    // The IN list gets one placeholder per id; for example, three ids give messageId in (?,?,?),
    // with the ids bound at positions 2, 3 and 4.
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Because the placeholder count changes with the list, this statement is compiled for this
    // call only and has no shared holder to release.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(status));
    }
    // Position 1 holds the status, so the ids start at 2 and move up by one each.
    _argIndex = 2;
    for (Long _item : messageIds) {
      // A null id binds NULL and matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRoomStatuses(final MessageStatus fromStatus, final MessageStatus toStatus,
      final String roomId, final String receiverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoomStatuses.acquire();
    int _argIndex = 1;
    if (toStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(toStatus));
    }
    _argIndex = 2;
    if (fromStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, __MessageStatus_enumToString(fromStatus));
    }
    _argIndex = 3;
    // A null roomId or receiverId binds NULL, and the WHERE clause then matches nothing.
    if (roomId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomId);
    }
    _argIndex = 4;
    if (receiverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receiverId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRoomStatuses.release(_stmt);
    }
  }

  @Override
  public Object updateDeliveryStatus(final long deliveredTimestamp, final MessageStatus status,
      final int messageId, final Continuation<? super Unit> continuation) {
    // Suspends like the inserts; the statement is acquired and bound inside the callable, so that
    // work runs where Room runs the callable.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeliveryStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deliveredTimestamp);
        _argIndex = 2;
        if (status == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, __MessageStatus_enumToString(status));
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateDeliveryStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<MessageEntity>> observeConversation(final String senderId,
      final String receiverId, final ConversationType conversationType) {
    // Joins each message to the room whose utilId equals its localRoomId and keeps messages sent
    // either way between the two users, oldest first. For example, sender A and receiver B match
    // both the A-to-B and the B-to-A rows, and roomType limits the result to one conversation
    // type.
    final String _sql = "SELECT * FROM t_chat_message, t_chat_room WHERE localRoomId = utilId AND ((senderId=? AND receiverId=?) OR (senderId=? AND receiverId=?)) AND roomType = ? ORDER BY sentTimestamp";
    // Five placeholders: the two ids are each bound twice, in swapped order, to cover both
    // directions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 2;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 3;
    if (receiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiverId);
    }
    _argIndex = 4;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 5;
    if (conversationType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __ConversationType_enumToString(conversationType));
    }
    // The LiveData re-runs the callable whenever t_chat_message or t_chat_room changes, because
    // the query reads both tables; false means it is not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_chat_message","t_chat_room"}, false, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readMessageEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every re-run, so it is released only when this callable is
      // finalized, not after the first read.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<MessageEntity>> getMessagesFlow(final String roomId) {
    // Newest first, the reverse of the order in observeConversation.
    final String _sql = "SELECT * FROM t_chat_message WHERE localRoomId = ? ORDER BY sentTimestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // Each change to t_chat_message re-runs the same bound query, and the flow emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"t_chat_message"}, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readMessageEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<MessageEntity>> observeMessagesByStatus(final String roomId,
      final MessageStatus status) {
    // No ORDER BY, so rows arrive in whatever order SQLite produces.
    final String _sql = "SELECT * FROM t_chat_message WHERE localRoomId = ? AND deliveryStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    // A null status binds NULL, which never matches, so the LiveData only ever emits empty lists.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __MessageStatus_enumToString(status));
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_chat_message"}, false, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readMessageEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always gives one row, so the 0 branch is only a fallback; an empty room already
      // counts as 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query runs once, unlike the observed queries.
      _statement.release();
    }
  }

  @Override
  public MessageEntity getMessageByLocalId(final String localId) {
    final String _sql = "SELECT * FROM t_chat_message WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every matching row is read and the first one is returned; with no match, the result is
      // null.
      final List<MessageEntity> _rows = __readMessageEntities(_cursor);
      final MessageEntity _result;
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

  // Every stored message, in no set order.
  @Override
  public LiveData<List<MessageEntity>> getAllMessages() {
    final String _sql = "SELECT * FROM t_chat_message";
    // The 0 means the SQL has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_chat_message"}, false, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readMessageEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, because the enums go through the private switches below.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Reads every row of a cursor over t_chat_message. rowId is set after construction; roomType
   * has no setter and keeps the value the entity gives it.
   */
  private List<MessageEntity> __readMessageEntities(final Cursor _cursor) {
    // Columns are looked up by name, so the reader accepts any cursor that holds these columns in
    // any order; a missing column throws.
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
    final int _cursorIndexOfLocalRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "localRoomId");
    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
    final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
    final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "messageData");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
    final int _cursorIndexOfSentTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTimestamp");
    final int _cursorIndexOfDeliveredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredTimestamp");
    final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
    final int _cursorIndexOfMediaLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLocalUrl");
    final int _cursorIndexOfMediaRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaRemoteUrl");
    final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
    final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
    // The list is sized from the cursor's row count, so it does not have to grow while rows are
    // added.
    final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final MessageEntity _item;
      final Integer _tmpMessageId;
      // messageId is read into a nullable Integer, so a NULL stays null instead of becoming 0.
      if (_cursor.isNull(_cursorIndexOfMessageId)) {
        _tmpMessageId = null;
      } else {
        _tmpMessageId = _cursor.getInt(_cursorIndexOfMessageId);
      }
      final String _tmpLocalRoomId;
      if (_cursor.isNull(_cursorIndexOfLocalRoomId)) {
        _tmpLocalRoomId = null;
      } else {
        _tmpLocalRoomId = _cursor.getString(_cursorIndexOfLocalRoomId);
      }
      final String _tmpSenderId;
      if (_cursor.isNull(_cursorIndexOfSenderId)) {
        _tmpSenderId = null;
      } else {
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
      }
      final String _tmpReceiverId;
      if (_cursor.isNull(_cursorIndexOfReceiverId)) {
        _tmpReceiverId = null;
      } else {
        _tmpReceiverId = _cursor.getString(_cursorIndexOfReceiverId);
      }
      final String _tmpMessageData;
      if (_cursor.isNull(_cursorIndexOfMessageData)) {
        _tmpMessageData = null;
      } else {
        _tmpMessageData = _cursor.getString(_cursorIndexOfMessageData);
      }
      final MessageType _tmpMessageType;
      // messageType and deliveryStatus have no isNull check. The converters map a null string to a
      // null enum and throw IllegalArgumentException on any text that is not a constant name.
      _tmpMessageType = __MessageType_stringToEnum(_cursor.getString(_cursorIndexOfMessageType));
      final long _tmpSentTimestamp;
      _tmpSentTimestamp = _cursor.getLong(_cursorIndexOfSentTimestamp);
      final Long _tmpDeliveredTimestamp;
      if (_cursor.isNull(_cursorIndexOfDeliveredTimestamp)) {
        _tmpDeliveredTimestamp = null;
      } else {
        _tmpDeliveredTimestamp = _cursor.getLong(_cursorIndexOfDeliveredTimestamp);
      }
      final MessageStatus _tmpDeliveryStatus;
      _tmpDeliveryStatus = __MessageStatus_stringToEnum(_cursor.getString(_cursorIndexOfDeliveryStatus));
      final String _tmpMediaLocalUrl;
      if (_cursor.isNull(_cursorIndexOfMediaLocalUrl)) {
        _tmpMediaLocalUrl = null;
      } else {
        _tmpMediaLocalUrl = _cursor.getString(_cursorIndexOfMediaLocalUrl);
      }
      final String _tmpMediaRemoteUrl;
      if (_cursor.isNull(_cursorIndexOfMediaRemoteUrl)) {
        _tmpMediaRemoteUrl = null;
      } else {
        _tmpMediaRemoteUrl = _cursor.getString(_cursorIndexOfMediaRemoteUrl);
      }
      final String _tmpThumbUrl;
      if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
        _tmpThumbUrl = null;
      } else {
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
      }
      final boolean _tmpIsSync;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfIsSync);
      _tmpIsSync = _tmp != 0;
      _item = new MessageEntity(_tmpMessageId, _tmpLocalRoomId, _tmpSenderId, _tmpReceiverId, _tmpMessageData, _tmpMessageType, _tmpSentTimestamp, _tmpDeliveredTimestamp, _tmpDeliveryStatus, _tmpMediaLocalUrl, _tmpMediaRemoteUrl, _tmpThumbUrl, _tmpIsSync);
      final long _tmpRowId;
      _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
      _item.setRowId(_tmpRowId);
      _result.add(_item);
    }
    return _result;
  }

  // Each converter returns null for null and throws IllegalArgumentException on any value outside
  // its cases. A new enum constant therefore needs a case in both directions before it can be
  // written or read.
  private String __ConversationType_enumToString(final ConversationType _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case INDIVIDUAL: return "INDIVIDUAL";
      case GROUP: return "GROUP";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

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

  private String __MessageType_enumToString(final MessageType _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case TEXT: return "TEXT";
      case IMAGE: return "IMAGE";
      case AUDIO: return "AUDIO";
      case VIDEO: return "VIDEO";
      case FILE: return "FILE";
      case GIF: return "GIF";
      case DIVIDER: return "DIVIDER";
      case UNKNOWN: return "UNKNOWN";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Matching is exact and case-sensitive; a row holding seen in lower case makes the whole list
  // read throw.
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

  // If a MessageType constant is renamed, rows stored under the old name fail here, and so does
  // every list that contains them.
  private MessageType __MessageType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } switch (_value) {
      case "TEXT": return MessageType.TEXT;
      case "IMAGE": return MessageType.IMAGE;
      case "AUDIO": return MessageType.AUDIO;
      case "VIDEO": return MessageType.VIDEO;
      case "FILE": return MessageType.FILE;
      case "GIF": return MessageType.GIF;
      case "DIVIDER": return MessageType.DIVIDER;
      case "UNKNOWN": return MessageType.UNKNOWN;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
