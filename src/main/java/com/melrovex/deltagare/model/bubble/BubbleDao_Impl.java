/*
 * Stores, updates, deletes and reads Bubble rows in the SQLite table bubble_table through a Room
 * database. The constructor builds three adapters and two reusable statements. The adapters handle
 * whole-entity insert, delete and full update, each finding the row by id_bubble where it needs
 * one. The two statements delete a project's rows and update a subset of columns. Each write
 * method checks it is not inside a suspending transaction, opens a transaction, runs its statement
 * and ends the transaction in a finally block, so a thrown error rolls the write back. The three
 * read methods bind their argument once and return LiveData from the invalidation tracker, whose
 * Callable re-runs the query and maps cursor rows to Bubble objects whenever bubble_table changes.
 */
package com.melrovex.deltagare.model.bubble;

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

/**
 * Holds no mutable state of its own: every field is final and set once in the constructor from the
 * database passed in.
 */
@SuppressWarnings("unchecked")
public final class BubbleDao_Impl implements BubbleDao {
  /**
   * Database whose transactions wrap each write and whose invalidation tracker drives the LiveData
   * reads; every adapter and statement below is built on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Bubble as one row of sixteen columns; with OR ABORT a constraint conflict makes
   * the statement abort and the insert throw, instead of replacing or skipping the existing row.
   */
  private final EntityInsertionAdapter<Bubble> __insertionAdapterOfBubble;

  /**
   * Deletes by id_bubble alone; every other field of the Bubble passed in is ignored, so a Bubble
   * carrying only the right id is enough to remove its row.
   */
  private final EntityDeletionOrUpdateAdapter<Bubble> __deletionAdapterOfBubble;

  /**
   * Overwrites all sixteen columns of the row whose id_bubble matches the Bubble's own id_bubble.
   */
  private final EntityDeletionOrUpdateAdapter<Bubble> __updateAdapterOfBubble;

