/*
 * Gives DiffUtil the sizes of an old and a new ListRow list and decides row identity by == on the
 * whole row. Once two rows count as the same, the row is redrawn only when their content differs.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import androidx.recyclerview.widget.DiffUtil
import com.melrovex.deltagare.model.listrow.ListRow

class ListRowDiffUtilCallback (private val old: List<ListRow>, private val updated: List<ListRow>
)
    : DiffUtil.Callback(){

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return updated.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return updated[newItemPosition] == old[oldItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return updated[newItemPosition].content == old[oldItemPosition].content
    }

}
