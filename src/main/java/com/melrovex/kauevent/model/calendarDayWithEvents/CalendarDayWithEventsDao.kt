/*
 * Room query that loads every event day with its matching events as LiveData.
 */
package com.melrovex.kauevent.model.calendarDayWithEvents

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface CalendarDayWithEventsDao {
        /**
         * Transaction keeps the day query and relation query consistent.
         */
        @Transaction
        @Query("SELECT * FROM eventday")
        fun getDayWithEvents(): LiveData<List<CalendarDayWithEvents>>
}
