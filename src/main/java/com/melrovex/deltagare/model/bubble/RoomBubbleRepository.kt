/*
 * Implements BubbleRepository with Room. Reads hand back the DAO's LiveData unchanged. Each write
 * is passed to a new AsyncTask, so the blocking DAO call runs off the caller's thread, and the
 * method returns before the write happens. The visible-bubble list is queried once for each
 * repository instance, and getAllBubbles and clearAllBubbles share it.
 */
package com.melrovex.deltagare.model.bubble

import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.melrovex.kauevent.app.AirCompanionApp

class RoomBubbleRepository : BubbleRepository {

    private val bubbleDao: BubbleDao = AirCompanionApp.database.bubbleDao()
    /**
     * Built once at construction, so every getAllBubbles call returns this same LiveData, limited
     * to rows where visibility is true.
     */
    private val allBubbles: LiveData<List<Bubble>> = bubbleDao.getAllBubbles(true)

    override fun addBubble(bubble: Bubble) {
        // Returns at once, and an insert with a duplicate id_bubble is dropped quietly inside the
        // task.
        InsertAsyncTask(bubbleDao).execute(bubble)
    }

    override fun getBubble(idBubble: String): LiveData<Bubble> {
        return bubbleDao.getBubble(idBubble)
    }

    override fun getProjectBubbles(id_project: String): LiveData<List<Bubble>> {
        return bubbleDao.getProjectBubbles(id_project)
    }

    override fun getAllBubbles(): LiveData<List<Bubble>> {
        return allBubbles
    }

    override fun updateBubble(bubble: Bubble) {
        UpdateAsyncTask(bubbleDao).execute(bubble)
    }

    override fun updateBubbleParametrical(idBubble: String,
                                          newTitle: String,
                                          newIcon: String,
                                          newPosition: Int,
                                          newParams: Boolean,
                                          newLink: String,
                                          newTextBatch: String,
                                          newIdBatch: String,
                                          newCalendarType: String,
                                          newPresentationInformation: String,
                                          newVisibility: Boolean) {
    }

    override fun clearBubble(bubble: Bubble) {
        DeleteAsyncTask(bubbleDao).execute(bubble)
    }

    override fun clearProjectBubbles(bubbles: List<Bubble>) {
        // Spreads the list into varargs so that a single task deletes every given bubble in one
        // DAO call.
        DeleteAsyncTask(bubbleDao).execute(*bubbles.toTypedArray())
    }

    override fun clearAllBubbles() {
        // Deletes only the bubbles now held in the cached visible list. If that LiveData has no
        // value yet, for example before anything has observed it, nothing is deleted.
        allBubbles.value?.let { DeleteAsyncTask(bubbleDao).execute(*it.toTypedArray()) }
    }

    private class InsertAsyncTask(private val dao: BubbleDao) : AsyncTask<Bubble, Void, Void>() {

        /**
         * Inserts only params[0], and addBubble always passes exactly one bubble.
         */
        override fun doInBackground(vararg params: Bubble): Void? {
            try {
                dao.insertBubble(params[0])
            } catch (e: SQLiteConstraintException) {
                // Constraint violations, e.g. an already stored bubble, are ignored
            }
            return null
        }

    }

    private class UpdateAsyncTask(private val dao: BubbleDao) : AsyncTask<Bubble, Void, Void>() {

        override fun doInBackground(vararg params: Bubble): Void? {
            // Updates only params[0], and updateBubble always passes exactly one bubble.
            dao.updateBubble(params[0])
            return null
        }
    }

    private class DeleteAsyncTask(private val dao: BubbleDao) : AsyncTask<Bubble, Void, Void>() {

        override fun doInBackground(vararg params: Bubble): Void? {
            // Forwards every argument, so one task can delete a whole list; an empty list deletes
            // nothing.
            dao.clearBubble(*params)
            return null
        }
    }
}
