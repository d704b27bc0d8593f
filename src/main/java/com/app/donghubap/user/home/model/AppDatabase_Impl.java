/*
 * Builds and checks the local SQLite database that holds the single chatroom_messages table, and
 * hands out the one ChatRoomDao used to read and write it. On open, the delegate from
 * createOpenDelegate creates the table if it is absent and records an identity hash in
 * room_master_table. It then validates the live table against the expected columns, while
 * createInvalidationTracker watches the same table so writes can notify observers. The table name
 * appears in several methods here and in the DAO's SQL, so a rename has to be made everywhere at
 * once.
 */
package com.app.donghubap.user.home.model;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile ChatRoomDao _chatRoomDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 9 and the two hash strings are passed through unchanged; the first hash is
    // the same string that createAllTables writes into room_master_table.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(9, "5d9a9b81266e2c771ed135c666817c6e", "afc2740e1957e4564dd7e5a74707666f") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS makes this harmless on a file that already has the table; the column list
        // must stay identical to the one checked in onValidateSchema and to the DAO's INSERT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chatroom_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `user_name` TEXT, `message` TEXT, `image_url` TEXT, `timestamp` TEXT, `sentByUser` INTEGER NOT NULL, `profil_url` TEXT, `user_tipe` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, overwriting any earlier hash instead of
        // failing on the fixed key.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d9a9b81266e2c771ed135c666817c6e')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `chatroom_messages`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts change tracking on each opened connection; without it, observers would not hear
        // of writes to chatroom_messages.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected shape of the table: each Column gives name, SQL type, whether it is NOT NULL
        // and its primary-key position (1 for id, 0 otherwise). sentByUser is the only NOT NULL
        // column besides id, matching createAllTables.
        final Map<String, TableInfo.Column> _columnsChatroomMessages = new HashMap<String, TableInfo.Column>(9);
        _columnsChatroomMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("sentByUser", new TableInfo.Column("sentByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("profil_url", new TableInfo.Column("profil_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatroomMessages.put("user_tipe", new TableInfo.Column("user_tipe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysChatroomMessages = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesChatroomMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatroomMessages = new TableInfo("chatroom_messages", _columnsChatroomMessages, _foreignKeysChatroomMessages, _indicesChatroomMessages);
        TableInfo _existingChatroomMessages = TableInfo.read(connection, "chatroom_messages");
        // TableInfo.read inspects the live table, and any difference in columns, foreign keys or
        // indices makes equals false. The failure message lists both the expected and found
        // shapes, so the mismatch can be seen.
        if (!_infoChatroomMessages.equals(_existingChatroomMessages)) {
          return new RoomOpenDelegate.ValidationResult(false, "chatroom_messages(com.app.donghubap.user.home.model.ChatRoomMessage).\n"
                  + " Expected:\n" + _infoChatroomMessages + "\n"
                  + " Found:\n" + _existingChatroomMessages);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are declared, so only chatroom_messages itself is watched.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "chatroom_messages");
  }

  @Override
  public void clearAllTables() {
    // Empties chatroom_messages; the false argument says there are no foreign keys to handle.
    super.performClear(false, "chatroom_messages");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ChatRoomDao_Impl.getRequiredConverters returns an empty list, so this map carries one entry
    // with no converters.
    _typeConvertersMap.put(ChatRoomDao.class, ChatRoomDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations are declared, so this and getAutoMigrations
    // return new empty collections.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ChatRoomDao chatRoomDao() {
    // Double-checked lazy creation: the unlocked read returns the cached DAO quickly, and the
    // second check under the lock keeps two racing threads from each building one. The volatile
    // field lets a DAO published by one thread be seen fully by others.
    if (_chatRoomDao != null) {
      return _chatRoomDao;
    } else {
      synchronized(this) {
        if(_chatRoomDao == null) {
          _chatRoomDao = new ChatRoomDao_Impl(this);
        }
        return _chatRoomDao;
      }
    }
  }
}
