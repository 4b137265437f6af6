/*
 * Implements StructureElementDao on Room for structureElement_table. Each row stores an element's
 * id, integer position and type string, plus a constraint object and a style object that
 * ClassStringConverter turns into strings on write and back into objects on read. The constructor
 * prepares the insert, delete-by-id, full-row update and delete-all statements once. Each write
 * method runs one of these statements in its own transaction. getStructureElements returns
 * LiveData for a single row by id, which Room re-queries when the table changes.
 */
package com.melrovex.deltagare.model.structureElement;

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
import com.melrovex.deltagare.model.ConstraintDataClass;
import com.melrovex.deltagare.model.StyleDataClass;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StructureElementDao_Impl implements StructureElementDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<StructureElement> insertionAdapterOfStructureElement;

  private final EntityDeletionOrUpdateAdapter<StructureElement> deletionAdapterOfStructureElement;

  private final EntityDeletionOrUpdateAdapter<StructureElement> updateAdapterOfStructureElement;

  private final SharedSQLiteStatement preparedStmtOfDeleteAllStructuresElements;

  // A single converter instance serves both the write adapters and the read mapper, so constraints
  // and styles are encoded and decoded by the same object.
  private final ClassStringConverter __classStringConverter = new ClassStringConverter();

  public StructureElementDao_Impl(RoomDatabase db) {
    this.db = db;
    // Binds in column order: id 1, position 2, encoded constraint 3, type 4, encoded style 5. OR
    // REPLACE means inserting an element whose id_element is already stored overwrites that row.
    this.insertionAdapterOfStructureElement = new EntityInsertionAdapter<StructureElement>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `structureElement_table` (`id_element`,`position`,`structConstraint`,`type`,`style`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StructureElement value) {
        if (value.getId_element() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_element());
        }
        // position is an int bound as a long, so it is never NULL. The read path likewise takes it
        // with getInt and no null check.
        stmt.bindLong(2, value.getPosition());
        final String _tmp;
        // The null check is applied to the converter's result, not to the field itself, so a null
        // string from the converter stores SQL NULL.
        _tmp = __classStringConverter.constraintToString(value.getStructConstraint());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp_1;
        _tmp_1 = __classStringConverter.styleToString(value.getStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // Only id_element is bound, so deletion ignores the other fields. A null id matches no row.
    this.deletionAdapterOfStructureElement = new EntityDeletionOrUpdateAdapter<StructureElement>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `structureElement_table` WHERE `id_element` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StructureElement value) {
        if (value.getId_element() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_element());
        }
      }
    };
    // OR REPLACE resolves a constraint conflict by deleting the conflicting row instead of
    // aborting, unlike the project update. The id is bound at 1 and again at 6 for the WHERE
    // clause, so the row keeps its id.
    this.updateAdapterOfStructureElement = new EntityDeletionOrUpdateAdapter<StructureElement>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `structureElement_table` SET `id_element` = ?,`position` = ?,`structConstraint` = ?,`type` = ?,`style` = ? WHERE `id_element` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StructureElement value) {
        if (value.getId_element() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId_element());
        }
        stmt.bindLong(2, value.getPosition());
        final String _tmp;
        _tmp = __classStringConverter.constraintToString(value.getStructConstraint());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp_1;
        _tmp_1 = __classStringConverter.styleToString(value.getStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getId_element() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId_element());
        }
      }
    };
    this.preparedStmtOfDeleteAllStructuresElements = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM structureElement_table";
        return _query;
      }
    };
  }

  @Override
  public void insertStructureElement(final StructureElement structureElement) {
    // Room's check against calling this blocking method from inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The change is committed only if insert returns. An exception skips
      // setTransactionSuccessful, and endTransaction then rolls back.
      this.insertionAdapterOfStructureElement.insert(structureElement);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clearStructureElement(final StructureElement structureElement) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Removes only rows whose id_element matches. The handle's count is discarded, so a missing
      // row is not reported.
      this.deletionAdapterOfStructureElement.handle(structureElement);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateStructure(final StructureElement structureElement) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.updateAdapterOfStructureElement.handle(structureElement);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAllStructuresElements() {
    this.db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteAllStructuresElements.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.preparedStmtOfDeleteAllStructuresElements.release(_stmt);
    }
  }

  @Override
  public LiveData<StructureElement> getStructureElements(final String idElement) {
    // SELECT * leaves the column order open, so the mapper resolves each column index by name
    // before reading.
    final String _sql = "SELECT * FROM structureElement_table WHERE id_element = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idElement == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idElement);
    }
    // Re-runs the Callable when structureElement_table is invalidated, including by
    // deleteAllStructuresElements, and emits the new result through the LiveData.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"structureElement_table"}, false, new Callable<StructureElement>() {
      @Override
      public StructureElement call() throws Exception {
        final Cursor _cursor = DBUtil.query(StructureElementDao_Impl.this.db, _statement, false, null);
        try {
          final int _cursorIndexOfIdElement = CursorUtil.getColumnIndexOrThrow(_cursor, "id_element");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfStructConstraint = CursorUtil.getColumnIndexOrThrow(_cursor, "structConstraint");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final StructureElement _result;
          // Reads only the first matching row. With no matching id, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpId_element;
            if (_cursor.isNull(_cursorIndexOfIdElement)) {
              _tmpId_element = null;
            } else {
              _tmpId_element = _cursor.getString(_cursorIndexOfIdElement);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final ConstraintDataClass _tmpStructConstraint;
            final String _tmp;
            // A NULL column passes null to stringToConstraint, so how a missing constraint decodes
            // depends on the converter. The style column below is read the same way.
            if (_cursor.isNull(_cursorIndexOfStructConstraint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStructConstraint);
            }
            _tmpStructConstraint = __classStringConverter.stringToConstraint(_tmp);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final StyleDataClass _tmpStyle;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStyle);
            }
            _tmpStyle = __classStringConverter.stringToStyle(_tmp_1);
            _result = new StructureElement(_tmpId_element,_tmpPosition,_tmpStructConstraint,_tmpType,_tmpStyle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every re-run, so it returns to Room's pool only when this
      // Callable is garbage collected.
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
