/*
 * Loads one tab_table row together with every bubble_table row whose tab_id equals that tab's
 * id_tab, and exposes the pair as observed TabsWithBubbles. getTabWithBubbles first scans the tab
 * cursor and adds each id_tab value as a key of an ArrayMap, mapped to an empty list. The private
 * fetch method then queries bubble_table for those keys and appends each Bubble to the list under
 * its tab_id. Finally the first tab row is built and paired with its list. The LiveData watches
 * both tables, so a change to either reruns the whole load.
 */
package com.melrovex.deltagare.model.tabsWithBubbles;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.melrovex.deltagare.model.bubble.Bubble;
import com.melrovex.deltagare.model.tabs.Tabs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabsWithBubblesDao_Impl implements TabsWithBubblesDao {
  private final RoomDatabase __db;

  public TabsWithBubblesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<TabsWithBubbles> getTabWithBubbles(final String idTab) {
    // SELECT * means column positions are looked up by name below, and a column missing from
    // tab_table throws.
    final String _sql = "SELECT * from tab_table WHERE id_tab = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idTab == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTab);
    }
    // Listing both tables makes bubble edits refresh the result as well as tab edits, since the
    // result depends on both.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bubble_table","tab_table"}, false, new Callable<TabsWithBubbles>() {
      @Override
      public TabsWithBubbles call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfIdTab = CursorUtil.getColumnIndexOrThrow(_cursor, "id_tab");
          final int _cursorIndexOfIdProject = CursorUtil.getColumnIndexOrThrow(_cursor, "id_project");
          final int _cursorIndexOfProjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "project_title");
          final androidx.collection.ArrayMap<String, ArrayList<Bubble>> _collectionBubble = new androidx.collection.ArrayMap<String, ArrayList<Bubble>>();
          // First pass: register each tab key once with an empty list, so the fetch has exactly
          // the keys to query and a tab with no bubbles still ends up with a list; repeated keys
          // are skipped by the null check.
          while(_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfIdTab);
            if (_collectionBubble.get(_tmpKey) == null) {
              _collectionBubble.put(_tmpKey, new ArrayList<Bubble>());
            }
          }
          // Rewinds the cursor after the key scan so its rows can be read again to build the
          // result.
          _cursor.moveToPosition(-1);
          // Fills the lists in place: the map's values are the same ArrayList objects read back
          // below.
          __fetchRelationshipbubbleTableAscomMelrovexDeltagareModelBubbleBubble(_collectionBubble);
          final TabsWithBubbles _result;
          if (_cursor.moveToFirst()) {
            final Tabs _tmpTab;
            // The Tabs part becomes null only when all three columns are NULL; any non-null column
            // produces a Tabs with the remaining fields left null.
            if ( ! (_cursor.isNull(_cursorIndexOfIdTab) && _cursor.isNull(_cursorIndexOfIdProject) && _cursor.isNull(_cursorIndexOfProjectTitle))) {
              final String _tmpId_tab;
              if (_cursor.isNull(_cursorIndexOfIdTab)) {
                _tmpId_tab = null;
              } else {
                _tmpId_tab = _cursor.getString(_cursorIndexOfIdTab);
              }
              final String _tmpId_project;
              if (_cursor.isNull(_cursorIndexOfIdProject)) {
                _tmpId_project = null;
              } else {
                _tmpId_project = _cursor.getString(_cursorIndexOfIdProject);
              }
              final String _tmpProject_title;
              if (_cursor.isNull(_cursorIndexOfProjectTitle)) {
                _tmpProject_title = null;
              } else {
                _tmpProject_title = _cursor.getString(_cursorIndexOfProjectTitle);
              }
              _tmpTab = new Tabs(_tmpId_tab,_tmpId_project,_tmpProject_title);
            } else {
              _tmpTab = null;
            }
            // Falls back to a new empty list if the key is absent from the map, so the result
            // carries a non-null bubble list.
            ArrayList<Bubble> _tmpBubblesCollection = _collectionBubble.get(_cursor.getString(_cursorIndexOfIdTab));
            if (_tmpBubblesCollection == null) {
              _tmpBubblesCollection = new ArrayList<Bubble>();
            }
            _result = new TabsWithBubbles(_tmpTab,_tmpBubblesCollection);
          } else {
            // No row with this id gives a null observed value, not a TabsWithBubbles with an empty
            // tab.
            _result = null;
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

  // Empty because every column is read as a string, an int, or an integer turned into a boolean,
  // none of which needs a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Appends to the lists already in the given map, keyed by tab_id; it returns nothing and never
  // adds or removes keys.
  private void __fetchRelationshipbubbleTableAscomMelrovexDeltagareModelBubbleBubble(
      final androidx.collection.ArrayMap<String, ArrayList<Bubble>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means nothing to look up; returning early also avoids building an empty IN ()
    // clause.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps bind parameters per statement, so larger key sets are split into chunks of at
    // most RoomDatabase.MAX_BIND_PARAMETER_CNT, each handled by a recursive call. With limit L and
    // 2L + 3 keys, two full chunks of L are fetched inside the loop and the leftover 3 after it.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.ArrayMap<String, ArrayList<Bubble>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Bubble>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk maps hold the same list objects as _map, so rows fetched per chunk land in the
        // caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once and replaced with a fresh map, and the counter restarts
        // at 0.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipbubbleTableAscomMelrovexDeltagareModelBubbleBubble(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Bubble>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; when the key count is an exact multiple of the limit the
      // counter is already 0 and nothing more runs.
      if(_tmpIndex > 0) {
        __fetchRelationshipbubbleTableAscomMelrovexDeltagareModelBubbleBubble(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id_bubble`,`id_project`,`title`,`icon`,`position`,`color`,`textColor`,`backgroundColor`,`params`,`tab_id`,`link`,`textBatch`,`id_batch`,`calendarType`,`presentationInformation`,`visibility` FROM `bubble_table` WHERE `tab_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so the argument count below equals the number of keys bound in the
    // loop that follows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order, matching placeholder positions 1 upward; a null key is
    // bound as NULL, which no tab_id matches under IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Returns -1 instead of throwing when the key column is missing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tab_id");
      // Without the key column no row can be placed in a list, so the lists are left as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions follow the explicit column list in the SELECT above, so reordering
      // that list means changing them too.
      final int _cursorIndexOfIdBubble = 0;
      final int _cursorIndexOfIdProject = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfIcon = 3;
      final int _cursorIndexOfPosition = 4;
      final int _cursorIndexOfColor = 5;
      final int _cursorIndexOfTextColor = 6;
      final int _cursorIndexOfBackgroundColor = 7;
      final int _cursorIndexOfParams = 8;
      final int _cursorIndexOfTabId = 9;
      final int _cursorIndexOfLink = 10;
      final int _cursorIndexOfTextBatch = 11;
      final int _cursorIndexOfIdBatch = 12;
      final int _cursorIndexOfCalendarType = 13;
      final int _cursorIndexOfPresentationInformation = 14;
      final int _cursorIndexOfVisibility = 15;
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // A row whose tab_id is not one of the requested keys gets no list and is skipped rather
        // than added as a new entry.
        final ArrayList<Bubble> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Bubble _item_1;
          final String _tmpId_bubble;
          if (_cursor.isNull(_cursorIndexOfIdBubble)) {
            _tmpId_bubble = null;
          } else {
            _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
          }
          final String _tmpId_project;
          if (_cursor.isNull(_cursorIndexOfIdProject)) {
            _tmpId_project = null;
          } else {
            _tmpId_project = _cursor.getString(_cursorIndexOfIdProject);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpIcon;
          if (_cursor.isNull(_cursorIndexOfIcon)) {
            _tmpIcon = null;
          } else {
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          }
          final int _tmpPosition;
          // position is an int and is read with no NULL test, unlike the string columns around it.
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpTextColor;
          if (_cursor.isNull(_cursorIndexOfTextColor)) {
            _tmpTextColor = null;
          } else {
            _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
          }
          final String _tmpBackgroundColor;
          if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
            _tmpBackgroundColor = null;
          } else {
            _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
          }
          final boolean _tmpParams;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfParams);
          // Booleans are stored as integers: 0 reads as false and any other value, such as 1 or 2,
          // reads as true.
          _tmpParams = _tmp != 0;
          final String _tmpTab_id;
          if (_cursor.isNull(_cursorIndexOfTabId)) {
            _tmpTab_id = null;
          } else {
            _tmpTab_id = _cursor.getString(_cursorIndexOfTabId);
          }
          final String _tmpLink;
          if (_cursor.isNull(_cursorIndexOfLink)) {
            _tmpLink = null;
          } else {
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
          }
          final String _tmpTextBatch;
          if (_cursor.isNull(_cursorIndexOfTextBatch)) {
            _tmpTextBatch = null;
          } else {
            _tmpTextBatch = _cursor.getString(_cursorIndexOfTextBatch);
          }
          final String _tmpId_batch;
          if (_cursor.isNull(_cursorIndexOfIdBatch)) {
            _tmpId_batch = null;
          } else {
            _tmpId_batch = _cursor.getString(_cursorIndexOfIdBatch);
          }
          final String _tmpCalendarType;
          if (_cursor.isNull(_cursorIndexOfCalendarType)) {
            _tmpCalendarType = null;
          } else {
            _tmpCalendarType = _cursor.getString(_cursorIndexOfCalendarType);
          }
          final String _tmpPresentationInformation;
          if (_cursor.isNull(_cursorIndexOfPresentationInformation)) {
            _tmpPresentationInformation = null;
          } else {
            _tmpPresentationInformation = _cursor.getString(_cursorIndexOfPresentationInformation);
          }
          final boolean _tmpVisibility;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfVisibility);
          // Same integer-to-boolean rule as params.
          _tmpVisibility = _tmp_1 != 0;
          _item_1 = new Bubble(_tmpId_bubble,_tmpId_project,_tmpTitle,_tmpIcon,_tmpPosition,_tmpColor,_tmpTextColor,_tmpBackgroundColor,_tmpParams,_tmpTab_id,_tmpLink,_tmpTextBatch,_tmpId_batch,_tmpCalendarType,_tmpPresentationInformation,_tmpVisibility);
          // Appended to the list shared with the caller's map, keeping the order in which the
          // cursor returned rows.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
