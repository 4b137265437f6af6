/*
 * Implements ProjectDao on Room for project_table, whose rows hold three string columns:
 * id_project, title and icon. The constructor builds the statement objects once per DAO. These are
 * adapters that bind a Project's fields into insert, delete-by-id and full-row update statements,
 * plus shared statements for a partial update and for emptying the table. Each write method runs
 * its statement inside its own database transaction, so a failure rolls back. Both read methods
 * return LiveData that Room re-queries when project_table is invalidated, mapping each cursor row
 * back into a Project.
 */
package com.melrovex.deltagare.model.project;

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
public final class ProjectDao_Impl implements ProjectDao {
  // The database that every adapter and shared statement below is bound to, and that each method
  // opens its transaction on.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Project> insertionAdapterOfProject;

  private final EntityDeletionOrUpdateAdapter<Project> deletionAdapterOfProject;

  private final EntityDeletionOrUpdateAdapter<Project> updateAdapterOfProject;

  private final SharedSQLiteStatement preparedStmtOfUpdateProjectParametrical;

  private final SharedSQLiteStatement preparedStmtOfClearAllProjects;

  public ProjectDao_Impl(RoomDatabase db) {
    this.db = db;
    // Binds columns in the order of the INSERT column list: id_project to 1, title to 2, icon to
    // 3. A null field binds SQL NULL instead of being passed to bindString.
    this.insertionAdapterOfProject = new EntityInsertionAdapter<Project>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row with an existing id_project replace the stored one.
        return "INSERT OR REPLACE INTO `project_table` (`id_project`,`title`,`icon`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        if (value.getId_project() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_project());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
      }
    };
    // Only the id is bound, so a Project whose title or icon differs from the stored row still
    // deletes that row. A null id binds NULL, and in SQL id_project = NULL matches no row.
    this.deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `project_table` WHERE `id_project` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        if (value.getId_project() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_project());
        }
      }
    };
    // The id is bound twice, at 1 as the new value and at 4 in the WHERE clause, so the row keeps
    // its id. OR ABORT makes a constraint conflict throw, and the surrounding transaction then
    // rolls back.
    this.updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `project_table` SET `id_project` = ?,`title` = ?,`icon` = ? WHERE `id_project` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        if (value.getId_project() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_project());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getId_project() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId_project());
        }
      }
    };
    // Changes only title and icon and leaves id_project as it is. The parameters are numbered
    // title 1, icon 2, id 3, and updateProjectParametrical binds them in that order.
    this.preparedStmtOfUpdateProjectParametrical = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE project_table SET title = ?, icon = ? WHERE id_project = ?";
        return _query;
      }
    };
    this.preparedStmtOfClearAllProjects = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM project_table";
        return _query;
      }
    };
  }

  @Override
  public void insertProject(final Project project) {
    // Room's guard against running this blocking call from inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns. If the insert throws,
    // endTransaction in finally rolls back instead of committing.
    this.db.beginTransaction();
    try {
      this.insertionAdapterOfProject.insert(project);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clearProjects(final Project... project) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Deletes each given Project by its id within one transaction. An empty varargs call deletes
      // nothing, and ids with no stored row are passed over without error.
      this.deletionAdapterOfProject.handleMultiple(project);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateProject(final Project project) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The handle's affected-row count is dropped, so an id with no stored row gives no error.
      this.updateAdapterOfProject.handle(project);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateProjectParametrical(final String idProject, final String newTitle,
      final String newIcon) {
    this.db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction begins. release in finally hands it
    // back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = this.preparedStmtOfUpdateProjectParametrical.acquire();
    int _argIndex = 1;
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
    if (idProject == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idProject);
    }
    this.db.beginTransaction();
    try {
      // An unknown or null idProject matches no row, so the call changes nothing and reports
      // nothing.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.preparedStmtOfUpdateProjectParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<Project> getProject(final String idProject) {
    // The columns are named explicitly, so the mapper below reads them at fixed positions 0, 1 and
    // 2 rather than looking the indexes up by name.
    final String _sql = "SELECT id_project,title,icon FROM project_table WHERE id_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idProject == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idProject);
    }
    // Room re-runs this Callable off the main thread when project_table changes, and the LiveData
    // emits each new result. The false argument means the query is not wrapped in a transaction.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"project_table"}, false, new Callable<Project>() {
      @Override
      public Project call() throws Exception {
        final Cursor _cursor = DBUtil.query(ProjectDao_Impl.this.db, _statement, false, null);
        try {
          final Project _result;
          // Only the first matching row is read. When no row matches, the result is null rather
          // than an empty Project.
          if(_cursor.moveToFirst()) {
            final String _tmpId_project;
            if (_cursor.isNull(0)) {
              _tmpId_project = null;
            } else {
              _tmpId_project = _cursor.getString(0);
            }
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpIcon;
            if (_cursor.isNull(2)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(2);
            }
            _result = new Project(_tmpId_project,_tmpTitle,_tmpIcon);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every re-run, so it goes back to Room's pool only when this
      // Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Project>> getAllProjects() {
    // With SELECT * the column order is not fixed in this code, so each index is looked up by
    // name. getColumnIndexOrThrow fails fast if a column is absent.
    final String _sql = "SELECT * FROM project_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return this.db.getInvalidationTracker().createLiveData(new String[]{"project_table"}, false, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ProjectDao_Impl.this.db, _statement, false, null);
        try {
          final int _cursorIndexOfIdProject = CursorUtil.getColumnIndexOrThrow(_cursor, "id_project");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          // The list is sized from the row count. An empty table gives an empty list, never null.
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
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
            _item = new Project(_tmpId_project,_tmpTitle,_tmpIcon);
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
  public void clearAllProjects() {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.preparedStmtOfClearAllProjects.acquire();
    this.db.beginTransaction();
    try {
      // Removes every row in one statement. Active observers of getProject and getAllProjects are
      // then refreshed and receive null or an empty list.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.preparedStmtOfClearAllProjects.release(_stmt);
    }
  }

  // Returns an empty list, reporting no converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
