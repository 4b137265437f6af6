package com.melrovex.deltagare.feature.constructor.calendar.scrolls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Horizontal scroll view of the calendar grid. AirCompanionActivity moves it with scrollBy while a
 * finger pans, together with the other calendar scroll views, so it does not scroll on touch
 * itself: that would move it twice and out of step with the others.
 */
class HScroll(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
