/*
 * Reads every row of eventDay_table as a day and pairs it with the rows of calendarEvents_table
 * whose eventDayDay equals that day's dayEvent, handing the result out as LiveData. The day query
 * runs first and collects each distinct dayEvent into a map of empty lists. The relation fetch
 * then fills those lists with a second query built on an IN list, split into chunks when the keys
 * outnumber the bind parameter limit. A second pass over the same day cursor builds one
 * CalendarDayWithEvents per row from the filled map. Both queries run in one transaction, and the
 * LiveData runs the whole load again whenever either table changes.
 */
package com.melrovex.kauevent.model.calendarDayWithEvents;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.melrovex.deltagare.model.ClassStringConverter;
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents;
import com.melrovex.deltagare.model.eventDay.EventDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Each row of eventDay_table with the events of calendarEvents_table whose eventDayDay equals its
 * dayEvent.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarDayWithEventsDao_Impl implements CalendarDayWithEventsDao {
  // Database that runs both queries, owns the transaction and supplies the invalidation tracker
  // behind the LiveData.
  private final RoomDatabase __db;

  // Turns the stored eventStart and eventEnd longs into Date objects while events are built.
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  public CalendarDayWithEventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Queries nothing itself: the returned LiveData runs the Callable when observed and again after
  // writes to either listed table.
  @Override
  public LiveData<List<CalendarDayWithEvents>> getDayWithEvents() {
    final String _sql = "SELECT * FROM eventDay_table";
    // Acquired once with no bind arguments and reused by every run of the Callable, so it is
    // released only in finalize rather than after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendarEvents_table","eventDay_table"}, true, new Callable<List<CalendarDayWithEvents>>() {
      @Override
      public List<CalendarDayWithEvents> call() throws Exception {
        // The day query and the events query share one transaction, so the days and their events
        // come from the same state of the database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
            final int _cursorIndexOfDayEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "dayEvent");
            // ArrayMap accepts a null key, so a day with a null dayEvent still gets an entry.
            final ArrayMap<String, ArrayList<CalendarEvents>> _collectionEvents = new ArrayMap<String, ArrayList<CalendarEvents>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfDayEvent);
              // Days sharing a dayEvent share one list: only the first of them creates it, so
              // events are fetched once per distinct day.
              if (_collectionEvents.get(_tmpKey) == null) {
                _collectionEvents.put(_tmpKey, new ArrayList<CalendarEvents>());
              }
            }
            // Rewinds to before the first row so that the second loop walks the same rows again.
            _cursor.moveToPosition(-1);
            // Fills the map's lists in place; the lists the next loop reads are those same
            // objects.
            __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(_collectionEvents);
            final List<CalendarDayWithEvents> _result = new ArrayList<CalendarDayWithEvents>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final CalendarDayWithEvents _item;
              final EventDay _tmpDay;
              // The day is null only when both of its columns are NULL; with one NULL the EventDay
              // is still built, holding null for that field.
              if (! (_cursor.isNull(_cursorIndexOfIdBubble) && _cursor.isNull(_cursorIndexOfDayEvent))) {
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
                _tmpDay = new EventDay(_tmpId_bubble,_tmpDayEvent);
              }  else  {
                _tmpDay = null;
              }
              final ArrayList<CalendarEvents> _tmpEventsCollection;
              // Looks the list up by the same column value the first pass used as key, so each row
              // finds the list the fetch filled.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDayEvent);
              _tmpEventsCollection = _collectionEvents.get(_tmpKey_1);
              final ArrayList<CalendarEvents> _tmpEventsCollection_1;
              // A day whose key has no list in the map gets a fresh empty one, so every item
              // carries a non-null collection.
              if (_tmpEventsCollection == null) {
                _tmpEventsCollection_1 = new ArrayList<CalendarEvents>();
              } else {
                _tmpEventsCollection_1 = _tmpEventsCollection;
              }
              _item = new CalendarDayWithEvents(_tmpDay,_tmpEventsCollection_1);
              _result.add(_item);
            }
            // Marked successful only once every row is built; an exception before this ends the
            // transaction without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement must outlive every run of the Callable, so it goes back to Room's pool
        // only when the Callable is collected.
        _statement.release();
      }
    });
  }

  // Reports no required type converters; the timestamp converter is created directly as a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Adds to each list in _map the events whose eventDayDay equals its key, mutating the lists and
  // returning nothing. An empty map returns at once, so no query with an empty IN list is ever
  // built.
  private void __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(
      final ArrayMap<String, ArrayList<CalendarEvents>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the SQLite bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys go into chunks in map order, and each chunk holds the same list objects as _map, so
      // filling a chunk fills the caller's map. With keys 2.5 times the limit, two full chunks are
      // fetched inside the loop and the half chunk after it.
      ArrayMap<String, ArrayList<CalendarEvents>> _tmpInnerMap = new ArrayMap<String, ArrayList<CalendarEvents>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<CalendarEvents>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(_tmpInnerMap);
      }
      // Every key was handled through a chunk, each small enough to take the direct query path on
      // its recursive call.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`id_event`,`id_track`,`track_title`,`title`,`eventDayDay`,`eventStart`,`eventEnd`,`description` FROM `calendarEvents_table` WHERE `eventDayDay` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so the IN list takes exactly as many parameters as the loop below
    // binds.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1; keys are bound in the key set's order, one per placeholder.
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key binds SQL NULL, which an IN comparison never matches, so a day with a null
      // dayEvent keeps an empty list.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "eventDayDay");
      // When the result has no eventDayDay column, no event can be matched to a day and the lists
      // stay as they are.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions follow the column order written in the SELECT above; reordering those
      // columns means changing these too.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfIdEvent = 1;
      final int _cursorIndexOfIdTrack = 2;
      final int _cursorIndexOfTrackTitle = 3;
      final int _cursorIndexOfTitle = 4;
      final int _cursorIndexOfEventDayDay = 5;
      final int _cursorIndexOfEventStart = 6;
      final int _cursorIndexOfEventEnd = 7;
      final int _cursorIndexOfDescription = 8;
      while(_cursor.moveToNext()) {
        // Each event row goes to the list of the day it names; a row whose day has no list in this
        // map is skipped.
        final ArrayList<CalendarEvents> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final CalendarEvents _item_1;
          final String _tmpId;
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
          // Read as Long so that a NULL column stays distinct from zero before the converter turns
          // it into a Date; NULL reaches the converter as null.
          final Date _tmpEventStart;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfEventStart)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfEventStart);
          }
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
          // Arguments follow the same order as the SELECT's columns.
          _item_1 = new CalendarEvents(_tmpId,_tmpId_event,_tmpId_track,_tmpTrack_title,_tmpTitle,_tmpEventDayDay,_tmpEventStart,_tmpEventEnd,_tmpDescription);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
