/*
 * Custom ViewGroup that arranges its children in one of two grid styles chosen by flags. With
 * hours or tracks set, children run left to right and wrap to a new row after a column count.
 * Otherwise they fill columns top to bottom and move to the next column after numRows children.
 * Callers set setColumnsAndRows and the flags before the layout pass, because onMeasure and
 * onLayout both read them. onMeasure measures every visible child, stores the tallest child height
 * for onLayout and sizes the view from the accumulated positions. Both passes cast each child's
 * params to the nested LayoutParams.
 */
package com.melrovex.deltagare.feature.constructor.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class FlowLayout : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Holds the tallest child height from the last measure pass; onLayout advances ypos by it on
     * every row wrap.
     */
    private var lineHeightSpace = 0
    private var lineWidthSpace = 0

    /**
     * numColumns drives row wrapping and the size estimates, while numRows is read only by the
     * column-filling branch of onLayout.
     */
    private var numColumns = 0
    private var numRows = 0

    private var isHours = false
    private var isTracks = false

    fun setColumnsAndRows(columns: Int, rows: Int) {
        numColumns = columns
        numRows = rows
    }

    fun setHours(value: Boolean) {
        isHours = value
    }

    fun setTracks(value: Boolean) {
        isTracks = value
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        widthSize -= paddingLeft + paddingRight
        heightSize -= paddingTop + paddingBottom
        val contentWidth = widthSize
        var contentHeight = heightSize
        val count = childCount
        var line_height = 0
        var line_width = 0
        var childWidthSpec = 0
        var childHeightSpec = 0
        var xpos = paddingLeft
        var ypos = paddingTop
        // An AT_MOST parent height is passed on to children as the same limit. EXACTLY and
        // UNSPECIFIED both let children take any height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST)
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        // widest x position reached before a line wrap
        var widthSum = 0
        var heightSum = 0
        var columnWidth = 0
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST)
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        var numberColl = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                val lp = child.layoutParams as LayoutParams
                child.measure(childWidthSpec, childHeightSpec)
                val childw = child.measuredWidth
                columnWidth = max(columnWidth, childw)
                line_height = max(line_height, child.measuredHeight)
                line_width = min(line_width, child.measuredWidth)
                // In hours mode every measured child starts its own line: ypos grows by the
                // running tallest height and xpos returns to the left padding.
                if (isHours) {
                    if (i >= count - 2) { //a hack to ensure the last two child are invisible.
                        child.visibility = GONE
                    } else {
                        ypos += line_height
                        xpos = paddingLeft
                    }
                } else if (numberColl > numColumns) {
                    ypos += line_height
                    widthSum = max(widthSum, xpos)
                    xpos = paddingLeft
                    numberColl = 0
                }
                xpos += childw + lp.horizontal_spacing
                heightSum += child.measuredHeight
            }
            // Counted for every child, GONE ones included, so hidden children still take a slot in
            // the row count.
            numberColl++
        }
        // Saved so onLayout can step rows by the same height that measuring used.
        lineHeightSpace = line_height
        lineWidthSpace = line_width
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The numColumns == 0 check also guards the division below. Otherwise height is the
            // summed child heights split over the columns: twelve 50 px children across 3 columns
            // give 600 / 3 = 200 px.
            if (isTracks || isHours || numColumns == 0) {
                heightSize = ypos + line_height
            } else {
                heightSize = heightSum / numColumns
            }
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under an AT_MOST limit the view shrinks to the bottom of its last line but never
            // grows past the limit.
            if (ypos + line_height < heightSize) {
                heightSize = ypos + line_height
            }
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            if (isTracks || isHours) {
                widthSize = xpos + line_width
            } else {
                // Columns sit side by side, each as wide as its widest cell.
                widthSize = paddingLeft + numColumns * columnWidth
            }
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // The widest row, the last one included, when it is narrower than the space allowed.
            if (max(widthSum, xpos) + line_width < widthSize) {
                widthSize = max(widthSum, xpos) + line_width
            }
        }
        if (isTracks) {
            widthSize -= 10
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        var childWidth = 0
        var childHeight = 0
        var xpos = 0
        var ypos = 0
        xpos = paddingLeft
        ypos = paddingTop
        var ii = 0
        // Hours and tracks layouts fill rows left to right with the same numColumns + 1 wrap rule
        // as onMeasure, but xpos grows by child width alone, without horizontal_spacing.
        if (isHours || isTracks) {
            var numberColl = 0
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.visibility != GONE) {
                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight
                    val lp = child.layoutParams as LayoutParams
                    if (numberColl > numColumns) {
                        xpos = paddingLeft
                        ypos += lineHeightSpace
                        numberColl = 0
                    }
                    child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight)
                    xpos += childWidth
                }
                numberColl++
            }
        } else {
            // Children fill columns from the top. After numRows slots, xpos moves right by the
            // current child's width and ypos returns to the top padding. With numRows 4, child 4
            // starts the second column.
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.visibility != GONE) {
                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight
                    val lp = child.layoutParams as LayoutParams
                    if (ii >= numRows) {
                        xpos += childWidth
                        ypos = paddingTop
                        ii = 0
                    }
                    child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight)
                    ypos += childHeight
                }
                ii += 1
            }
        }
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams(1, 1) // default of 1px spacing
    }

    /**
     * Only the nested LayoutParams type passes, and the casts in onMeasure and onLayout depend on
     * that type.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    /**
     * The base width and height are passed as 0. horizontal_spacing is added after each child's
     * width when onMeasure advances xpos.
     */
    class LayoutParams(var horizontal_spacing: Int, var vertical_spacing: Int) : ViewGroup.LayoutParams(0, 0)
}
