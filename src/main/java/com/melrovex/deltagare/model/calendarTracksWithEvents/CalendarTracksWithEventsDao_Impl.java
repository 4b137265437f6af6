/*
 * Loads every track together with its calendar events as one LiveData list, refreshed when either
 * tracks_table or calendarEvents_table changes. The query callback reads the tracks cursor twice.
 * The first pass collects each distinct id_track into a map of empty event lists; after rewinding,
 * the second pass builds one result per track row. Between the passes a helper fills those lists
 * with a second query over calendarEvents_table using an IN clause, batching the keys when they
 * exceed the bind parameter limit. Event start and end times are stored as numbers and turned into
 * Date values through the converter field.
 */
package com.melrovex.deltagare.model.calendarTracksWithEvents;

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
import com.melrovex.deltagare.model.calendarTracks.CalendarTracks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CalendarTracksWithEventsDao_Impl implements CalendarTracksWithEventsDao {
  private final RoomDatabase __db;

  /**
   * Used only for eventStart and eventEnd, to turn stored long values into Date.
   */
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  public CalendarTracksWithEventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<List<CalendarTracksWithEvents>> getTrackWithEvents() {
    final String _sql = "SELECT * from tracks_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are observed because the result mixes track rows with event rows, so a change to
    // either table re-runs call().
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendarEvents_table","tracks_table"}, false, new Callable<List<CalendarTracksWithEvents>>() {
      @Override
      public List<CalendarTracksWithEvents> call() throws Exception {
        // Passing true lets DBUtil copy the cursor into memory when needed, which suits a cursor
        // that is traversed twice below.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "id_track");
          final int _cursorIndexOfTittle = CursorUtil.getColumnIndexOrThrow(_cursor, "tittle");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // Keys are id_track values, and each maps to the list that will receive that track's
          // events. A repeated id_track adds no second entry, so rows with the same id share one
          // list object.
          final ArrayMap<String, ArrayList<CalendarEvents>> _collectionCalendarEvents = new ArrayMap<String, ArrayList<CalendarEvents>>();
          while (_cursor.moveToNext()) {
            // A NULL id_track becomes a null key, which ArrayMap accepts.
            final String _tmpKey = _cursor.getString(_cursorIndexOfIdTrack);
            if (_collectionCalendarEvents.get(_tmpKey) == null) {
              _collectionCalendarEvents.put(_tmpKey, new ArrayList<CalendarEvents>());
            }
          }
          // Rewinds to before the first row so the second moveToNext loop starts again at row 0.
          // Without this, that loop would see no rows.
          _cursor.moveToPosition(-1);
          // Must run after the key pass and before the build pass, because it fills the very list
          // objects stored in the map.
          __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(_collectionCalendarEvents);
          final List<CalendarTracksWithEvents> _result = new ArrayList<CalendarTracksWithEvents>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarTracksWithEvents _item;
            final CalendarTracks _tmpCalendarTracks;
            // A track object is built unless all four columns are NULL. In that case the item
            // carries a null track but still gets an events list.
            if (! (_cursor.isNull(_cursorIndexOfIdBubble) && _cursor.isNull(_cursorIndexOfIdTrack) && _cursor.isNull(_cursorIndexOfTittle) && _cursor.isNull(_cursorIndexOfPosition))) {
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
              _tmpCalendarTracks = new CalendarTracks(_tmpId_bubble,_tmpId_track,_tmpTittle,_tmpPosition);
            }  else  {
              _tmpCalendarTracks = null;
            }
            final ArrayList<CalendarEvents> _tmpCalendarEventsCollection;
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIdTrack);
            _tmpCalendarEventsCollection = _collectionCalendarEvents.get(_tmpKey_1);
            final ArrayList<CalendarEvents> _tmpCalendarEventsCollection_1;
            // Falls back to a fresh empty list so every item's events collection is non-null.
            if (_tmpCalendarEventsCollection == null) {
              _tmpCalendarEventsCollection_1 = new ArrayList<CalendarEvents>();
            } else {
              _tmpCalendarEventsCollection_1 = _tmpCalendarEventsCollection;
            }
            _item = new CalendarTracksWithEvents(_tmpCalendarTracks,_tmpCalendarEventsCollection_1);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills the lists in _map in place with events whose id_track equals a key. It returns nothing,
   * because the results travel through the list objects the caller already holds.
   */
  private void __fetchRelationshipcalendarEventsTableAscomMelrovexDeltagareModelCalendarEventsCalendarEvents(
      final ArrayMap<String, ArrayList<CalendarEvents>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map sends no query and leaves nothing to fill.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the SQLite bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<CalendarEvents>> _tmpInnerMap = new ArrayMap<String, ArrayList<CalendarEvents>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Example: with a limit L and 2L + 5 keys, this loop makes recursive calls with L, L and
        // then 5 keys. The inner maps hold the same list objects as _map, so events added there
        // show up in the caller's lists.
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
      // Returning here keeps the full key set from ever being bound in one statement once it
      // exceeds the limit.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`id_event`,`id_track`,`track_title`,`title`,`eventDayDay`,`eventStart`,`eventEnd`,`description` FROM `calendarEvents_table` WHERE `id_track` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so three keys give IN (?,?,?), matching _argCount below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key binds NULL, which an IN test never matches, so a track with a NULL id_track
      // receives no events.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id_track");
      // If the result lacks an id_track column, rows cannot be routed to a list, so every list
      // stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed indexes follow the column order written in the SELECT above, so that column
      // list and these numbers must change together.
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
        final ArrayList<CalendarEvents> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        // An event row is added only when its id_track is a key of this map.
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
          final Date _tmpEventStart;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfEventStart)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfEventStart);
          }
          // A NULL column is passed on as a null Long, and the resulting Date is whatever the
          // converter returns for it.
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
          _item_1 = new CalendarEvents(_tmpId,_tmpId_event,_tmpId_track,_tmpTrack_title,_tmpTitle,_tmpEventDayDay,_tmpEventStart,_tmpEventEnd,_tmpDescription);
          // Events are appended in cursor order. The query has no ORDER BY, so the order of events
          // within a list is not defined.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
