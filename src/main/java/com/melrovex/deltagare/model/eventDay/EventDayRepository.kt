/*
 * Read and write operations on the days marked for bubbles, including bulk and full deletion.
 */
package com.melrovex.deltagare.model.eventDay

import androidx.lifecycle.LiveData

interface EventDayRepository {
    fun getEventDays(idBubble: String): LiveData<List<EventDay>>
    fun insertEventDay(eventDay: EventDay)
    fun clearEventDay(eventDay: EventDay)
    fun clearEventDays(eventDays: List<EventDay>)
    fun clearAllEventDays()
    fun updateEventDay(eventDay: EventDay)
}
