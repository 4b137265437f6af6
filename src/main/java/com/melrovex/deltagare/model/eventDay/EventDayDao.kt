/*
 * Room data access for event days, with LiveData reads scoped to one bubble.
 */
package com.melrovex.deltagare.model.eventDay

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface EventDayDao {

    @Query("SELECT * FROM eventday WHERE id_bubble = :idBubble")
    fun getEventDays(idBubble: String): LiveData<List<EventDay>>

    /**
     * Inserting an existing id_bubble and dayEvent pair is skipped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertEventDay(eventDay: EventDay)

    /**
     * Deletes every given row in one call, matching on both key columns.
     */
    @Delete
    fun clearEventDay(vararg eventDay: EventDay)

    /**
     * Removes the rows of every bubble, not just one.
     */
    @Query("DELETE FROM eventday")
    fun clearAllEventDays()

    @Update
    fun updateEventDay(eventDay: EventDay)
}
