/*
 * Reads every track together with its events, as observable LiveData.
 */
package com.melrovex.deltagare.model.calendarTracksWithEvents

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface CalendarTracksWithEventsDao {
    @Query("SELECT * FROM calendartracks")
    fun getTrackWithEvents(): LiveData<List<CalendarTracksWithEvents>>
}
