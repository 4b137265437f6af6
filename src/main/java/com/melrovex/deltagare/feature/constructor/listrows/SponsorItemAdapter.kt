/*
 * Shows ListRows as sponsor items. update converts each row with the converter, drops any row it
 * returns null for, and applies the change through DiffUtil. Each view holder receives the row-tap
 * and link callbacks.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.listrow.ListRow

class SponsorItemAdapter(
    private val converter: SponsorItemConverter,
    private val touchListener: (ListRow) -> Boolean,
    private val onLinkClicked: (String) -> Unit
) : RecyclerView.Adapter<NativeViewHolder>(), Updatable<ListRow> {

    private val items = mutableListOf<SponsorItem>()

    override fun update(items: List<ListRow>) {
        val newItems = items.mapNotNull { converter.convert(it) }
        // The diff is computed against the old items before they are cleared. Dispatching it after
        // the replacement makes the notifications match the new list.
        val diffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(this.items, newItems))
        this.items.clear()
        this.items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_native, parent, false)
        return NativeViewHolder(view, touchListener, onLinkClicked)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NativeViewHolder, position: Int) {
        holder.bind(items[position])
    }

}
