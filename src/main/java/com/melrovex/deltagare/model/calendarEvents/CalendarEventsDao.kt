/*
 * Declares the Room access to the calendarEvents table: an observable read per track, updates, an
 * insert that rejects duplicate ids, and deletes by object, by track or of everything.
 * RoomCalendarEventsRepository runs the insert, update and delete calls inside AsyncTasks.
 */
package com.melrovex.deltagare.model.calendarEvents

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CalendarEventsDao {

    @Query("SELECT * FROM calendarEvents WHERE id_track = :idTrack")
    fun getCalendarEvents(idTrack : String): LiveData<MutableList<CalendarEvents>>

    @Update
    fun updateCalendar(calendarEvents: CalendarEvents)
    /**
     * Sets four columns of the row with this id, binding start and end as strings; no matching id
     * changes nothing.
     */
    @Query("UPDATE calendarEvents SET title = :newTitle, eventStart = :newStart, eventEnd = :newEnd, description = :newDescription WHERE id = :idCalendarEvent")
    fun updateCalendarParametrical(
        idCalendarEvent : String,
        newTitle : String,
        newStart : String,
        newEnd : String,
        newDescription: String)



    /**
     * ABORT makes a duplicate primary key throw SQLiteConstraintException, which InsertAsyncTask
     * catches.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertCalendar(calendarEvents: CalendarEvents): Unit

    @Delete
    fun clearCalendar(vararg calendarEvents: CalendarEvents): Unit

    /**
     * Removes every event that belongs to one track.
     */
    @Query("DELETE FROM calendarEvents WHERE id_track = :idTrack")
    fun clearCalendarAndAllEvents(idTrack: String)

    @Query("DELETE FROM calendarEvents")
    fun clearAllCalendars()
}
