/*
 * Stores and reads message rows in messages_table through Room, with writes wrapped in database
 * transactions and reads returned as LiveData that re-run their query when the table changes. The
 * constructor builds reusable insert, delete and update adapters and two shared SQL statements
 * over one RoomDatabase, and the write methods borrow these per call. Reads fetch either one row
 * by idMsg or lists filtered by a type value and id_bubble, turning each cursor row into a
 * Messages object and keeping SQL NULLs as Java nulls. Each write method first asserts that it is
 * not running inside a suspending transaction.
 */
package com.melrovex.deltagare.model.messages;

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
 * Implements MessagesDao on top of Room's adapter and statement classes. Every field is final and
 * set once in the constructor, so all calls share the same adapters and compiled statements.
 */
public final class MessagesDao_Impl implements MessagesDao {
  /**
   * The database handle that every adapter, shared statement and LiveData query uses. Each write
   * begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose bind order must match the seven-column list in its query text.
   */
  private final EntityInsertionAdapter<Messages> __insertionAdapterOfMessages;

  /**
   * Delete adapter that matches rows on idMsg alone, so every other field of the passed object is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Messages> __deletionAdapterOfMessages;

  /**
   * Update adapter that rewrites all seven columns of the row whose idMsg equals the passed
   * object's idMsg.
   */
  private final EntityDeletionOrUpdateAdapter<Messages> __updateAdapterOfMessages;

