/*
 * Contract for reading and changing stored list rows without touching the DAO: reads come back as
 * LiveData, and writes return nothing.
 */
package com.melrovex.deltagare.model.listrow

import androidx.lifecycle.LiveData

interface ListRowRepository {
    fun addListRow(listRow: ListRow)
    fun updateListRow(listRow: ListRow)
    fun getAllListRows(): LiveData<List<ListRow>>
    fun getBubbleListRow(idBubble: String): LiveData<List<ListRow>>
    fun clearListRow(listRow: ListRow)
    fun clearAllListRows()
    /**
     * Takes the rows themselves, not a bubble id.
     */
    fun clearBubbleListRow(listRowArray: List<ListRow>)
    fun updateListRowParametrical(
        idListRow: String,
        newPosition: Int,
        newContent: List<String>,
        newDescription: String
    )

}
