/*
 * Implements the calendar-event repository on the Room DAO taken from the app's database. Reads
 * return the DAO's LiveData directly, while each write starts a new AsyncTask that calls one DAO
 * method in doInBackground, so the call returns before the database changes. The tasks are private
 * nested classes holding only the DAO passed to them. Writes started one after another run in that
 * order on AsyncTask's default serial executor.
 */
package com.melrovex.deltagare.model.calendarEvents

import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.melrovex.kauevent.app.AirCompanionApp

class RoomCalendarEventsRepository: CalendarEventsRepository {
    /**
     * Read once when the repository is constructed, so the app database must exist by then.
     */
    private val calendarEventsDao = AirCompanionApp.database.calendarDao()

    override fun addCalendarEvent(calendarEvents: CalendarEvents) {

        // Returns at once; a duplicate id is swallowed inside the task, so the caller sees no
        // error.
        InsertAsyncTask(calendarEventsDao).execute(calendarEvents)
    }

    override fun getCalendarEvents(idTrack : String): LiveData<MutableList<CalendarEvents>> {
        return calendarEventsDao.getCalendarEvents(idTrack)
    }

    override fun clearCalendarEvent(calendarEvents: CalendarEvents) {
        DeleteAsyncTask(calendarEventsDao).execute(calendarEvents)
    }

    override fun clearCalendarAndAllEvents(idTrack: String) {
        DeleteCalendarAndEventsAsyncTask(calendarEventsDao).execute(idTrack)

    }

    override fun clearAllCalendars() {
        // Takes no parameters because the DAO call deletes all rows.
        DeleteAllCalendarAsyncTask(calendarEventsDao).execute()
    }

    override fun updateCalendar(calendarEvents: CalendarEvents) {
        UpdateAsyncTask(calendarEventsDao).execute(calendarEvents)
    }

    override fun updateCalendarParametrical(
        idCalendar: String,
        newTitle: String,
        newStart: String,
        newEnd: String,
        newDescription: String
    ) {

    }


    private class UpdateAsyncTask constructor(private val eventsDao: CalendarEventsDao): AsyncTask<CalendarEvents, Void, Void>(){
        override fun doInBackground(vararg params: CalendarEvents): Void? {
            // Only the first argument is used; Room's update matches the row by its primary key.
            eventsDao.updateCalendar(params[0])
            return null
        }
    }

    private class InsertAsyncTask constructor(private val eventsDao: CalendarEventsDao): AsyncTask<CalendarEvents, Void, Void>(){
        override fun doInBackground(vararg params: CalendarEvents): Void? {
            try {
                // An id already in the table raises SQLiteConstraintException under the ABORT
                // strategy.
                eventsDao.insertCalendar(params[0])
            } catch (e: SQLiteConstraintException){
                // an event that is already stored is ignored
            }

            return null
        }
    }
    private class DeleteAsyncTask constructor(private val eventsDao: CalendarEventsDao): AsyncTask<CalendarEvents, Void, Void>(){
        override fun doInBackground(vararg params: CalendarEvents) : Void? {
            // The spread passes all given events to the vararg delete in one call, though
            // clearCalendarEvent supplies a single one.
            eventsDao.clearCalendar(*params)
            return null
        }
    }

    private class DeleteCalendarAndEventsAsyncTask constructor(private val eventsDao: CalendarEventsDao): AsyncTask<String, Void, Void>(){
        override fun doInBackground(vararg params: String) : Void? {
            // The first argument is the track id whose events are deleted.
            eventsDao.clearCalendarAndAllEvents(params[0])
            return null
        }
    }

    private class DeleteAllCalendarAsyncTask constructor(private val eventsDao: CalendarEventsDao): AsyncTask<Void, Void, Void>(){
        override fun doInBackground(vararg params: Void?) : Void? {
            eventsDao.clearAllCalendars()
            return null
        }
    }




}
