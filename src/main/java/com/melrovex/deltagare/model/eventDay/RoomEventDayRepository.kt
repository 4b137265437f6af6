/*
 * Implements the event-day repository on the app's Room database, returning reads directly as
 * LiveData and running each write on a new AsyncTask. With the default execute, tasks go through
 * AsyncTask's shared serial executor, so writes from this class run one at a time in the order
 * they were submitted. Each call returns before its write is done.
 */
package com.melrovex.deltagare.model.eventDay

import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.melrovex.kauevent.app.AirCompanionApp

class RoomEventDayRepository: EventDayRepository {

    /**
     * Fetched once from the application-wide database at construction.
     */
    private val eventDayDao = AirCompanionApp.database.eventDayDao()

    override fun insertEventDay(eventDay: EventDay) {
        InsertAsyncTask(eventDayDao).execute(eventDay)
    }

    override fun clearEventDay(eventDay: EventDay) {
        DeleteAsyncTask(eventDayDao).execute(eventDay)
    }

    override fun clearEventDays(eventDays: List<EventDay>) {
        // The list is spread into varargs so one task deletes all of the days; an empty list
        // reaches the DAO with no rows to match.
        DeleteAsyncTask(eventDayDao).execute(*eventDays.toTypedArray())
    }

    override fun clearAllEventDays() {
        // Runs with no parameters because the DAO query needs none.
        DeleteAllEventsDaysAsyncTask(eventDayDao).execute()
    }

    override fun getEventDays(idBubble: String):LiveData<List<EventDay>> {
        return eventDayDao.getEventDays(idBubble)
    }

    override fun updateEventDay(eventDay: EventDay) {
        UpdateAsyncTask(eventDayDao).execute(eventDay)
    }

    private class UpdateAsyncTask(private val eventsDao: EventDayDao) : AsyncTask<EventDay, Void, Void>() {
        override fun doInBackground(vararg params: EventDay): Void? {
            // Only the first event day passed is updated.
            eventsDao.updateEventDay(params[0])
            return null
        }
    }

    private class InsertAsyncTask(private val eventsDao: EventDayDao) : AsyncTask<EventDay, Void, Void>() {
        override fun doInBackground(vararg params: EventDay): Void? {
            try {
                // A constraint violation here is caught and dropped, so the caller is not told of
                // it.
                eventsDao.insertEventDay(params[0])
            } catch (e: SQLiteConstraintException) {
            }
            return null
        }
    }

    private class DeleteAsyncTask(private val eventsDao: EventDayDao) : AsyncTask<EventDay, Void, Void>() {
        override fun doInBackground(vararg params: EventDay): Void? {
            // Forwards every passed day, unlike the update and insert tasks, which take only the
            // first.
            eventsDao.clearEventDay(*params)
            return null
        }
    }

    private class DeleteAllEventsDaysAsyncTask(private val eventsDao: EventDayDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            eventsDao.clearAllEventDays()
            return null
        }
    }
}
