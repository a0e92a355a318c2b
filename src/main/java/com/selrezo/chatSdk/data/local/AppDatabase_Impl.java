/*
 * Opens and checks the chat SQLite database for Room and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates the five tables on first use and drops them on a
 * destructive migration. After migrations, the delegate compares each table with the expected
 * columns, keys and indexes. On open, Room compares the stored identity hash with the one passed
 * here. createInvalidationTracker watches the same five tables, clearAllTables empties them in one
 * transaction, and each DAO getter builds its implementation on the first call.
 */
package com.selrezo.chatSdk.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import attachment.AttachmentDao;
import attachment.AttachmentDao_Impl;
import chat.message.ChatMessageDao;
import chat.message.ChatMessageDao_Impl;
import conversation.ConversationDao;
import conversation.ConversationDao_Impl;
import conversation.UserDao;
import conversation.UserDao_Impl;
import reaction.ReactionDao;
import reaction.ReactionDao_Impl;
import sync.SyncDao;
import sync.SyncDao_Impl;

/**
 * Room's implementation of AppDatabase, in the form its annotation processor writes it; Room's
 * databaseBuilder finds it by name beside AppDatabase. Schema version 1 with the tables of the
 * entities the DAOs read and write (messages, rooms, users, groups, group members). The identity
 * hash is the MD5 of the schema's CREATE statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO is created on first request by its getter and then reused. volatile lets the unlocked
  // fast-path read see a fully published instance.
  private volatile ConversationDao _conversationDao;

  private volatile UserDao _userDao;

  private volatile AttachmentDao _attachmentDao;

  private volatile ReactionDao _reactionDao;

  private volatile ChatMessageDao _chatMessageDao;

  private volatile SyncDao _syncDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to Delegate is the schema version. When the stored database has another
    // version, RoomOpenHelper runs the configured migrations or, if allowed, drops and recreates
    // the tables. The same hash string is passed twice at the end, as identity hash and as legacy
    // hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT lets SQLite assign messageId on insert and never reuse a deleted id. Apart
        // from messageId, only deliveredTimestamp and thumbUrl may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_chat_message` (`messageId` INTEGER PRIMARY KEY AUTOINCREMENT, `localRoomId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `receiverId` TEXT NOT NULL, `messageData` TEXT NOT NULL, `messageType` TEXT NOT NULL, `sentTimestamp` INTEGER NOT NULL, `deliveredTimestamp` INTEGER, `deliveryStatus` TEXT NOT NULL, `mediaLocalUrl` TEXT NOT NULL, `mediaRemoteUrl` TEXT NOT NULL, `thumbUrl` TEXT, `isSync` INTEGER NOT NULL, `rowId` INTEGER NOT NULL, `roomType` TEXT NOT NULL)");
        // Composite index for lookups by sender and receiver together, or by sender alone as its
        // leading column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_chat_message_senderId_receiverId` ON `t_chat_message` (`senderId`, `receiverId`)");
        // One row per room, keyed by id. lastMessageId and updatedAt are plain integers with no
        // foreign key to t_chat_message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_chat_room` (`id` TEXT NOT NULL, `conversationType` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `lastMessageId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_group` (`groupId` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, PRIMARY KEY(`groupId`))");
        // Membership rows are keyed by the pair (groupId, userId), so a user appears once per
        // group and inserting the same pair again conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_group_member` (`groupId` TEXT NOT NULL, `userId` TEXT NOT NULL, `scope` TEXT NOT NULL, PRIMARY KEY(`groupId`, `userId`))");
        // Room's bookkeeping table is created last and stamped with the identity hash. A later
        // open with a different hash fails instead of reading a schema Room does not expect.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9383311edf8abcb5e84b3a04c26a2a8')");
      }

      // Runs when Room falls back to a destructive migration. After the drops, registered
      // callbacks hear onDestructiveMigration, and the tables are then created anew.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_chat_message`");
        _db.execSQL("DROP TABLE IF EXISTS `t_chat_room`");
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
        _db.execSQL("DROP TABLE IF EXISTS `t_group`");
        _db.execSQL("DROP TABLE IF EXISTS `t_group_member`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Callbacks from the builder hear onCreate after the tables exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the open connection for RoomDatabase and sets up the invalidation tracker on it
      // before the builder's callbacks run, so those callbacks see a ready database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room's full-text sync triggers are dropped before migrating; none of the tables here is a
      // full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations. An invalid result makes RoomOpenHelper throw IllegalStateException
      // with the message built here, so the app stops rather than use a mismatched table.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, type, not-null flag, position in the primary key (0 for
        // none), default value and origin. messageId is the only key column, at position 1, and is
        // not marked not-null.
        final HashMap<String, TableInfo.Column> _columnsTChatMessage = new HashMap<String, TableInfo.Column>(15);
        _columnsTChatMessage.put("messageId", new TableInfo.Column("messageId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("localRoomId", new TableInfo.Column("localRoomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("receiverId", new TableInfo.Column("receiverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("messageData", new TableInfo.Column("messageData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("sentTimestamp", new TableInfo.Column("sentTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("deliveredTimestamp", new TableInfo.Column("deliveredTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("deliveryStatus", new TableInfo.Column("deliveryStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("mediaLocalUrl", new TableInfo.Column("mediaLocalUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("mediaRemoteUrl", new TableInfo.Column("mediaRemoteUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatMessage.put("roomType", new TableInfo.Column("roomType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTChatMessage = new HashSet<TableInfo.Index>(1);
        // The index must match by name, uniqueness (false), columns and their order, both
        // ascending.
        _indicesTChatMessage.add(new TableInfo.Index("index_t_chat_message_senderId_receiverId", false, Arrays.asList("senderId", "receiverId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoTChatMessage = new TableInfo("t_chat_message", _columnsTChatMessage, _foreignKeysTChatMessage, _indicesTChatMessage);
        final TableInfo _existingTChatMessage = TableInfo.read(_db, "t_chat_message");
        if (! _infoTChatMessage.equals(_existingTChatMessage)) {
          // The message names the table and its entity class and prints both the expected and the
          // found shape.
          return new RoomOpenHelper.ValidationResult(false, "t_chat_message(chat.message.MessageEntity).\n"
                  + " Expected:\n" + _infoTChatMessage + "\n"
                  + " Found:\n" + _existingTChatMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsTChatRoom = new HashMap<String, TableInfo.Column>(5);
        // t_chat_room has a single text key, id, at position 1, and no indexes.
        _columnsTChatRoom.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatRoom.put("conversationType", new TableInfo.Column("conversationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatRoom.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatRoom.put("lastMessageId", new TableInfo.Column("lastMessageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTChatRoom.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTChatRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTChatRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTChatRoom = new TableInfo("t_chat_room", _columnsTChatRoom, _foreignKeysTChatRoom, _indicesTChatRoom);
        final TableInfo _existingTChatRoom = TableInfo.read(_db, "t_chat_room");
        if (! _infoTChatRoom.equals(_existingTChatRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "t_chat_room(app.database.ChatRoomEntity).\n"
                  + " Expected:\n" + _infoTChatRoom + "\n"
                  + " Found:\n" + _existingTChatRoom);
        }
        // Users and groups below share this three-column shape with a single text key.
        final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<String, TableInfo.Column>(3);
        _columnsTUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, _foreignKeysTUser, _indicesTUser);
        final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
        if (! _infoTUser.equals(_existingTUser)) {
          return new RoomOpenHelper.ValidationResult(false, "t_user(chat.user.UserRecord).\n"
                  + " Expected:\n" + _infoTUser + "\n"
                  + " Found:\n" + _existingTUser);
        }
        final HashMap<String, TableInfo.Column> _columnsTGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsTGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTGroup.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTGroup = new TableInfo("t_group", _columnsTGroup, _foreignKeysTGroup, _indicesTGroup);
        final TableInfo _existingTGroup = TableInfo.read(_db, "t_group");
        if (! _infoTGroup.equals(_existingTGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "t_group(chat.group.GroupRecord).\n"
                  + " Expected:\n" + _infoTGroup + "\n"
                  + " Found:\n" + _existingTGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsTGroupMember = new HashMap<String, TableInfo.Column>(3);
        // Composite key: groupId is key column 1 and userId is column 2, matching PRIMARY
        // KEY(groupId, userId) in the CREATE statement.
        _columnsTGroupMember.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTGroupMember.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTGroupMember.put("scope", new TableInfo.Column("scope", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTGroupMember = new TableInfo("t_group_member", _columnsTGroupMember, _foreignKeysTGroupMember, _indicesTGroupMember);
        final TableInfo _existingTGroupMember = TableInfo.read(_db, "t_group_member");
        if (! _infoTGroupMember.equals(_existingTGroupMember)) {
          return new RoomOpenHelper.ValidationResult(false, "t_group_member(chat.group.GroupMemberRecord).\n"
                  + " Expected:\n" + _infoTGroupMember + "\n"
                  + " Found:\n" + _existingTGroupMember);
        }
        // All five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c9383311edf8abcb5e84b3a04c26a2a8", "c9383311edf8abcb5e84b3a04c26a2a8");
    // The configuration carries the database name from the builder (null gives an in-memory
    // database) and the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper factory from the builder builds the helper that RoomDatabase opens
    // connections through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches exactly the five tables, and
    // writes to them notify Room's observers of those tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_chat_message","t_chat_room","t_user","t_group","t_group_member");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since it deletes every row and vacuums.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes commit together or, if one throws, none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_chat_message`");
      _db.execSQL("DELETE FROM `t_chat_room`");
      _db.execSQL("DELETE FROM `t_user`");
      _db.execSQL("DELETE FROM `t_group`");
      _db.execSQL("DELETE FROM `t_group_member`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log so the deleted pages leave the WAL file, then VACUUM
      // shrinks the file. VACUUM cannot run inside a transaction, so it is skipped when a caller
      // still holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs; Room checks these
    // against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReactionDao.class, ReactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncDao.class, SyncDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because there are no auto-migrations, so no specs are needed.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations; upgrades rely on migrations added to the builder.
    return Arrays.asList();
  }

  @Override
  public ConversationDao conversationDao() {
    // Double-checked creation: the unlocked read returns an existing DAO, and the check under the
    // lock makes sure two threads never build two instances.
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Same lazy, locked creation as conversationDao.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public AttachmentDao attachmentDao() {
    // Same lazy, locked creation as conversationDao.
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      synchronized(this) {
        if(_attachmentDao == null) {
          _attachmentDao = new AttachmentDao_Impl(this);
        }
        return _attachmentDao;
      }
    }
  }

  @Override
  public ReactionDao reactionDao() {
    // Same lazy, locked creation as conversationDao.
    if (_reactionDao != null) {
      return _reactionDao;
    } else {
      synchronized(this) {
        if(_reactionDao == null) {
          _reactionDao = new ReactionDao_Impl(this);
        }
        return _reactionDao;
      }
    }
  }

  @Override
  public ChatMessageDao chatMessageDao() {
    // Same lazy, locked creation as conversationDao.
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public SyncDao syncDao() {
    // Same lazy, locked creation as conversationDao.
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new SyncDao_Impl(this);
        }
        return _syncDao;
      }
    }
  }
}