  /**
   * A statement compiled once and borrowed with acquire and returned with release on each call.
   * Every acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageParametrical;

  /**
   * Shared statement with no parameters, reused on every clearAllMessages call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllMessages;

  /**
   * Runs no SQL itself. It only supplies each adapter's query text and bind logic, which the write
   * methods later use.
   */
  public MessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessages = new EntityInsertionAdapter<Messages>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a message whose idMsg is already stored.
        return "INSERT OR IGNORE INTO `messages_table` (`idMsg`,`id_bubble`,`messageFrom`,`subject`,`body`,`dateTimeCreated`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      // Binds parameters by position: 1 to 6 are the nullable string fields in column order, and 7
      // is the type.
      @Override
      public void bind(SupportSQLiteStatement stmt, Messages value) {
        if (value.getIdMsg() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdMsg());
        }
        if (value.getId_bubble() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_bubble());
        }
        if (value.getMessageFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageFrom());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getDateTimeCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateTimeCreated());
        }
        // The type is bound with bindLong and has no null branch, matching the read path, which
        // rebuilds it with getInt.
        stmt.bindLong(7, value.getType());
      }
    };
    this.__deletionAdapterOfMessages = new EntityDeletionOrUpdateAdapter<Messages>(__db) {
      @Override
      public String createQuery() {
        // If the object's idMsg is null, NULL is bound, and "idMsg = NULL" is never true in SQL,
        // so no row is deleted.
        return "DELETE FROM `messages_table` WHERE `idMsg` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Messages value) {
        if (value.getIdMsg() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdMsg());
        }
      }
    };
    this.__updateAdapterOfMessages = new EntityDeletionOrUpdateAdapter<Messages>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop the statement and undo its own changes with an
        // error. Placeholder 8 is the WHERE key; the first seven are the new values.
        return "UPDATE OR ABORT `messages_table` SET `idMsg` = ?,`id_bubble` = ?,`messageFrom` = ?,`subject` = ?,`body` = ?,`dateTimeCreated` = ?,`type` = ? WHERE `idMsg` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Messages value) {
        if (value.getIdMsg() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdMsg());
        }
        if (value.getId_bubble() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_bubble());
        }
        if (value.getMessageFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageFrom());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getDateTimeCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateTimeCreated());
        }
        stmt.bindLong(7, value.getType());
        // idMsg is bound twice, as the new value at 1 and the match key at 8. For example, an
        // object with idMsg "a" rewrites the row keyed "a" and keeps its key "a".
        if (value.getIdMsg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIdMsg());
        }
      }
    };
    this.__preparedStmtOfUpdateMessageParametrical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the update adapter, this sets only the six non-key columns from separate
        // arguments. idMsg is used only in the WHERE clause.
        final String _query = "UPDATE messages_table SET id_bubble = ?, messageFrom = ?, subject = ?, body = ?, dateTimeCreated = ?, type = ? WHERE idMsg = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM messages_table";
        return _query;
      }
    };
  }

  @Override
  public void insertMessage(final Messages messages) {
    // The check runs before the transaction opens, so a call from the wrong context fails without
    // touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert commits only if setTransactionSuccessful is reached. If insert throws, that
      // call is skipped and endTransaction rolls the write back.
      __insertionAdapterOfMessages.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, whether it commits or rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void clearMessages(final Messages... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside one transaction, so either all
      // deletions commit or none do. An empty array deletes nothing.
      __deletionAdapterOfMessages.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final Messages messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no stored row has this object's idMsg, the UPDATE matches nothing and the table is
      // unchanged.
      __updateAdapterOfMessages.handle(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessageParametrical(final String idMsg, final String newId_bubble,
      final String newMessageFrom, final String newSubject, final String newBody,
      final String newDateTimeCreated, final String newType) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. It must be returned by the release in the finally
    // block below so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageParametrical.acquire();
    // Indexes follow the placeholders in the query: the six SET values take 1 to 6, and idMsg
    // takes 7 for the WHERE clause. For example, newBody goes to index 4, which is "body = ?".
    int _argIndex = 1;
    if (newId_bubble == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId_bubble);
    }
    _argIndex = 2;
    if (newMessageFrom == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newMessageFrom);
    }
    _argIndex = 3;
    if (newSubject == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newSubject);
    }
    _argIndex = 4;
    if (newBody == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newBody);
    }
    _argIndex = 5;
    if (newDateTimeCreated == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newDateTimeCreated);
    }
    _argIndex = 6;
    // newType arrives as a String and is bound with bindString, whereas the adapters bind type
    // with bindLong.
    if (newType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newType);
    }
    _argIndex = 7;
    if (idMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idMsg);
    }
    // Binding happens before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, but the result is discarded here,
      // so a missing idMsg passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the statement is returned even
      // if execution throws.
      __preparedStmtOfUpdateMessageParametrical.release(_stmt);
    }
  }

  @Override
  public LiveData<Messages> getMessage(final String idMessage) {
    final String _sql = "SELECT idMsg, id_bubble, messageFrom, subject, body, dateTimeCreated, type FROM messages_table WHERE idMsg = ?";
    // Acquired with one argument slot, for the single idMsg placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idMessage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idMessage);
    }
    // Observes messages_table: any write to that table makes the callable run again and push a
    // fresh result. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages_table"}, false, new Callable<Messages>() {
      @Override
      public Messages call() throws Exception {
        // Runs the same bound _statement each time, so the idMessage filter stays fixed for the
        // life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Messages _result;
          // Only the first row is read. If no row matches, null is emitted. Columns are read by
          // position 0 to 6, which holds only because the SELECT names them in that order.
          if(_cursor.moveToFirst()) {
            final String _tmpIdMsg;
            if (_cursor.isNull(0)) {
              _tmpIdMsg = null;
            } else {
              _tmpIdMsg = _cursor.getString(0);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(1)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(1);
            }
            final String _tmpMessageFrom;
            if (_cursor.isNull(2)) {
              _tmpMessageFrom = null;
            } else {
              _tmpMessageFrom = _cursor.getString(2);
            }
            final String _tmpSubject;
            if (_cursor.isNull(3)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(3);
            }
            final String _tmpBody;
            if (_cursor.isNull(4)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(4);
            }
            final String _tmpDateTimeCreated;
            if (_cursor.isNull(5)) {
              _tmpDateTimeCreated = null;
            } else {
              _tmpDateTimeCreated = _cursor.getString(5);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(6);
            _result = new Messages(_tmpIdMsg,_tmpId_bubble,_tmpMessageFrom,_tmpSubject,_tmpBody,_tmpDateTimeCreated,_tmpType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor after every run, including runs where mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is released only when this callable is garbage-collected, which
        // keeps it available for every re-run of the LiveData.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Messages>> getAllMessages() {
    // SELECT * gives no fixed column order, so the callable looks up each column index by name.
    final String _sql = "SELECT * FROM messages_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages_table"}, false, new Callable<List<Messages>>() {
      @Override
      public List<Messages> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is missing from the result. The seven indexes
          // are looked up once per run, not once per row.
          final int _cursorIndexOfIdMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "idMsg");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfDateTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeCreated");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized from the cursor's row count. An empty table yields an empty list, not null.
          final List<Messages> _result = new ArrayList<Messages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Messages _item;
            final String _tmpIdMsg;
            if (_cursor.isNull(_cursorIndexOfIdMsg)) {
              _tmpIdMsg = null;
            } else {
              _tmpIdMsg = _cursor.getString(_cursorIndexOfIdMsg);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpMessageFrom;
            if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
              _tmpMessageFrom = null;
            } else {
              _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpDateTimeCreated;
            if (_cursor.isNull(_cursorIndexOfDateTimeCreated)) {
              _tmpDateTimeCreated = null;
            } else {
              _tmpDateTimeCreated = _cursor.getString(_cursorIndexOfDateTimeCreated);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new Messages(_tmpIdMsg,_tmpId_bubble,_tmpMessageFrom,_tmpSubject,_tmpBody,_tmpDateTimeCreated,_tmpType);
            _result.add(_item);
          }
          // The list keeps the cursor's row order; the query has no ORDER BY.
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
  public LiveData<List<Messages>> getAllEmails(final String idBubble) {
    // Filters to rows whose type is 1 and whose id_bubble matches. A null idBubble binds NULL,
    // which matches no row, so the list is empty.
    final String _sql = "SELECT * FROM messages_table WHERE type = 1 AND id_bubble = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    // Re-runs on any change to messages_table, even a change to rows outside this type and
    // id_bubble filter.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages_table"}, false, new Callable<List<Messages>>() {
      @Override
      public List<Messages> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "idMsg");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfDateTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeCreated");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<Messages> _result = new ArrayList<Messages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Messages _item;
            final String _tmpIdMsg;
            if (_cursor.isNull(_cursorIndexOfIdMsg)) {
              _tmpIdMsg = null;
            } else {
              _tmpIdMsg = _cursor.getString(_cursorIndexOfIdMsg);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpMessageFrom;
            if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
              _tmpMessageFrom = null;
            } else {
              _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpDateTimeCreated;
            if (_cursor.isNull(_cursorIndexOfDateTimeCreated)) {
              _tmpDateTimeCreated = null;
            } else {
              _tmpDateTimeCreated = _cursor.getString(_cursorIndexOfDateTimeCreated);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new Messages(_tmpIdMsg,_tmpId_bubble,_tmpMessageFrom,_tmpSubject,_tmpBody,_tmpDateTimeCreated,_tmpType);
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
  public LiveData<List<Messages>> getAllNotifications(final String idBubble) {
    // Same as the query above but with type 2. Rows with other type values never appear in this
    // list.
    final String _sql = "SELECT * FROM messages_table WHERE type = 2 AND id_bubble = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages_table"}, false, new Callable<List<Messages>>() {
      @Override
      public List<Messages> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "idMsg");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfDateTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeCreated");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Starts as an empty list and grows only as the cursor yields matching rows.
          final List<Messages> _result = new ArrayList<Messages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Messages _item;
            final String _tmpIdMsg;
            if (_cursor.isNull(_cursorIndexOfIdMsg)) {
              _tmpIdMsg = null;
            } else {
              _tmpIdMsg = _cursor.getString(_cursorIndexOfIdMsg);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpMessageFrom;
            if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
              _tmpMessageFrom = null;
            } else {
              _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpDateTimeCreated;
            if (_cursor.isNull(_cursorIndexOfDateTimeCreated)) {
              _tmpDateTimeCreated = null;
            } else {
              _tmpDateTimeCreated = _cursor.getString(_cursorIndexOfDateTimeCreated);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new Messages(_tmpIdMsg,_tmpId_bubble,_tmpMessageFrom,_tmpSubject,_tmpBody,_tmpDateTimeCreated,_tmpType);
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
  public LiveData<List<Messages>> getAllSMS(final String idBubble) {
    // Same as the query above but with type 3, filtered by the same id_bubble argument.
    final String _sql = "SELECT * FROM messages_table WHERE type = 3 AND id_bubble = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBubble == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBubble);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages_table"}, false, new Callable<List<Messages>>() {
      @Override
      public List<Messages> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "idMsg");
          final int _cursorIndexOfIdBubble = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bubble");
          final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfDateTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeCreated");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Mapping matches the other list queries field by field, with nulls kept as null and
          // type read as an int.
          final List<Messages> _result = new ArrayList<Messages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Messages _item;
            final String _tmpIdMsg;
            if (_cursor.isNull(_cursorIndexOfIdMsg)) {
              _tmpIdMsg = null;
            } else {
              _tmpIdMsg = _cursor.getString(_cursorIndexOfIdMsg);
            }
            final String _tmpId_bubble;
            if (_cursor.isNull(_cursorIndexOfIdBubble)) {
              _tmpId_bubble = null;
            } else {
              _tmpId_bubble = _cursor.getString(_cursorIndexOfIdBubble);
            }
            final String _tmpMessageFrom;
            if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
              _tmpMessageFrom = null;
            } else {
              _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpDateTimeCreated;
            if (_cursor.isNull(_cursorIndexOfDateTimeCreated)) {
              _tmpDateTimeCreated = null;
            } else {
              _tmpDateTimeCreated = _cursor.getString(_cursorIndexOfDateTimeCreated);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new Messages(_tmpIdMsg,_tmpId_bubble,_tmpMessageFrom,_tmpSubject,_tmpBody,_tmpDateTimeCreated,_tmpType);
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
  public void clearAllMessages() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared DELETE statement, which is returned in the finally block after the
    // transaction closes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllMessages.acquire();
    __db.beginTransaction();
    try {
      // Empties the table. Every LiveData observing messages_table then re-runs, so list queries
      // emit empty lists and getMessage emits null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllMessages.release(_stmt);
    }
  }

  /**
   * Returns an empty list because every column maps to a String or an int, so no type converters
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
