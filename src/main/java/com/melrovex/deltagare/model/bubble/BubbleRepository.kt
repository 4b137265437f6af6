/*
 * Lists the bubble operations the rest of the app calls. The writes return nothing, so callers see
 * their effects only through the LiveData that the reads return. RoomBubbleRepository implements
 * it on top of BubbleDao.
 */
package com.melrovex.deltagare.model.bubble

import androidx.lifecycle.LiveData

interface BubbleRepository {
    fun addBubble(bubble: Bubble)
    fun getBubble(idBubble: String): LiveData<Bubble>
    fun getProjectBubbles(id_project: String): LiveData<List<Bubble>>
    /**
     * Takes no visibility flag, unlike BubbleDao.getAllBubbles, so each implementation decides
     * which bubbles it returns.
     */
    fun getAllBubbles(): LiveData<List<Bubble>>
    fun updateBubble(bubble: Bubble)

    fun updateBubbleParametrical(idBubble: String,
                                 newTitle: String,
                                 newIcon: String,
                                 newPosition: Int,
                                 newParams: Boolean,
                                 newLink: String,
                                 newTextBatch: String,
                                 newIdBatch: String,
                                 newCalendarType: String,
                                 newPresentationInformation: String,
                                 newVisibility: Boolean)

    fun clearBubble(bubble: Bubble)
    /**
     * Takes the bubble objects to delete rather than a project id.
     */
    fun clearProjectBubbles(bubbles: List<Bubble>)
    fun clearAllBubbles()
}
