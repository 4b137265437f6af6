/*
 * Declares the Room queries on the bubble table, and Room generates their implementation. The
 * insert, update and delete methods block the calling thread until the statement finishes. The
 * three reads return LiveData, which Room queries again whenever the table changes.
 */
package com.melrovex.deltagare.model.bubble

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface BubbleDao {
    /**
     * ABORT makes a duplicate id_bubble throw SQLiteConstraintException, and the insert task in
     * RoomBubbleRepository catches it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertBubble(bubble: Bubble)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateBubble(bubble: Bubble)

    /**
     * Rewrites every column except id_project, color, text_color, background_color and tab_id; an
     * idBubble with no stored row changes nothing.
     */
    @Query(
        "UPDATE bubble SET title = :newTitle, icon = :newIcon, position = :newPosition, " +
                "params = :newParams, link = :newLink, textBatch = :newTextBatch, id_batch = :newIdBatch, " +
                "calendarType = :newCalendarType, presentationInformation = :newPresentationInformation, " +
                "visibility = :newVisibility WHERE id_bubble = :idBubble"
    )
    fun updateBubbleParametrical(
        idBubble: String,
        newTitle: String,
        newIcon: String,
        newPosition: Int,
        newParams: Boolean,
        newLink: String,
        newTextBatch: String,
        newIdBatch: String,
        newCalendarType: String,
        newPresentationInformation: String,
        newVisibility: Boolean
    )

    /**
     * Deletes each given bubble by matching its id_bubble, whatever its other fields hold.
     */
    @Delete
    fun clearBubble(vararg bubble: Bubble)

    /**
     * Filters on visibility across all projects and sorts by position, ascending.
     */
    @Query("SELECT * FROM bubble WHERE visibility = :visible ORDER BY position")
    fun getAllBubbles(visible: Boolean): LiveData<List<Bubble>>

    @Query("SELECT * FROM bubble WHERE id_project = :id_project ORDER BY position")
    fun getProjectBubbles(id_project: String): LiveData<List<Bubble>>

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM bubble WHERE id_bubble = :idBubble")
    fun getBubble(idBubble: String): LiveData<Bubble>

    /**
     * Deletes by project in one statement, with no need to load the bubble objects first.
     */
    @Query("DELETE FROM bubble WHERE id_project = :id_project")
    fun clearProjectBubbles(id_project: String)
}
