/*
 * Tells DiffUtil how an old and a new SponsorItem list differ, so the adapter can update only the
 * changed rows. Two items count as the same when they are equal as a whole, and their contents
 * count as unchanged when their names match.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import androidx.recyclerview.widget.DiffUtil

class ItemDiffUtilCallback(private val old: List<SponsorItem>, private val updated: List<SponsorItem>)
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
        return updated[newItemPosition].name == old[oldItemPosition].name
    }
}
