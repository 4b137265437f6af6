/*
 * Stores and reads day entries in eventDay_table through Room, each entry pairing a bubble id with
 * a day string. Each write method first runs Room's guard against blocking calls inside a
 * suspending transaction. It then runs one statement inside a transaction that commits only if
 * setTransactionSuccessful is reached, so an exception leaves the table unchanged. Statements are
 * built once in the constructor and reused. The single read returns LiveData that re-runs its
 * query whenever eventDay_table is written through the same database.
 */
package com.melrovex.deltagare.model.eventDay;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDayDao_Impl implements EventDayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventDay> __insertionAdapterOfEventDay;

  private final EntityDeletionOrUpdateAdapter<EventDay> __deletionAdapterOfEventDay;

  private final EntityDeletionOrUpdateAdapter<EventDay> __updateAdapterOfEventDay;

  private final SharedSQLiteStatement __preparedStmtOfClearAllEventDays;

  public EventDayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventDay = new EntityInsertionAdapter<EventDay>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a day that is already stored and keeps the existing row.
        return "INSERT OR IGNORE INTO `eventDay_table` (`id_bubble`,`dayEvent`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDay value) {
        // Placeholder 1 is id_bubble and 2 is dayEvent, matching the INSERT column order; a null
        // getter result binds SQL NULL instead of a string.
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getDayEvent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDayEvent());
        }
      }
    };
    this.__deletionAdapterOfEventDay = new EntityDeletionOrUpdateAdapter<EventDay>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by dayEvent alone; a null dayEvent binds NULL and, since NULL = NULL is
        // not true in SQL, deletes nothing.
        return "DELETE FROM `eventDay_table` WHERE `dayEvent` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDay value) {
        if (value.getDayEvent() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDayEvent());
        }
      }
    };
    this.__updateAdapterOfEventDay = new EntityDeletionOrUpdateAdapter<EventDay>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE both take dayEvent from the same object, so this can change only id_bubble
        // on rows whose dayEvent equals it; a constraint violation throws, which skips the commit
        // and rolls the transaction back.
        return "UPDATE OR ABORT `eventDay_table` SET `id_bubble` = ?,`dayEvent` = ? WHERE `dayEvent` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDay value) {
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getDayEvent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDayEvent());
        }
        if (value.getDayEvent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDayEvent());
        }
      }
    };
    // One compiled DELETE is shared by every clearAllEventDays call; each acquire must be paired
    // with a release so the statement can be reused.
    this.__preparedStmtOfClearAllEventDays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM eventDay_table";
        return _query;
      }
    };
  }

  @Override
  public void insertEventDay(final EventDay eventDay) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfEventDay.insert(eventDay);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearEventDay(final EventDay... eventDay) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per argument inside one transaction, so either all matching days go
      // or none do; an empty call commits a transaction that changes nothing.
      __deletionAdapterOfEventDay.handleMultiple(eventDay);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEventDay(final EventDay eventDay) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEventDay.handle(eventDay);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllEventDays() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement returns for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllEventDays.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllEventDays.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EventDay>> getEventDays(final String idBubble) {
    final String _sql = "SELECT * FROM eventDay_table WHERE id_bubble = ?";
    // Borrows a pooled query with one argument slot; it stays bound for the life of the returned
    // LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idBubble binds NULL, and id_bubble = NULL never matches, so the LiveData then
    // delivers an empty list.
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    // The callable re-runs each time eventDay_table is invalidated while the LiveData is observed;
    // false means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"eventDay_table"}, false, new Callable<List<EventDay>>() {
      @Override
      public List<EventDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfDayEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "dayEvent");
          final List<EventDay> _result = new ArrayList<EventDay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventDay _item;
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpDayEvent;
            if (_cursor.isNull(_cursorIndexOfDayEvent)) {
              _tmpDayEvent = null;
            } else {
              _tmpDayEvent = _cursor.getString(_cursorIndexOfDayEvent);
            }
            _item = new EventDay(_tmpId_bubble,_tmpDayEvent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run reuses the bound query, so it goes back to Room's pool only when this
      // callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
