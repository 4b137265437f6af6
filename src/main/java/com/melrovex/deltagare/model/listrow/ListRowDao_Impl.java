/*
 * Persists the list rows of a bubble in listRow_table through Room; each row has its own id, the
 * owning bubble id, an integer position, and text content and description. Writes come in two
 * kinds. Entity-based insert, delete and update take whole ListRow objects. Statement-based calls
 * delete by bubble, wipe the table, or update one row's position, content and description by id.
 * Each write runs Room's blocking-call guard and then one transaction that rolls back if the
 * statement throws. Both reads return LiveData refreshed whenever listRow_table is written: one is
 * filtered by bubble and ordered by position, the other covers all rows.
 */
package com.melrovex.deltagare.model.listrow;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melrovex.deltagare.model.ClassStringConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ListRowDao_Impl implements ListRowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ListRow> __insertionAdapterOfListRow;

  private final EntityDeletionOrUpdateAdapter<ListRow> __deletionAdapterOfListRow;

  private final EntityDeletionOrUpdateAdapter<ListRow> __updateAdapterOfListRow;

  // These three shared statements are each compiled once and handed out by acquire; every method
  // that acquires one releases it in finally so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearBubbleListRow;

  private final SharedSQLiteStatement __preparedStmtOfUpdateListRowParametrical;

  private final SharedSQLiteStatement __preparedStmtOfClearAllListRows;

  // Turns the List<String> given to updateListRowParametrical into the single text value written
  // to the content column.
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  public ListRowDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfListRow = new EntityInsertionAdapter<ListRow>(__db) {
      @Override
      public String createQuery() {
        // Inserting a row whose primary key already exists is skipped (OR IGNORE).
        return "INSERT OR IGNORE INTO `listRow_table` (`id_listRow`,`id_bubble`,`position`,`content`,`description`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListRow value) {
        // Binds in INSERT column order: 1 id_listRow, 2 id_bubble, 3 position, 4 content, 5
        // description; null strings become SQL NULL.
        if (value.getId_listRow() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_listRow());
        }
        if (value.getId_bubble() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_bubble());
        }
        // Position is a primitive int, so it is never null and is widened to a long for binding.
        stmt.bindLong(3, value.getPosition());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
      }
    };
    this.__deletionAdapterOfListRow = new EntityDeletionOrUpdateAdapter<ListRow>(__db) {
      @Override
      public String createQuery() {
        // A row whose id_listRow is null binds NULL and matches nothing, since NULL = NULL is not
        // true in SQL.
        return "DELETE FROM `listRow_table` WHERE `id_listRow` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListRow value) {
        if (value.getId_listRow() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_listRow());
        }
      }
    };
    this.__updateAdapterOfListRow = new EntityDeletionOrUpdateAdapter<ListRow>(__db) {
      @Override
      public String createQuery() {
        // The sixth placeholder is the WHERE key and repeats the id bound to the first, so
        // updateListRow rewrites the other four columns of the row with that id and leaves the id
        // unchanged; a constraint violation aborts the statement and the exception rolls back the
        // transaction.
        return "UPDATE OR ABORT `listRow_table` SET `id_listRow` = ?,`id_bubble` = ?,`position` = ?,`content` = ?,`description` = ? WHERE `id_listRow` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListRow value) {
        if (value.getId_listRow() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_listRow());
        }
        if (value.getId_bubble() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_bubble());
        }
        stmt.bindLong(3, value.getPosition());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getId_listRow() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId_listRow());
        }
      }
    };
    this.__preparedStmtOfClearBubbleListRow = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one bubble in a single statement, unlike clearListRow, which needs
        // each ListRow object.
        final String _query = "DELETE FROM listRow_table WHERE id_bubble = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateListRowParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves id_listRow and id_bubble untouched; only the three SET columns change, and an
        // unknown id updates zero rows without error.
        final String _query = "UPDATE listrow_table SET position = ?, content = ?, description = ? WHERE id_listRow = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllListRows = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM listRow_table";
        return _query;
      }
    };
  }

  @Override
  public void insertListRow(final ListRow listRow) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction discards the insert.
      __insertionAdapterOfListRow.insert(listRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearListRow(final ListRow... listRow) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each listed row is deleted by its id within one transaction, so either all go or none do;
      // an empty call commits a transaction with no change.
      __deletionAdapterOfListRow.handleMultiple(listRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateListRow(final ListRow listRow) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfListRow.handle(listRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearBubbleListRow(final String idBubble) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens; release sits in finally after endTransaction,
    // so the shared statement is returned even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBubbleListRow.acquire();
    int _argIndex = 1;
    // A null idBubble binds NULL and deletes nothing, as id_bubble = NULL never matches.
    if (idBubble == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idBubble);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBubbleListRow.release(_stmt);
    }
  }

  @Override
  public void updateListRowParametrical(final String idListRow, final int newPosition,
      final List<String> newContent, final String newDescription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateListRowParametrical.acquire();
    int _argIndex = 1;
    // Indexes follow the placeholders in order: 1 position, 2 content, 3 description, 4 id_listRow
    // in the WHERE.
    _stmt.bindLong(_argIndex, newPosition);
    _argIndex = 2;
    // The list is flattened to one string by the converter; if the converter returns null, the
    // content column is set to NULL.
    final String _tmp = __classStringConverter.stringListToString(newContent);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (newDescription == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newDescription);
    }
    _argIndex = 4;
    if (idListRow == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idListRow);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateListRowParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ListRow>> getBubbleListRow(final String idBubble) {
    final String _sql = "SELECT * FROM listRow_table WHERE id_bubble = ? ORDER BY position ASC";
    // One pooled query with a single argument is bound now and reused by every refresh of the
    // returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idBubble yields an empty list, because id_bubble = NULL never matches.
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    // The callable re-runs whenever listRow_table is invalidated while the LiveData is observed;
    // false means no transaction wraps the read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"listRow_table"}, false, new Callable<List<ListRow>>() {
      @Override
      public List<ListRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved once per run and throw if a column is missing, so a change to the
          // table's columns fails here rather than filling the wrong fields.
          final int _cursorIndexOfIdListRow = CursorUtil.getColumnIndexOrThrow(_cursor, "id_listRow");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // Presized to the row count; rows arrive sorted by position ascending, and rows with
          // equal position have no set order among themselves.
          final List<ListRow> _result = new ArrayList<ListRow>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ListRow _item;
            final String _tmpId_listRow;
            if (_cursor.isNull(_cursorIndexOfIdListRow)) {
              _tmpId_listRow = null;
            } else {
              _tmpId_listRow = _cursor.getString(_cursorIndexOfIdListRow);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            // Content is handed to ListRow as the stored string and is not turned back into a
            // list.
            _item = new ListRow(_tmpId_listRow,_tmpId_bubble,_tmpPosition,_tmpContent,_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query stays bound for all refreshes, so it returns to Room's pool only when this
      // callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ListRow>> getAllListRows() {
    // The statement takes zero arguments. Rows of all bubbles are mixed together, by id_listRow
    // descending; ids are text, so they compare by character.
    final String _sql = "SELECT * FROM listRow_table ORDER BY id_listRow DESC";
    // Acquired once and shared by every refresh of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"listRow_table"}, false, new Callable<List<ListRow>>() {
      @Override
      public List<ListRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdListRow = CursorUtil.getColumnIndexOrThrow(_cursor, "id_listRow");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // Maps rows the same way as getBubbleListRow; an empty table yields an empty list.
          final List<ListRow> _result = new ArrayList<ListRow>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ListRow _item;
            final String _tmpId_listRow;
            if (_cursor.isNull(_cursorIndexOfIdListRow)) {
              _tmpId_listRow = null;
            } else {
              _tmpId_listRow = _cursor.getString(_cursorIndexOfIdListRow);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item = new ListRow(_tmpId_listRow,_tmpId_bubble,_tmpPosition,_tmpContent,_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query once this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void clearAllListRows() {
    __db.assertNotSuspendingTransaction();
    // Deletes every row of every bubble; the shared statement is released in finally after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllListRows.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllListRows.release(_stmt);
    }
  }

  // Reports no required converters; the converter this class uses is held in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
