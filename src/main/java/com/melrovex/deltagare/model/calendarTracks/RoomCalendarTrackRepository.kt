/*
 * Implements the track repository on the app's Room database, passing reads straight through as
 * LiveData and pushing each write onto its own AsyncTask. Writes return at once, before the row
 * changes, and observers of the LiveData reads see the result once the background task finishes.
 */
package com.melrovex.deltagare.model.calendarTracks

import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.melrovex.kauevent.app.AirCompanionApp

class RoomCalendarTrackRepository : CalendarTracksRepository {
    /**
     * Taken from the application-wide database when the repository is constructed.
     */
    private val tracksDao = AirCompanionApp.database.tracksDao()

    /**
     * Each write creates a fresh task because an AsyncTask instance can run only once, and execute
     * must be called from the main thread.
     */
    override fun addTrack(track: CalendarTracks) {
        InsertAsyncTask(tracksDao).execute(track)
    }

    override fun clearTrack(track: CalendarTracks) {
        DeleteAsyncTask(tracksDao).execute(track)
    }

    override fun getTrack(idTrack: String): LiveData<CalendarTracks> {
        return tracksDao.getTrack(idTrack)
    }

    override fun getBubbleTracks(idBubble: String): LiveData<List<CalendarTracks>> {
        return tracksDao.getBubbleTracks(idBubble)
    }

    override fun getAllTracks(): LiveData<List<CalendarTracks>> {
        return tracksDao.getAllTracks()
    }

    override fun updateTrack(track: CalendarTracks) {
        UpdateAsyncTask(tracksDao).execute(track)
    }

    /**
     * Only the first passed track is used; any further ones are ignored.
     */
    private class UpdateAsyncTask(private val dao: CalendarTracksDao) : AsyncTask<CalendarTracks, Void, Void>() {
        override fun doInBackground(vararg params: CalendarTracks): Void? {
            dao.updateTrack(params[0])
            return null
        }
    }

    private class InsertAsyncTask(private val dao: CalendarTracksDao) : AsyncTask<CalendarTracks, Void, Void>() {
        override fun doInBackground(vararg params: CalendarTracks): Void? {
            // A constraint violation is caught and discarded, so the caller gets no signal that
            // nothing was stored.
            try {
                dao.insertTrack(params[0])
            } catch (e: SQLiteConstraintException) {
            }
            return null
        }
    }

    private class DeleteAsyncTask(private val dao: CalendarTracksDao) : AsyncTask<CalendarTracks, Void, Void>() {
        override fun doInBackground(vararg params: CalendarTracks): Void? {
            dao.clearTrack(params[0])
            return null
        }
    }
}
