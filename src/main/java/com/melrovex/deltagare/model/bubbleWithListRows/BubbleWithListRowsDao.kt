/*
 * Reads Bubbles together with their related list rows for one bubble id, as observable data.
 */
package com.melrovex.deltagare.model.bubbleWithListRows

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface BubbleWithListRowsDao {

    /**
     * Transaction keeps the Bubble query and the ListRow relation query consistent with each
     * other.
     */
    @Transaction
    @Query(value = "select * from Bubbles WHERE Bubble.id_bubble_bubble = :idBubble")
    fun getBubbleWitListRows(idBubble: String): LiveData<List<BubbleWithListRows>>
}
