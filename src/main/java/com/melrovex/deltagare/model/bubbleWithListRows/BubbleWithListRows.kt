/*
 * Pairs one stored Bubble with the ListRow records that Room loads for it through a column
 * relation.
 */
package com.melrovex.deltagare.model.bubbleWithListRows

import androidx.room.Embedded
import androidx.room.Relation
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.listrow.ListRow

/**
 * Room fills rows with each ListRow whose idBubbleListRow value equals this Bubble's bubble
 * column.
 */
data class BubbleWithListRows (
    @Embedded var bubble: Bubble,
    @Relation(
        parentColumn = "bubble",
        entityColumn = "idBubbleListRow"
    )
    var rows: List<ListRow>


){
    /**
     * Builds an instance with empty strings, a zero, two flags and no rows.
     */
    constructor():this(Bubble("","","","",0,"","","",
        false,"","","","","","",true)
        , emptyList())
}
