/*
 * Implements the list-row repository over the app database's DAO. Reads hand back the DAO's
 * LiveData directly. Add, update and the clear methods each wrap one DAO call in its own AsyncTask
 * so it runs off the caller's thread. execute uses AsyncTask's shared serial executor, so these
 * writes run one at a time in call order. Each method returns before its write runs, so LiveData
 * may briefly show the old rows.
 */
package com.melrovex.deltagare.model.listrow

import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.melrovex.kauevent.app.AirCompanionApp

class RoomListRowRepository : ListRowRepository {
    /**
     * Read once, when the repository is constructed.
     */
    private val listRowDao = AirCompanionApp.database.listRowDao()

    override fun addListRow(listRow: ListRow) {
        InsertAsyncTask(listRowDao).execute(listRow)
    }

    override fun getAllListRows(): LiveData<List<ListRow>> {
        return listRowDao.getAllListRows()
    }

    override fun getBubbleListRow(idBubble: String): LiveData<List<ListRow>> {
        return listRowDao.getBubbleListRow(idBubble)
    }

    override fun clearListRow(listRow: ListRow) {
        DeleteAsyncTask(listRowDao).execute(listRow)
    }

    override fun clearAllListRows() {
        // Every stored row, queued after the writes asked for before this call.
        DeleteAllAsyncTask(listRowDao).execute()
    }

    /**
     * Deletes only the rows passed in, matched by primary key, all in one task rather than through
     * the DAO's bubble query; an empty list deletes nothing.
     */
    override fun clearBubbleListRow(listRowArray: List<ListRow>) {

        if (listRowArray != null) {
            DeleteAsyncTask(listRowDao).execute(*listRowArray.toTypedArray())
        }

    }

    override fun updateListRow(listRow: ListRow) {
        UpdateAsyncTask(listRowDao).execute(listRow)
    }

    override fun updateListRowParametrical(
        idListRow: String,
        newPosition: Int,
        newContent: List<String>,
        newDescription: String
    ) {

    }


    private class UpdateAsyncTask(private val dao: ListRowDao) :
        AsyncTask<ListRow, Void?, Void?>() {

        override fun doInBackground(vararg params: ListRow): Void? {
            // Only the first parameter is used; the callers pass exactly one row.
            dao.updateListRow(params[0])
            return null
        }
    }

    private class InsertAsyncTask(private val listRowDao: ListRowDao) :
        AsyncTask<ListRow, Void?, Void?>() {
        override fun doInBackground(vararg listRows: ListRow): Void? {
            try {
                // Under IGNORE a clashing primary key is skipped, and a constraint exception
                // raised here is swallowed so the task ends quietly.
                listRowDao.insertListRow(listRows[0])
            } catch (e: SQLiteConstraintException) {
                // The row already exists
            }
            return null
        }
    }

    private class DeleteAsyncTask(private val dao: ListRowDao) :
        AsyncTask<ListRow, Void?, Void?>() {
        override fun doInBackground(vararg params: ListRow): Void? {
            dao.clearListRow(*params)
            return null
        }
    }

    private class DeleteAllAsyncTask(private val dao: ListRowDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            dao.clearAllListRows()
            return null
        }
    }
}