  /**
   * Compiled once and reused: each caller must acquire it, bind, execute and then release it, so
   * the next acquire can hand out the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearProjectBubbles;

  /**
   * Updates ten columns by id_bubble and leaves id_project, color, textColor, backgroundColor and
   * tab_id as they are, unlike the full update adapter.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBubbleParametrical;

  public BubbleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBubble = new EntityInsertionAdapter<Bubble>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder order: bind must fill index 1 with id_bubble
        // through index 16 with visibility, so adding or moving a column needs the same change in
        // both places.
        return "INSERT OR ABORT INTO `bubble_table` (`id_bubble`,`id_project`,`title`,`icon`,`position`,`color`,`textColor`,`backgroundColor`,`params`,`tab_id`,`link`,`textBatch`,`id_batch`,`calendarType`,`presentationInformation`,`visibility`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bubble value) {
        // Each String field is bound as SQL NULL when it is null, because bindString does not
        // accept a null value; the same pattern repeats for every String column below.
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getId_project() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_project());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        // position is a primitive int, so it needs no null branch and is widened to long for
        // binding.
        stmt.bindLong(5, value.getPosition());
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextColor());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        final int _tmp;
        // Booleans are stored as integers: true binds 1 and false binds 0, which the reads below
        // decode by treating any nonzero value as true.
        _tmp = value.getParams() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getTab_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTab_id());
        }
        if (value.getLink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLink());
        }
        if (value.getTextBatch() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTextBatch());
        }
        if (value.getId_batch() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId_batch());
        }
        if (value.getCalendarType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCalendarType());
        }
        if (value.getPresentationInformation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPresentationInformation());
        }
        final int _tmp_1;
        // visibility uses the same 1/0 encoding, and getAllBubbles relies on it when it binds its
        // own flag for comparison.
        _tmp_1 = value.getVisibility() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
      }
    };
    this.__deletionAdapterOfBubble = new EntityDeletionOrUpdateAdapter<Bubble>(__db) {
      @Override
      public String createQuery() {
        // The only placeholder is the id, so bind supplies nothing else.
        return "DELETE FROM `bubble_table` WHERE `id_bubble` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bubble value) {
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
      }
    };
    this.__updateAdapterOfBubble = new EntityDeletionOrUpdateAdapter<Bubble>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: the first sixteen set the columns in the same order as the
        // insert, and the seventeenth picks the row in the WHERE clause.
        return "UPDATE OR ABORT `bubble_table` SET `id_bubble` = ?,`id_project` = ?,`title` = ?,`icon` = ?,`position` = ?,`color` = ?,`textColor` = ?,`backgroundColor` = ?,`params` = ?,`tab_id` = ?,`link` = ?,`textBatch` = ?,`id_batch` = ?,`calendarType` = ?,`presentationInformation` = ?,`visibility` = ? WHERE `id_bubble` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bubble value) {
        if (value.getId_bubble() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_bubble());
        }
        if (value.getId_project() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_project());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        stmt.bindLong(5, value.getPosition());
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextColor());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        final int _tmp;
        _tmp = value.getParams() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getTab_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTab_id());
        }
        if (value.getLink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLink());
        }
        if (value.getTextBatch() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTextBatch());
        }
        if (value.getId_batch() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId_batch());
        }
        if (value.getCalendarType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCalendarType());
        }
        if (value.getPresentationInformation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPresentationInformation());
        }
        final int _tmp_1;
        _tmp_1 = value.getVisibility() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        // Placeholder 17 repeats id_bubble for the WHERE clause. Because the same value also fills
        // placeholder 1, the key written always equals the key searched, so this update cannot
        // change a row's id. A Bubble whose id has no row changes nothing.
        if (value.getId_bubble() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId_bubble());
        }
      }
    };
    this.__preparedStmtOfClearProjectBubbles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null id_project the bound NULL compares as unknown in SQL, so no row matches and
        // nothing is deleted, including rows whose own id_project is NULL.
        final String _query = "DELETE FROM bubble_table WHERE id_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBubbleParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the argIndex values in updateBubbleParametrical: title
        // is 1, visibility is 10 and the id in the WHERE clause is 11.
        final String _query = "UPDATE bubble_table SET title = ?, icon = ?, position = ?, params = ?, link = ?, textBatch = ?, id_batch = ?, calendarType = ?, presentationInformation = ?, visibility = ? WHERE id_bubble= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertBubble(final Bubble bubble) {
    // Room's guard that throws if this blocking call runs while a suspending transaction is open
    // on the database.
    __db.assertNotSuspendingTransaction();
    // Even a single insert runs in an explicit transaction, so a failure inside the adapter leaves
    // the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBubble.insert(bubble);
      // When insert throws, this line is skipped, and endTransaction in the finally block then
      // rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearBubble(final Bubble... bubble) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside this one transaction, so if any
      // delete throws, none of them stay. An id with no row deletes zero rows, and an empty array
      // commits an empty transaction.
      __deletionAdapterOfBubble.handleMultiple(bubble);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBubble(final Bubble bubble) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of rows changed, which is dropped here, so callers cannot tell
      // whether a row with that id existed.
      __updateAdapterOfBubble.handle(bubble);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearProjectBubbles(final String id_project) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens, and the finally
    // block below must release it on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearProjectBubbles.acquire();
    int _argIndex = 1;
    if (id_project == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id_project);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; a project with no bubbles deletes zero rows
      // without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement goes back for reuse whether the
      // delete succeeded or threw.
      __preparedStmtOfClearProjectBubbles.release(_stmt);
    }
  }

  /**
   * Binds its arguments in placeholder order, not parameter order: idBubble comes first in the
   * signature but last in the SQL. For example, updateBubbleParametrical("b1", "Home", null, 3,
   * true, …) binds "Home" at 1, NULL at 2, 3 at 3, 1 at 4 and "b1" at 11.
   */
  @Override
  public void updateBubbleParametrical(final String idBubble, final String newTitle,
      final String newIcon, final int newPosition, final boolean newParams, final String newLink,
      final String newTextBatch, final String newIdBatch, final String newCalendarType,
      final String newPresentationInformation, final boolean newVisibility) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBubbleParametrical.acquire();
    int _argIndex = 1;
    // A null argument writes SQL NULL into that column rather than keeping the old value, so
    // callers must pass every current value they want kept.
    if (newTitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newTitle);
    }
    _argIndex = 2;
    if (newIcon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newIcon);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, newPosition);
    _argIndex = 4;
    final int _tmpParams;
    // newParams becomes 1 or 0, the same encoding the adapters use, so reads decode it the same
    // way.
    _tmpParams = newParams ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmpParams);
    _argIndex = 5;
    if (newLink == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newLink);
    }
    _argIndex = 6;
    if (newTextBatch == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newTextBatch);
    }
    _argIndex = 7;
    if (newIdBatch == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newIdBatch);
    }
    _argIndex = 8;
    if (newCalendarType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newCalendarType);
    }
    _argIndex = 9;
    if (newPresentationInformation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPresentationInformation);
    }
    _argIndex = 10;
    final int _tmp;
    _tmp = newVisibility ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 11;
    // A null idBubble binds NULL, which matches no row in the WHERE clause, so the call then
    // updates nothing.
    if (idBubble == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idBubble);
    }
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded; an unknown idBubble is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBubbleParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<Bubble> getBubble(final String idBubble) {
    // Columns are listed explicitly and read back by fixed position 0 to 15 below, so reordering
    // this SELECT changes which field each index fills.
    final String _sql = "SELECT id_bubble,id_project,title,icon,position,color,textColor,backgroundColor,params,tab_id,link,textBatch,id_batch,calendarType, presentationInformation, visibility FROM bubble_table WHERE id_bubble = ?";
    // Takes a pooled query with room for one argument; it is bound once here and reused by every
    // later run of the Callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    // The LiveData re-runs call whenever a write invalidates bubble_table, even a write to a
    // different bubble. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bubble_table"}, false, new Callable<Bubble>() {
      @Override
      public Bubble call() throws Exception {
        // The cursor is read directly without being copied, and the finally block closes it even
        // when building a Bubble throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Bubble _result;
          // Only the first row is used. When no row has this id, or idBubble was null, the
          // LiveData emits null, so observers must handle a missing bubble.
          if(_cursor.moveToFirst()) {
            final String _tmpId_bubble;
            if (_cursor.isNull(0)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(0);
            }
            final String _tmpId_project;
            if (_cursor.isNull(1)) {
              _tmpId_project = null;
            } else {
              _tmpId_project = _cursor.getString(1);
            }
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            final String _tmpIcon;
            if (_cursor.isNull(3)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(3);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(4);
            final String _tmpColor;
            if (_cursor.isNull(5)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(5);
            }
            final String _tmpTextColor;
            if (_cursor.isNull(6)) {
              _tmpTextColor = null;
            } else {
              _tmpTextColor = _cursor.getString(6);
            }
            final String _tmpBackgroundColor;
            if (_cursor.isNull(7)) {
              _tmpBackgroundColor = null;
            } else {
              _tmpBackgroundColor = _cursor.getString(7);
            }
            final boolean _tmpParams;
            final int _tmp;
            // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(8);
            _tmpParams = _tmp != 0;
            final String _tmpTab_id;
            if (_cursor.isNull(9)) {
              _tmpTab_id = null;
            } else {
              _tmpTab_id = _cursor.getString(9);
            }
            final String _tmpLink;
            if (_cursor.isNull(10)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(10);
            }
            final String _tmpTextBatch;
            if (_cursor.isNull(11)) {
              _tmpTextBatch = null;
            } else {
              _tmpTextBatch = _cursor.getString(11);
            }
            final String _tmpId_batch;
            if (_cursor.isNull(12)) {
              _tmpId_batch = null;
            } else {
              _tmpId_batch = _cursor.getString(12);
            }
            final String _tmpCalendarType;
            if (_cursor.isNull(13)) {
              _tmpCalendarType = null;
            } else {
              _tmpCalendarType = _cursor.getString(13);
            }
            final String _tmpPresentationInformation;
            if (_cursor.isNull(14)) {
              _tmpPresentationInformation = null;
            } else {
              _tmpPresentationInformation = _cursor.getString(14);
            }
            final boolean _tmpVisibility;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(15);
            _tmpVisibility = _tmp_1 != 0;
            // The arguments follow the Bubble constructor's parameter order, which matches the
            // SELECT column order, so index 4 feeds position and index 15 feeds visibility.
            _result = new Bubble(_tmpId_bubble,_tmpId_project,_tmpTitle,_tmpIcon,_tmpPosition,_tmpColor,_tmpTextColor,_tmpBackgroundColor,_tmpParams,_tmpTab_id,_tmpLink,_tmpTextBatch,_tmpId_batch,_tmpCalendarType,_tmpPresentationInformation,_tmpVisibility);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement must outlive every re-run of the query, so it goes back to the pool
        // only when this Callable is finalized, not after any single run.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Bubble>> getProjectBubbles(final String id_project) {
    // SELECT * returns columns in table order, so they are looked up by name below rather than by
    // fixed index. Rows come back sorted by position ascending, with no defined order among equal
    // positions.
    final String _sql = "SELECT * FROM bubble_table WHERE id_project = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_project == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_project);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"bubble_table"}, false, new Callable<List<Bubble>>() {
      @Override
      public List<Bubble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws when a named column is absent from the result, so a
          // renamed column fails at the first emission rather than filling the wrong field.
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdProject = CursorUtil.getColumnIndexOrThrow(_cursor, "id_project");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_id");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfTextBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "textBatch");
          final int _cursorIndexOfIdBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "id_batch");
          final int _cursorIndexOfCalendarType = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarType");
          final int _cursorIndexOfPresentationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "presentationInformation");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          // The list is sized from the row count; a project with no bubbles, or a null id_project,
          // yields an empty list rather than null.
          final List<Bubble> _result = new ArrayList<Bubble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bubble _item;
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
            _tmpVisibility = _tmp_1 != 0;
            // Each row becomes a new Bubble appended in cursor order, which keeps the ORDER BY
            // position sort.
            _item = new Bubble(_tmpId_bubble,_tmpId_project,_tmpTitle,_tmpIcon,_tmpPosition,_tmpColor,_tmpTextColor,_tmpBackgroundColor,_tmpParams,_tmpTab_id,_tmpLink,_tmpTextBatch,_tmpId_batch,_tmpCalendarType,_tmpPresentationInformation,_tmpVisibility);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getBubble, the pooled statement is held until this Callable is finalized, because
        // the LiveData may repeat the query after any change.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Bubble>> getAllBubbles(final boolean visible) {
    // Selects either the shown or the hidden bubbles across all projects at once, sorted by
    // position.
    final String _sql = "SELECT * FROM bubble_table WHERE visibility = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0 to match how visibility is written: true returns rows stored
    // with 1, and false returns rows stored with 0.
    _tmp = visible ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bubble_table"}, false, new Callable<List<Bubble>>() {
      @Override
      public List<Bubble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfIdProject = CursorUtil.getColumnIndexOrThrow(_cursor, "id_project");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_id");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfTextBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "textBatch");
          final int _cursorIndexOfIdBatch = CursorUtil.getColumnIndexOrThrow(_cursor, "id_batch");
          final int _cursorIndexOfCalendarType = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarType");
          final int _cursorIndexOfPresentationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "presentationInformation");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          // When no bubble has the requested visibility, the loop never runs and observers receive
          // an empty list.
          final List<Bubble> _result = new ArrayList<Bubble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bubble _item;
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
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfParams);
            // params is decoded with the same nonzero-is-true rule as in the other reads.
            _tmpParams = _tmp_1 != 0;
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
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfVisibility);
            // For rows written with 1 or 0, the decoded visibility of each returned Bubble equals
            // the visible argument, since the WHERE clause filtered on that value.
            _tmpVisibility = _tmp_2 != 0;
            _item = new Bubble(_tmpId_bubble,_tmpId_project,_tmpTitle,_tmpIcon,_tmpPosition,_tmpColor,_tmpTextColor,_tmpBackgroundColor,_tmpParams,_tmpTab_id,_tmpLink,_tmpTextBatch,_tmpId_batch,_tmpCalendarType,_tmpPresentationInformation,_tmpVisibility);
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
   * Returns an empty list: every column maps to a String, int or boolean handled inline above, so
   * this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
