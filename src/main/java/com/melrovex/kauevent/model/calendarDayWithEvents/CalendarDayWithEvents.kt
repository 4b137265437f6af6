/*
 * Room result type that pairs one EventDay with every CalendarEvents row whose date column equals
 * the day's date.
 */
package com.melrovex.kauevent.model.calendarDayWithEvents

import androidx.room.Embedded
import androidx.room.Relation
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.eventDay.EventDay

data class CalendarDayWithEvents(
        @Embedded var day: EventDay,
        @Relation(parentColumn = "date", entityColumn = "date", entity = CalendarEvents::class)
        var events: List<CalendarEvents>
){
        /**
         * No-argument constructor that builds a placeholder day with an empty event list.
         */
        constructor(): this(
                EventDay("", ""),
                listOf()
        )
}
