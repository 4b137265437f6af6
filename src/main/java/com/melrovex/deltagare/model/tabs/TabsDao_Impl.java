/*
 * Persists and observes rows of tab_table through a RoomDatabase, mapping each row's three string
 * columns to and from Tabs. Each write method first calls assertNotSuspendingTransaction and then
 * runs its statement inside its own transaction. The transaction is marked successful only after
 * the statement returns and is ended in a finally block, so an exception rolls the write back. The
 * constructor builds the insert, delete and update statements once. The two SharedSQLiteStatement
 * fields are acquired per call and released afterwards so later calls can reuse them. The two read
 * methods return LiveData that reruns its query whenever the invalidation tracker reports a change
 * to tab_table, including changes made by the write methods here.
 */
package com.melrovex.deltagare.model.tabs;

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
public final class TabsDao_Impl implements TabsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tabs> __insertionAdapterOfTabs;

  private final EntityDeletionOrUpdateAdapter<Tabs> __deletionAdapterOfTabs;

  private final EntityDeletionOrUpdateAdapter<Tabs> __updateAdapterOfTabs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTabParametrical;

  private final SharedSQLiteStatement __preparedStmtOfClearAllTabs;

  public TabsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabs = new EntityInsertionAdapter<Tabs>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw from insert instead of replacing or skipping
        // the existing row, which leaves insertTab's transaction uncommitted.
        return "INSERT OR ABORT INTO `tab_table` (`id_tab`,`id_project`,`project_title`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tabs value) {
        // A null getter value is stored as SQL NULL rather than failing the bind; the same rule
        // holds for every bind in this class.
        if (value.getId_tab() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_tab());
        }
        if (value.getId_project() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_project());
        }
        if (value.getProject_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProject_title());
        }
      }
    };
    this.__deletionAdapterOfTabs = new EntityDeletionOrUpdateAdapter<Tabs>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id_tab, so the other fields of the Tabs passed in have no
        // effect on which row is deleted; a null id_tab matches no row because SQL's = never holds
        // against NULL.
        return "DELETE FROM `tab_table` WHERE `id_tab` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tabs value) {
        if (value.getId_tab() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_tab());
        }
      }
    };
    this.__updateAdapterOfTabs = new EntityDeletionOrUpdateAdapter<Tabs>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tab_table` SET `id_tab` = ?,`id_project` = ?,`project_title` = ? WHERE `id_tab` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tabs value) {
        if (value.getId_tab() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_tab());
        }
        if (value.getId_project() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_project());
        }
        if (value.getProject_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProject_title());
        }
        // Position 4 binds the same id_tab as position 1, so the WHERE clause finds the row by the
        // entity's current key and the SET rewrites that key with its own value; a tab's key
        // cannot be changed through this statement.
        if (value.getId_tab() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId_tab());
        }
      }
    };
    this.__preparedStmtOfUpdateTabParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates only the two non-key columns of one row; argument order is id_project,
        // project_title, then id_tab, matching the binds in updateTabParametrical.
        final String _query = "UPDATE tab_table SET id_project = ?, project_title = ? WHERE id_tab = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllTabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tab_table";
        return _query;
      }
    };
  }

  @Override
  public void insertTab(final Tabs tab) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a conflict the exception propagates past setTransactionSuccessful, so endTransaction
      // rolls the insert back.
      __insertionAdapterOfTabs.insert(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTab(final Tabs... tabs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so either every tab in the array is removed or none
      // is; an empty array commits without touching the table, and a tab whose id matches no row
      // is passed over.
      __deletionAdapterOfTabs.handleMultiple(tabs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTab(final Tabs tab) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A tab whose id_tab matches no row updates nothing and raises no error.
      __updateAdapterOfTabs.handle(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTabParametrical(final String idTab, final String newIdProject, final String newProjectTitle) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in the finally block after it ends, so
    // the shared statement returns for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTabParametrical.acquire();
    int _argIndex = 1;
    // Each null argument is bound as SQL NULL: a null value clears that column, while a null idTab
    // matches no row since id_tab = NULL is never true.
    if (newIdProject == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newIdProject);
    }
    _argIndex = 2;
    if (newProjectTitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newProjectTitle);
    }
    _argIndex = 3;
    if (idTab == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idTab);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTabParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<Tabs> getTab(final String idTab) {
    // The column list is explicit, so the cursor below reads by fixed positions 0 to 2 instead of
    // looking up names.
    final String _sql = "SELECT id_tab, id_project, project_title FROM tab_table WHERE id_tab = ?";
    // Bound once here and reused every time the LiveData reruns the Callable; the Callable's
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idTab == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTab);
    }
    // The false flag runs the query outside a transaction; each change to tab_table reruns call
    // and pushes the fresh result to observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tab_table"}, false, new Callable<Tabs>() {
      @Override
      public Tabs call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Tabs _result;
          // Only the first row is read; when no row has this id the observed value is null rather
          // than an empty Tabs.
          if (_cursor.moveToFirst()) {
            final String _tmpId_tab;
            if (_cursor.isNull(0)) {
              _tmpId_tab = null;
            } else {
              _tmpId_tab = _cursor.getString(0);
            }
            final String _tmpId_project;
            if (_cursor.isNull(1)) {
              _tmpId_project = null;
            } else {
              _tmpId_project = _cursor.getString(1);
            }
            final String _tmpProject_title;
            if (_cursor.isNull(2)) {
              _tmpProject_title = null;
            } else {
              _tmpProject_title = _cursor.getString(2);
            }
            _result = new Tabs(_tmpId_tab,_tmpId_project,_tmpProject_title);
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
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Tabs>> getAllTabs() {
    // SELECT * leaves column order to the table definition, so indices are looked up by name below
    // and a missing column throws.
    final String _sql = "SELECT * FROM tab_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tab_table"}, false, new Callable<List<Tabs>>() {
      @Override
      public List<Tabs> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdTab = CursorUtil.getColumnIndexOrThrow(_cursor, "id_tab");
          final int _cursorIndexOfIdProject = CursorUtil.getColumnIndexOrThrow(_cursor, "id_project");
          final int _cursorIndexOfProjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "project_title");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<Tabs> _result = new ArrayList<Tabs>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tabs _item;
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
            _item = new Tabs(_tmpId_tab,_tmpId_project,_tmpProject_title);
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
  public void clearAllTabs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTabs.acquire();
    __db.beginTransaction();
    try {
      // DELETE without a WHERE clause removes every row; observers of getTab and getAllTabs then
      // receive null and an empty list.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllTabs.release(_stmt);
    }
  }

  // Empty because every column here is bound and read as a plain string, so no type converter is
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
