/*
 * Stores and reads Navigation rows in the SQLite table navigation_table through Room, as the
 * implementation of NavigationDao. The constructor builds the insert, delete and update adapters
 * and two shared statements once, and later calls reuse them. Each write method runs in its own
 * database transaction, which rolls back if the statement throws. The style field crosses the
 * database boundary as text, converted both ways by one ClassStringConverter instance. The read
 * methods return LiveData whose query reruns when Room's invalidation tracker reports a change to
 * navigation_table, so observers see writes made through this DAO; delete, update and single
 * lookup all match rows on the actualNavigation column.
 */
package com.melrovex.deltagare.model.navigation;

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
import com.melrovex.deltagare.model.StyleDataClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class NavigationDao_Impl implements NavigationDao {
  /**
   * Every adapter and statement below is bound to this database, which also supplies the
   * transactions and the invalidation tracker that drives the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; binds all six Navigation fields into one prepared INSERT.
   */
  private final EntityInsertionAdapter<Navigation> __insertionAdapterOfNavigation;

  /**
   * Matches rows by actualNavigation alone, so the other fields of the passed object play no part
   * in which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<Navigation> __deletionAdapterOfNavigation;

  /**
   * Rewrites all six columns of the row whose actualNavigation equals the object's own
   * actualNavigation.
   */
  private final EntityDeletionOrUpdateAdapter<Navigation> __updateAdapterOfNavigation;

  /**
   * Each user must acquire it and release it after execution so the next call can reuse the one
   * compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNavigationParametrical;

  private final SharedSQLiteStatement __preparedStmtOfClearAllNavigations;

  /**
   * One instance serves all three binders, the parametric update and both readers, so style text
   * is written and read back by the same converter.
   */
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  public NavigationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNavigation = new EntityInsertionAdapter<Navigation>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row with an existing key replaces the stored one.
        return "INSERT OR REPLACE INTO `navigation_table` (`actualNavigation`,`id_structure`,`actualStructure`,`linkedElement`,`style`,`sebasLinked`) VALUES (?,?,?,?,?,?)";
      }

      // The bind indexes 1 to 6 must follow the column order of the INSERT above; adding a column
      // means changing both together.
      @Override
      public void bind(SupportSQLiteStatement stmt, Navigation value) {
        // Null strings are bound as SQL NULL through bindNull, because Android's bindString
        // rejects a null value.
        if (value.getActualNavigation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActualNavigation());
        }
        if (value.getId_structure() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_structure());
        }
        if (value.getActualStructure() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActualStructure());
        }
        if (value.getLinkedElement() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLinkedElement());
        }
        final String _tmp;
        // The style object is stored as a string; if the converter returns null, the column gets
        // NULL.
        _tmp = __classStringConverter.styleToString(value.getStyle());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getSebasLinked() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSebasLinked());
        }
      }
    };
    this.__deletionAdapterOfNavigation = new EntityDeletionOrUpdateAdapter<Navigation>(__db) {
      @Override
      public String createQuery() {
        // A null actualNavigation binds NULL, and since NULL = NULL is not true in SQL, such an
        // object deletes no row.
        return "DELETE FROM `navigation_table` WHERE `actualNavigation` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Navigation value) {
        if (value.getActualNavigation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActualNavigation());
        }
      }
    };
    this.__updateAdapterOfNavigation = new EntityDeletionOrUpdateAdapter<Navigation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement with an exception, so
        // updateNavigation never reaches setTransactionSuccessful and its transaction rolls back.
        return "UPDATE OR ABORT `navigation_table` SET `actualNavigation` = ?,`id_structure` = ?,`actualStructure` = ?,`linkedElement` = ?,`style` = ?,`sebasLinked` = ? WHERE `actualNavigation` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Navigation value) {
        if (value.getActualNavigation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActualNavigation());
        }
        if (value.getId_structure() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_structure());
        }
        if (value.getActualStructure() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActualStructure());
        }
        if (value.getLinkedElement() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLinkedElement());
        }
        final String _tmp;
        _tmp = __classStringConverter.styleToString(value.getStyle());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getSebasLinked() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSebasLinked());
        }
        // Slot 7 is the WHERE key, filled from the same getter as slot 1, so this path finds the
        // row by its current actualNavigation and cannot change that value;
        // updateNavigationParametrical takes the old key separately.
        if (value.getActualNavigation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getActualNavigation());
        }
      }
    };
    this.__preparedStmtOfUpdateNavigationParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders are six new column values followed by the key of the row to
        // change.
        final String _query = "UPDATE navigation_table SET actualNavigation = ?, id_structure = ?, actualStructure = ?, linkedElement = ?, style = ?, sebasLinked = ? WHERE actualNavigation = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllNavigations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row in the table is removed.
        final String _query = "DELETE FROM navigation_table";
        return _query;
      }
    };
  }

  @Override
  public void insertNavigation(final Navigation navigation) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNavigation.insert(navigation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearNavigation(final Navigation... navigation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each passed object is deleted in turn within this one transaction, so either all listed
      // rows go or, if one delete throws, none do; an empty argument list deletes nothing and
      // commits an empty transaction.
      __deletionAdapterOfNavigation.handleMultiple(navigation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNavigation(final Navigation navigation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so an object whose key matches no row changes
      // nothing and raises no error.
      __updateAdapterOfNavigation.handle(navigation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row keyed by idSourceOld with the six new values, including a new key, in one
   * statement. For example, idSourceOld "A" with newNavigation "B" finds the row whose
   * actualNavigation is "A" and changes its key to "B"; a null idSourceOld binds NULL and matches
   * no row.
   */
  @Override
  public void updateNavigationParametrical(final String idSourceOld, final String newNavigation,
      final String newStructure, final String newActualStructure, final String newLinkedElement,
      final StyleDataClass newStyle, final String newSLinked) {
    __db.assertNotSuspendingTransaction();
    // Values are bound before the transaction opens; the finally block below returns the shared
    // statement after execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNavigationParametrical.acquire();
    int _argIndex = 1;
    if (newNavigation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newNavigation);
    }
    _argIndex = 2;
    if (newStructure == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newStructure);
    }
    _argIndex = 3;
    if (newActualStructure == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newActualStructure);
    }
    _argIndex = 4;
    if (newLinkedElement == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newLinkedElement);
    }
    _argIndex = 5;
    final String _tmp;
    // newStyle goes through the same converter as the adapters, so values written here read back
    // the same way.
    _tmp = __classStringConverter.styleToString(newStyle);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 6;
    if (newSLinked == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newSLinked);
    }
    // idSourceOld comes first in the parameter list but fills the last slot, the WHERE key.
    _argIndex = 7;
    if (idSourceOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idSourceOld);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the shared statement is freed for the next call
      // even when execution throws.
      __preparedStmtOfUpdateNavigationParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Navigation>> getAllNavigations() {
    final String _sql = "SELECT * FROM navigation_table";
    // Takes a pooled query object sized for zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means each rerun is not wrapped in a transaction; call() runs again whenever
    // navigation_table is invalidated while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"navigation_table"}, false, new Callable<List<Navigation>>() {
      @Override
      public List<Navigation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order that SELECT * returns does not matter;
          // if a column is missing, this throws IllegalArgumentException.
          final int _cursorIndexOfActualNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "actualNavigation");
          final int _cursorIndexOfIdStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "id_structure");
          final int _cursorIndexOfActualStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "actualStructure");
          final int _cursorIndexOfLinkedElement = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedElement");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfSebasLinked = CursorUtil.getColumnIndexOrThrow(_cursor, "sebasLinked");
          // Presized to the row count; an empty table yields an empty list rather than null.
          final List<Navigation> _result = new ArrayList<Navigation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Navigation _item;
            final String _tmpActualNavigation;
            if (_cursor.isNull(_cursorIndexOfActualNavigation)) {
              _tmpActualNavigation = null;
            } else {
              _tmpActualNavigation = _cursor.getString(_cursorIndexOfActualNavigation);
            }
            final String _tmpId_structure;
            if (_cursor.isNull(_cursorIndexOfIdStructure)) {
              _tmpId_structure = null;
            } else {
              _tmpId_structure = _cursor.getString(_cursorIndexOfIdStructure);
            }
            final String _tmpActualStructure;
            if (_cursor.isNull(_cursorIndexOfActualStructure)) {
              _tmpActualStructure = null;
            } else {
              _tmpActualStructure = _cursor.getString(_cursorIndexOfActualStructure);
            }
            final String _tmpLinkedElement;
            if (_cursor.isNull(_cursorIndexOfLinkedElement)) {
              _tmpLinkedElement = null;
            } else {
              _tmpLinkedElement = _cursor.getString(_cursorIndexOfLinkedElement);
            }
            final StyleDataClass _tmpStyle;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStyle);
            }
            // The converter is handed null when the style column is NULL, and whatever it returns
            // becomes the Navigation's style.
            _tmpStyle = __classStringConverter.stringToStyle(_tmp);
            final String _tmpSebasLinked;
            if (_cursor.isNull(_cursorIndexOfSebasLinked)) {
              _tmpSebasLinked = null;
            } else {
              _tmpSebasLinked = _cursor.getString(_cursorIndexOfSebasLinked);
            }
            // Arguments must follow the order of the Navigation constructor, which here matches
            // the table's column order.
            _item = new Navigation(_tmpActualNavigation,_tmpId_structure,_tmpActualStructure,_tmpLinkedElement,_tmpStyle,_tmpSebasLinked);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws, so a failed rerun does not leak it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is garbage-collected, because the
        // LiveData may rerun call() many times and needs the bound statement every time.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Navigation> getNavigation(final String idActualNavigation) {
    final String _sql = "SELECT * FROM navigation_table WHERE actualNavigation = ?";
    // Takes a pooled query object with one bind slot, the key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idActualNavigation == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The key is bound once here, so every rerun of call() looks up the same actualNavigation
      // value.
      _statement.bindString(_argIndex, idActualNavigation);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"navigation_table"}, false, new Callable<Navigation>() {
      @Override
      public Navigation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActualNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "actualNavigation");
          final int _cursorIndexOfIdStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "id_structure");
          final int _cursorIndexOfActualStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "actualStructure");
          final int _cursorIndexOfLinkedElement = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedElement");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfSebasLinked = CursorUtil.getColumnIndexOrThrow(_cursor, "sebasLinked");
          final Navigation _result;
          // Only the first matching row is read; if none match, including when the key is null,
          // the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpActualNavigation;
            if (_cursor.isNull(_cursorIndexOfActualNavigation)) {
              _tmpActualNavigation = null;
            } else {
              _tmpActualNavigation = _cursor.getString(_cursorIndexOfActualNavigation);
            }
            final String _tmpId_structure;
            if (_cursor.isNull(_cursorIndexOfIdStructure)) {
              _tmpId_structure = null;
            } else {
              _tmpId_structure = _cursor.getString(_cursorIndexOfIdStructure);
            }
            final String _tmpActualStructure;
            if (_cursor.isNull(_cursorIndexOfActualStructure)) {
              _tmpActualStructure = null;
            } else {
              _tmpActualStructure = _cursor.getString(_cursorIndexOfActualStructure);
            }
            final String _tmpLinkedElement;
            if (_cursor.isNull(_cursorIndexOfLinkedElement)) {
              _tmpLinkedElement = null;
            } else {
              _tmpLinkedElement = _cursor.getString(_cursorIndexOfLinkedElement);
            }
            final StyleDataClass _tmpStyle;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStyle);
            }
            _tmpStyle = __classStringConverter.stringToStyle(_tmp);
            final String _tmpSebasLinked;
            if (_cursor.isNull(_cursorIndexOfSebasLinked)) {
              _tmpSebasLinked = null;
            } else {
              _tmpSebasLinked = _cursor.getString(_cursorIndexOfSebasLinked);
            }
            _result = new Navigation(_tmpActualNavigation,_tmpId_structure,_tmpActualStructure,_tmpLinkedElement,_tmpStyle,_tmpSebasLinked);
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
        // Same deferred release as in getAllNavigations, for the same reason.
        _statement.release();
      }
    });
  }

  @Override
  public void clearAllNavigations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNavigations.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is discarded; clearing an empty table succeeds
      // and changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Frees the shared DELETE statement for the next call, even if execution threw.
      __preparedStmtOfClearAllNavigations.release(_stmt);
    }
  }

  /**
   * Lists no converter classes that the database must provide from outside; this DAO uses the
   * ClassStringConverter instance it creates in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
