/*
 * Scroll listener that asks its TabsConstructorFragment for the next page once the list has
 * reached its bottom and scrolling has stopped. It shows the fragment's progress bar and calls
 * either document or list-row pagination, passing the current row count as a string. Then it sets
 * the fragment's pagination flag.
 */
package com.melrovex.deltagare.feature.constructor.tabview

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.R

class RecyclerScrollListener(
    private val recycler: RecyclerView,
    private val fragment: TabsConstructorFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // At the bottom of the list and idle: load the next page once
        if (!recycler.canScrollVertically(130) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (fragment.isContinued) {
                // Throws if the fragment has no view at this point.
                fragment.view!!.findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                    View.VISIBLE
                if (fragment.isDocument) {
                    fragment.getDocumentsPagination(
                        (fragment.numberOfRows).toString(),
                    )
                } else {
                    fragment.getListRowsPagination(
                        (fragment.numberOfRows).toString(),
                    )
                }
                fragment.pagination = true
            }
            // This runs whenever the bottom is reached while idle, even when isContinued is false,
            // so no further loads happen until the fragment adds its listener again.
            recycler.removeOnScrollListener(fragment.scrollListener)
        }
    }
}
