/*
 * Stores and reads rows of tracks_table through Room. Each of the three write methods runs one
 * prepared adapter (insert, delete by id_track, update by id_track) inside its own transaction.
 * Each read method returns LiveData whose query runs again whenever tracks_table is invalidated.
 * The adapters are built once in the constructor and use the same database handle as the queries.
 * Every read maps a row the same way: nullable strings are checked with isNull before getString,
 * and position is read with getInt.
 */
package com.melrovex.deltagare.model.calendarTracks;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CalendarTracksDao_Impl implements CalendarTracksDao {
  /**
   * All adapters and queries use this handle, and its invalidation tracker is what refreshes the
   * LiveData results after the write methods commit.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CalendarTracks> __insertionAdapterOfCalendarTracks;

  private final EntityDeletionOrUpdateAdapter<CalendarTracks> __deletionAdapterOfCalendarTracks;

  private final EntityDeletionOrUpdateAdapter<CalendarTracks> __updateAdapterOfCalendarTracks;

  public CalendarTracksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarTracks = new EntityInsertionAdapter<CalendarTracks>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a track whose id_track is already stored and keeps the existing row.
        return "INSERT OR IGNORE INTO `tracks_table` (`id_bubble`,`id_track`,`tittle`,`position`) VALUES (?,?,?,?)";
      }

      // Parameter indexes follow the column list in the INSERT text: 1 id_bubble, 2 id_track, 3
      // tittle, 4 position. Null strings go through bindNull because bindString does not accept
      // null.
      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarTracks value) {
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getId_track() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_track());
        }
        if (value.getTittle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTittle());
        }
        stmt.bindLong(4, value.getPosition());
      }
    };
    this.__deletionAdapterOfCalendarTracks = new EntityDeletionOrUpdateAdapter<CalendarTracks>(__db) {
      @Override
      public String createQuery() {
        // Only id_track is matched, so the other fields of the passed object are ignored. A null
        // id_track binds NULL, and because `= NULL` is never true in SQL, nothing is deleted.
        return "DELETE FROM `tracks_table` WHERE `id_track` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarTracks value) {
        if (value.getId_track() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_track());
        }
      }
    };
    this.__updateAdapterOfCalendarTracks = new EntityDeletionOrUpdateAdapter<CalendarTracks>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw out of handle, which ends the surrounding
        // transaction without committing.
        return "UPDATE OR ABORT `tracks_table` SET `id_bubble` = ?,`id_track` = ?,`tittle` = ?,`position` = ? WHERE `id_track` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarTracks value) {
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getId_track() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_track());
        }
        if (value.getTittle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTittle());
        }
        stmt.bindLong(4, value.getPosition());
        // Parameter 5 is the WHERE key and reuses id_track, so the row is found by the object's
        // current id. If the object's id_track has changed, the update hits whichever row already
        // holds that new id, or no row at all.
        if (value.getId_track() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId_track());
        }
      }
    };
  }

  @Override
  public void insertTrack(final CalendarTracks calendarTrack) {
    // Room's check that this blocking write is not issued from inside a coroutine-driven
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalendarTracks.insert(calendarTrack);
      // This line is reached only if the insert did not throw. endTransaction in finally then
      // commits, or rolls back when the success flag was never set.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTrack(final CalendarTracks item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose id_track equals item's id_track. Zero matching rows is not an error.
      __deletionAdapterOfCalendarTracks.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrack(final CalendarTracks calendarTrack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the UPDATE hits a constraint, handle throws before setTransactionSuccessful.
      // endTransaction then rolls the change back and the exception reaches the caller.
      __updateAdapterOfCalendarTracks.handle(calendarTrack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<CalendarTracks> getTrack(final String idTrack) {
    final String _sql = "SELECT * FROM tracks_table WHERE id_track = ?";
    // The statement is acquired and bound once per LiveData, outside call(), so every re-run of
    // the query reuses the same bound statement. It is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idTrack == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTrack);
    }
    // The LiveData watches tracks_table with no enclosing transaction. call() runs on Room's
    // background executor each time the table changes while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tracks_table"}, false, new Callable<CalendarTracks>() {
      @Override
      public CalendarTracks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so SELECT * works whatever the table's column order. A
          // missing column throws instead of reading the wrong field.
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "id_track");
          final int _cursorIndexOfTittle = CursorUtil.getColumnIndexOrThrow(_cursor, "tittle");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final CalendarTracks _result;
          // Only the first matching row is read. With no match the LiveData emits null, for
          // example when no track has the requested id, or when idTrack is null and NULL was
          // bound.
          if(_cursor.moveToFirst()) {
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpId_track;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpId_track = null;
            } else {
              _tmpId_track = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpTittle;
            if (_cursor.isNull(_cursorIndexOfTittle)) {
              _tmpTittle = null;
            } else {
              _tmpTittle = _cursor.getString(_cursorIndexOfTittle);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result = new CalendarTracks(_tmpId_bubble,_tmpId_track,_tmpTittle,_tmpPosition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled statement goes back only when this callable is garbage collected, because
      // call() may run many times against it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<CalendarTracks>> getBubbleTracks(final String idBubble) {
    // Rows are sorted by position ascending, so tracks stored with positions 2, 0, 1 come back as
    // 0, 1, 2. Equal positions have no defined order among themselves.
    final String _sql = "SELECT * FROM tracks_table WHERE id_bubble = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tracks_table"}, false, new Callable<List<CalendarTracks>>() {
      @Override
      public List<CalendarTracks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "id_track");
          final int _cursorIndexOfTittle = CursorUtil.getColumnIndexOrThrow(_cursor, "tittle");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // The list is presized to the row count. An id_bubble with no tracks yields an empty
          // list, not null.
          final List<CalendarTracks> _result = new ArrayList<CalendarTracks>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CalendarTracks _item;
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpId_track;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpId_track = null;
            } else {
              _tmpId_track = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpTittle;
            if (_cursor.isNull(_cursorIndexOfTittle)) {
              _tmpTittle = null;
            } else {
              _tmpTittle = _cursor.getString(_cursorIndexOfTittle);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new CalendarTracks(_tmpId_bubble,_tmpId_track,_tmpTittle,_tmpPosition);
            _result.add(_item);
          }
          return _result;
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
  public LiveData<List<CalendarTracks>> getAllTracks() {
    // There is no ORDER BY, so the list order is whatever SQLite returns and should not be relied
    // on.
    final String _sql = "SELECT * FROM tracks_table";
    // Zero bind arguments, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tracks_table"}, false, new Callable<List<CalendarTracks>>() {
      @Override
      public List<CalendarTracks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "id_track");
          final int _cursorIndexOfTittle = CursorUtil.getColumnIndexOrThrow(_cursor, "tittle");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<CalendarTracks> _result = new ArrayList<CalendarTracks>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CalendarTracks _item;
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpId_track;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpId_track = null;
            } else {
              _tmpId_track = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpTittle;
            if (_cursor.isNull(_cursorIndexOfTittle)) {
              _tmpTittle = null;
            } else {
              _tmpTittle = _cursor.getString(_cursorIndexOfTittle);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new CalendarTracks(_tmpId_bubble,_tmpId_track,_tmpTittle,_tmpPosition);
            _result.add(_item);
          }
          return _result;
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

  /**
   * Empty because none of the column mappings in this DAO go through a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
