/*
 * Contract for reading, adding, updating and deleting calendar events, either per track or for all
 * tracks at once.
 */
package com.melrovex.deltagare.model.calendarEvents

import androidx.lifecycle.LiveData

interface CalendarEventsRepository {
    /**
     * Gives the events of one track as LiveData that updates with the table.
     */
    fun getCalendarEvents(idTrack : String): LiveData<MutableList<CalendarEvents>>
    fun addCalendarEvent(calendarEvents: CalendarEvents)

    fun clearCalendarEvent(calendarEvents: CalendarEvents)
    /**
     * Drops every event of the given track.
     */
    fun clearCalendarAndAllEvents(idTrack: String)
    fun clearAllCalendars()

    fun updateCalendar(calendarEvents: CalendarEvents)
    fun updateCalendarParametrical(
        idCalendar : String,
        newTitle : String,
        newStart : String,
        newEnd : String,
        newDescription: String)

}
