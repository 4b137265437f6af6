/*
 * Room entity for the listrows table: each instance is one stored row, keyed by id_listRow and
 * grouped by id_bubble.
 */
package com.melrovex.deltagare.model.listrow

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "listrows")

data class ListRow(
    @PrimaryKey val id_listRow: String,
    val id_bubble: String,
    var position: Int,
    var content: String,
    var description: String

)
