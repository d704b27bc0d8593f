/*
 * Reads and writes chat messages in the chatroom_messages table, turning each row into a
 * ChatRoomMessage and back. Every method runs its SQL through DBUtil.performBlocking on the shared
 * database and blocks the calling thread until done. Reads use read-only connections and writes
 * run inside a transaction. Writes go through one insert adapter that binds entity fields to the
 * INSERT in column order, while the three row-reading queries each repeat the same column-to-field
 * mapping. A column added to the table must therefore be added to all of them and to the adapter.
 */
package com.app.donghubap.user.home.model;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatRoomDao_Impl implements ChatRoomDao {
  // Database whose connections every method borrows through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertAll; it holds the INSERT text and the way a
  // ChatRoomMessage is bound to it.
  private final EntityInsertAdapter<ChatRoomMessage> __insertAdapterOfChatRoomMessage;

  public ChatRoomDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChatRoomMessage = new EntityInsertAdapter<ChatRoomMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id,
        // while any other id is kept and OR REPLACE overwrites the row that already has it.
        // Example: id 0 inserts a new row; id 7 replaces row 7 if present, otherwise inserts it as
        // 7.
        return "INSERT OR REPLACE INTO `chatroom_messages` (`id`,`user_id`,`user_name`,`message`,`image_url`,`timestamp`,`sentByUser`,`profil_url`,`user_tipe`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ChatRoomMessage entity) {
        // Placeholder order follows the column list above: 1 is id, 2 to 6 the first text fields,
        // 7 sentByUser, and 8 and 9 the last two texts. Changing the column list means renumbering
        // these binds.
        statement.bindLong(1, entity.getId());
        // Null strings go in as SQL NULL rather than through bindText; every nullable text field
        // below repeats this.
        if (entity.getUser_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUser_id());
        }
        if (entity.getUser_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUser_name());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMessage());
        }
        if (entity.getImage_url() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getImage_url());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTimestamp());
        }
        // The boolean is stored as 1 or 0 to fit the INTEGER NOT NULL column.
        final int _tmp = entity.isSentByUser() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getProfil_url() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getProfil_url());
        }
        if (entity.getUser_tipe() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUser_tipe());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ChatRoomMessage> chatRoomMessages) {
    // The flags ask for a writable connection inside a transaction, so a failure partway leaves
    // none of the list inserted. An empty list writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfChatRoomMessage.insert(_connection, chatRoomMessages);
      return null;
    });
  }

  @Override
  public List<ChatRoomMessage> getAllMessages() {
    // timestamp is TEXT, so rows are ordered by string comparison, which matches time order only
    // when the strings sort that way: "10:00" comes before "9:00". Rows with a NULL timestamp come
    // first.
    final String _sql = "SELECT * FROM chatroom_messages ORDER BY timestamp ASC";
    // Read-only with no transaction; the statement is closed in finally even if mapping a row
    // throws.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once per query rather than per row, and a missing
        // column throws instead of yielding misread data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_url");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfSentByUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentByUser");
        final int _columnIndexOfProfilUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profil_url");
        final int _columnIndexOfUserTipe = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_tipe");
        final List<ChatRoomMessage> _result = new ArrayList<ChatRoomMessage>();
        // step() advances one row and returns false after the last, so an empty table gives an
        // empty list, never null.
        while (_stmt.step()) {
          final ChatRoomMessage _item = new ChatRoomMessage();
          final int _tmpId;
          // The 64-bit integer is narrowed to int to match setId.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpUser_id;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUser_id = null;
          } else {
            _tmpUser_id = _stmt.getText(_columnIndexOfUserId);
          }
          _item.setUser_id(_tmpUser_id);
          final String _tmpUser_name;
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUser_name = null;
          } else {
            _tmpUser_name = _stmt.getText(_columnIndexOfUserName);
          }
          _item.setUser_name(_tmpUser_name);
          final String _tmpMessage;
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage);
          }
          _item.setMessage(_tmpMessage);
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          _item.setImage_url(_tmpImage_url);
          final String _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getText(_columnIndexOfTimestamp);
          }
          _item.setTimestamp(_tmpTimestamp);
          final boolean _tmpSentByUser;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSentByUser));
          // Any non-zero value reads as true, matching the 1/0 written by the insert adapter.
          _tmpSentByUser = _tmp != 0;
          _item.setSentByUser(_tmpSentByUser);
          final String _tmpProfil_url;
          if (_stmt.isNull(_columnIndexOfProfilUrl)) {
            _tmpProfil_url = null;
          } else {
            _tmpProfil_url = _stmt.getText(_columnIndexOfProfilUrl);
          }
          _item.setProfil_url(_tmpProfil_url);
          final String _tmpUser_tipe;
          if (_stmt.isNull(_columnIndexOfUserTipe)) {
            _tmpUser_tipe = null;
          } else {
            _tmpUser_tipe = _stmt.getText(_columnIndexOfUserTipe);
          }
          _item.setUser_tipe(_tmpUser_tipe);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ChatRoomMessage getMessageById(final int id) {
    // id is the primary key, so at most one row can match; LIMIT 1 makes that explicit.
    final String _sql = "SELECT * FROM chatroom_messages WHERE id = ? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // SQLite placeholder indices start at 1, so the single ? is index 1.
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_url");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfSentByUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentByUser");
        final int _columnIndexOfProfilUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profil_url");
        final int _columnIndexOfUserTipe = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_tipe");
        final ChatRoomMessage _result;
        // Only one step is taken. When no row has this id the method returns null, not an empty
        // message, so callers must check for null.
        if (_stmt.step()) {
          _result = new ChatRoomMessage();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
          final String _tmpUser_id;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUser_id = null;
          } else {
            _tmpUser_id = _stmt.getText(_columnIndexOfUserId);
          }
          _result.setUser_id(_tmpUser_id);
          final String _tmpUser_name;
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUser_name = null;
          } else {
            _tmpUser_name = _stmt.getText(_columnIndexOfUserName);
          }
          _result.setUser_name(_tmpUser_name);
          final String _tmpMessage;
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage);
          }
          _result.setMessage(_tmpMessage);
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          _result.setImage_url(_tmpImage_url);
          final String _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getText(_columnIndexOfTimestamp);
          }
          _result.setTimestamp(_tmpTimestamp);
          final boolean _tmpSentByUser;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSentByUser));
          _tmpSentByUser = _tmp != 0;
          _result.setSentByUser(_tmpSentByUser);
          final String _tmpProfil_url;
          if (_stmt.isNull(_columnIndexOfProfilUrl)) {
            _tmpProfil_url = null;
          } else {
            _tmpProfil_url = _stmt.getText(_columnIndexOfProfilUrl);
          }
          _result.setProfil_url(_tmpProfil_url);
          final String _tmpUser_tipe;
          if (_stmt.isNull(_columnIndexOfUserTipe)) {
            _tmpUser_tipe = null;
          } else {
            _tmpUser_tipe = _stmt.getText(_columnIndexOfUserTipe);
          }
          _result.setUser_tipe(_tmpUser_tipe);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ChatRoomMessage> getRecentMessages() {
    // Ten rows with the greatest timestamp strings, largest first. NULL timestamps sort last here,
    // and a table with fewer than ten rows gives a shorter list.
    final String _sql = "SELECT * FROM chatroom_messages ORDER BY timestamp DESC LIMIT 10";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_url");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfSentByUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentByUser");
        final int _columnIndexOfProfilUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profil_url");
        final int _columnIndexOfUserTipe = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_tipe");
        final List<ChatRoomMessage> _result = new ArrayList<ChatRoomMessage>();
        while (_stmt.step()) {
          final ChatRoomMessage _item = new ChatRoomMessage();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpUser_id;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUser_id = null;
          } else {
            _tmpUser_id = _stmt.getText(_columnIndexOfUserId);
          }
          _item.setUser_id(_tmpUser_id);
          final String _tmpUser_name;
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUser_name = null;
          } else {
            _tmpUser_name = _stmt.getText(_columnIndexOfUserName);
          }
          _item.setUser_name(_tmpUser_name);
          final String _tmpMessage;
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage);
          }
          _item.setMessage(_tmpMessage);
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          _item.setImage_url(_tmpImage_url);
          final String _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getText(_columnIndexOfTimestamp);
          }
          _item.setTimestamp(_tmpTimestamp);
          final boolean _tmpSentByUser;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSentByUser));
          _tmpSentByUser = _tmp != 0;
          _item.setSentByUser(_tmpSentByUser);
          final String _tmpProfil_url;
          if (_stmt.isNull(_columnIndexOfProfilUrl)) {
            _tmpProfil_url = null;
          } else {
            _tmpProfil_url = _stmt.getText(_columnIndexOfProfilUrl);
          }
          _item.setProfil_url(_tmpProfil_url);
          final String _tmpUser_tipe;
          if (_stmt.isNull(_columnIndexOfUserTipe)) {
            _tmpUser_tipe = null;
          } else {
            _tmpUser_tipe = _stmt.getText(_columnIndexOfUserTipe);
          }
          _item.setUser_tipe(_tmpUser_tipe);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<Integer> getAllChatIds() {
    // There is no ORDER BY, so the ids come back in whatever order SQLite scans them.
    final String _sql = "SELECT id FROM chatroom_messages";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<Integer> _result = new ArrayList<Integer>();
        while (_stmt.step()) {
          final Integer _item;
          // Column 0 is read by position because the query selects only id.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = (int) (_stmt.getLong(0));
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteById(final int chatId) {
    final String _sql = "DELETE FROM chatroom_messages WHERE id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // An id that does not exist deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, chatId);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteAllMessages() {
    // Removes every row in one statement but keeps the table; SQLite's AUTOINCREMENT does not
    // reuse the removed ids.
    final String _sql = "DELETE FROM chatroom_messages";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteChatByIds(final List<Integer> chatIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM chatroom_messages WHERE id IN (");
    // One placeholder is built per id before the connection is taken, and a null list still gets
    // one so the SQL stays valid. Example: three ids give "DELETE FROM chatroom_messages WHERE id
    // IN (?,?,?)".
    final int _inputSize = chatIds == null ? 1 : chatIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null list binds NULL to the lone placeholder, and id IN (NULL) matches no row, so
        // nothing is deleted.
        if (chatIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Integer _item : chatIds) {
            // A null element binds NULL in its slot and matches nothing; the index still advances
            // so later ids land in their own placeholders.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Every column maps to a String, int or boolean, so no type converters are listed;
  // AppDatabase_Impl registers this empty list for the DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
