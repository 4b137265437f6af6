/*
 * Room data access for the track table: reads come back as LiveData that re-emits when the table
 * changes, and writes are plain blocking calls that Room refuses to run on the main thread by
 * default.
 */
package com.melrovex.deltagare.model.calendarTracks

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CalendarTracksDao {

    /**
     * Tracks of one bubble in ascending position order, so position sets their display order.
     */
    @Query("SELECT * FROM calendartracks WHERE id_bubble = :idBubble ORDER BY position")
    fun getBubbleTracks(idBubble: String): LiveData<List<CalendarTracks>>

    @Query("SELECT * FROM calendartracks")
    fun getAllTracks(): LiveData<List<CalendarTracks>>

    @Query("SELECT * FROM calendartracks WHERE id_track = :idTrack")
    fun getTrack(idTrack: String): LiveData<CalendarTracks>

    /**
     * A track whose id_track already exists is skipped and the stored row is left untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTrack(track: CalendarTracks)

    /**
     * Delete and update match the stored row by the primary key id_track only.
     */
    @Delete
    fun clearTrack(track: CalendarTracks)

    @Update
    fun updateTrack(track: CalendarTracks)
}
