/*
 * Reads and writes rows of calendarEvents_table for the CalendarEventsDao interface. The
 * constructor prepares one insertion adapter, two delete-or-update adapters and three shared
 * statements. Each write method then runs one of them inside its own transaction on the given
 * database, so a failure rolls its change back. Whole entities pass through the adapters, which
 * map fields to columns by position, while the parametrical update and the clears bind plain
 * strings. The one read returns LiveData that reruns its query when the table changes while it is
 * observed.
 */
package com.melrovex.deltagare.model.calendarEvents;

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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for calendarEvents_table. Dates are stored as epoch milliseconds through
 * ClassStringConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarEventsDao_Impl implements CalendarEventsDao {
  // Database that each method here opens its transactions on, and that owns the shared statements.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CalendarEvents> __insertionAdapterOfCalendarEvents;

  // One converter instance serves both directions: Date to Long when binding, and Long to Date
  // when reading rows.
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  private final EntityDeletionOrUpdateAdapter<CalendarEvents> __deletionAdapterOfCalendarEvents;

  private final EntityDeletionOrUpdateAdapter<CalendarEvents> __updateAdapterOfCalendarEvents;

  // A shared statement is prepared once and reused across calls. Each acquire is paired with a
  // release in a finally block, so the statement is handed back even when execution throws.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCalendarParametrical;

  private final SharedSQLiteStatement __preparedStmtOfClearCalendarAndAllEvents;

  private final SharedSQLiteStatement __preparedStmtOfClearAllCalendars;

  public CalendarEventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarEvents = new EntityInsertionAdapter<CalendarEvents>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT: a constraint violation raises an exception and undoes this statement.
        return "INSERT OR ABORT INTO `calendarEvents_table` (`id`,`id_event`,`id_track`,`track_title`,`title`,`eventDayDay`,`eventStart`,`eventEnd`,`description`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvents value) {
        // Placeholders 1 to 9 follow the column list in the query. A null field binds SQL NULL
        // rather than being skipped, so the positions never shift.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getId_event() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_event());
        }
        if (value.getId_track() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId_track());
        }
        if (value.getTrack_title() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrack_title());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getEventDayDay() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventDayDay());
        }
        final Long _tmp;
        // The start and end dates go through the converter; when it returns null, the column gets
        // NULL.
        _tmp = __classStringConverter.dateToTimestamp(value.getEventStart());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __classStringConverter.dateToTimestamp(value.getEventEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
      }
    };
    this.__deletionAdapterOfCalendarEvents = new EntityDeletionOrUpdateAdapter<CalendarEvents>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone. An entity whose id is null matches no row, since id = NULL
        // is never true in SQL.
        return "DELETE FROM `calendarEvents_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvents value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCalendarEvents = new EntityDeletionOrUpdateAdapter<CalendarEvents>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: the first nine set the nine listed columns, and the tenth repeats the
        // entity's id for the WHERE clause. The row found is the one whose id equals the entity's
        // id, and its id column is rewritten with that same value. An id that is not present
        // updates nothing.
        return "UPDATE OR ABORT `calendarEvents_table` SET `id` = ?,`id_event` = ?,`id_track` = ?,`track_title` = ?,`title` = ?,`eventDayDay` = ?,`eventStart` = ?,`eventEnd` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvents value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getId_event() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_event());
        }
        if (value.getId_track() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId_track());
        }
        if (value.getTrack_title() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrack_title());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getEventDayDay() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventDayDay());
        }
        final Long _tmp;
        _tmp = __classStringConverter.dateToTimestamp(value.getEventStart());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __classStringConverter.dateToTimestamp(value.getEventEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateCalendarParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only title, start, end and description of the row with the given id. The columns
        // id, id_event, id_track, track_title and eventDayDay stay as they were.
        final String _query = "UPDATE calendarEvents_table SET title = ?, eventStart = ?, eventEnd = ?, description = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearCalendarAndAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows with the given id_track in one statement; no other table is touched.
        final String _query = "DELETE FROM calendarEvents_table WHERE id_track = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllCalendars = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this empties the whole table.
        final String _query = "DELETE FROM calendarEvents_table";
        return _query;
      }
    };
  }

  @Override
  public void insertCalendar(final CalendarEvents calendarEvents) {
    // assertNotSuspendingTransaction throws if this blocking call runs inside a suspending Room
    // transaction. If the insert throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalendarEvents.insert(calendarEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearCalendar(final CalendarEvents... calendarEvents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each given entity by its id in one transaction, so either all deletes commit or
      // none do. An empty argument list deletes nothing but still opens and commits a transaction.
      __deletionAdapterOfCalendarEvents.handleMultiple(calendarEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCalendar(final CalendarEvents calendarEvents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the single row matching the entity's id; a missing row is not inserted.
      __updateAdapterOfCalendarEvents.handle(calendarEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCalendarParametrical(final String idCalendarEvent, final String newTitle,
      final String newStart, final String newEnd, final String newDescription) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens. The statement is held from here until the
    // release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCalendarParametrical.acquire();
    // Placeholder order follows the SQL: title, start, end, description, then the id in the WHERE
    // clause. Start and end are bound as the strings passed in.
    int _argIndex = 1;
    if (newTitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newTitle);
    }
    _argIndex = 2;
    if (newStart == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newStart);
    }
    _argIndex = 3;
    if (newEnd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newEnd);
    }
    _argIndex = 4;
    if (newDescription == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newDescription);
    }
    _argIndex = 5;
    if (idCalendarEvent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idCalendarEvent);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is discarded here. An unknown id changes nothing
      // and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCalendarParametrical.release(_stmt);
    }
  }

  @Override
  public void clearCalendarAndAllEvents(final String idTrack) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCalendarAndAllEvents.acquire();
    int _argIndex = 1;
    // A null idTrack binds NULL, and id_track = NULL matches no row, so nothing is deleted.
    if (idTrack == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idTrack);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCalendarAndAllEvents.release(_stmt);
    }
  }

  @Override
  public void clearAllCalendars() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCalendars.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllCalendars.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CalendarEvents>> getCalendarEvents(final String idTrack) {
    // The statement takes one argument. A null idTrack binds NULL and yields an empty list,
    // because id_track = NULL matches nothing.
    final String _sql = "SELECT * FROM calendarEvents_table WHERE id_track = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idTrack == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTrack);
    }
    // The LiveData watches calendarEvents_table, and false means the query runs outside a
    // transaction. The Callable runs on Room's query executor when the LiveData becomes active,
    // and again when the table is invalidated while it is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendarEvents_table"}, false, new Callable<List<CalendarEvents>>() {
      @Override
      public List<CalendarEvents> call() throws Exception {
        // The cursor is closed in finally, so a throw while mapping rows does not leave it open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per run; a missing column throws instead of
          // reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "id_event");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "id_track");
          final int _cursorIndexOfTrackTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "track_title");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfEventDayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDayDay");
          final int _cursorIndexOfEventStart = CursorUtil.getColumnIndexOrThrow(_cursor, "eventStart");
          final int _cursorIndexOfEventEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "eventEnd");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // Sized to the cursor's row count, so the list is allocated once.
          final List<CalendarEvents> _result = new ArrayList<CalendarEvents>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEvents _item;
            final String _tmpId;
            // Each nullable column is checked first, so SQL NULL becomes a null field rather than
            // an empty string or zero.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpId_event;
            if (_cursor.isNull(_cursorIndexOfIdEvent)) {
              _tmpId_event = null;
            } else {
              _tmpId_event = _cursor.getString(_cursorIndexOfIdEvent);
            }
            final String _tmpId_track;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpId_track = null;
            } else {
              _tmpId_track = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpTrack_title;
            if (_cursor.isNull(_cursorIndexOfTrackTitle)) {
              _tmpTrack_title = null;
            } else {
              _tmpTrack_title = _cursor.getString(_cursorIndexOfTrackTitle);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpEventDayDay;
            if (_cursor.isNull(_cursorIndexOfEventDayDay)) {
              _tmpEventDayDay = null;
            } else {
              _tmpEventDayDay = _cursor.getString(_cursorIndexOfEventDayDay);
            }
            final Date _tmpEventStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfEventStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfEventStart);
            }
            // Stored longs turn back into Date through the converter; a NULL column passes null to
            // it.
            _tmpEventStart = __classStringConverter.fromTimestamp(_tmp);
            final Date _tmpEventEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEventEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEventEnd);
            }
            _tmpEventEnd = __classStringConverter.fromTimestamp(_tmp_1);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            // Arguments go to the constructor in the same column order the insert binds them.
            _item = new CalendarEvents(_tmpId,_tmpId_event,_tmpId_track,_tmpTrack_title,_tmpTitle,_tmpEventDayDay,_tmpEventStart,_tmpEventEnd,_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object goes back to Room's pool only when this Callable is garbage collected. It
      // is not released after each run, because each rerun reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no converters that must be supplied from outside; the one converter used here is
  // created by its field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
