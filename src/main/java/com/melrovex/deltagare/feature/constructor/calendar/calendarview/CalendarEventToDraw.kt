/*
 * Sizes and places calendar event cells as TextViews on a grid where each hour row is 420 pixels
 * tall and each five-minute step is 35 pixels. A caller passes a matrix indexed by hour row, then
 * track column. eventToDraw picks a layout branch from whether the cell is in the first row and
 * whether the row above holds an event, and emptyEventToDraw sizes gray filler cells in the same
 * way. Each branch turns "00"–"55" minute strings into step counts through the two lookup helpers,
 * writes layoutParams.height and the text, and then sets the top margin through setMargin, which
 * needs the view's params to be MarginLayoutParams already.
 */
package com.melrovex.deltagare.feature.constructor.calendar.calendarview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Holds no state; every call works only on the matrix, indices and view passed in.
 */
class CalendarEventToDraw {


    /**
     * Reads calendarMatrix[hours][tracks], so hours indexes the outer list and tracks the inner
     * one; both must be in range or the lookup throws.
     */
    fun eventToDraw(calendarMatrix: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int, hours: Int, textViewEvent: TextView) {


        // A cell of size 1 is drawn directly; any other size goes through drawMultiHourEvent.
        val eventSize: Int = calendarMatrix[hours][tracks].size

        if (eventSize == 1) {

            if (hours == 0) {

                drawEventWhenIsFirstInColumn(calendarMatrix, tracks, hours, textViewEvent, 1)

            } else if (calendarMatrix[hours - 1][tracks].minuteEnd.isNotEmpty()) {

                // A non-empty minuteEnd in the row above is what marks that row as holding an
                // event, so the gap is measured from where it ends.
                drawEventWhenHasPreviousEvent(calendarMatrix, tracks, hours, textViewEvent, 1)

            } else {

                drawEventWhenPreviousIsEmpty(calendarMatrix, tracks, hours, textViewEvent, 1)
            }
        } else {
            drawMultiHourEvent(calendarMatrix[hours][tracks],calendarMatrix,tracks, hours,textViewEvent)
        }
    }

    private fun drawMultiHourEvent(cell: CalendarViewFragment.EventTrackHour,calendarMatrixList: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int,hours: Int, textViewEvent: TextView)
    {
        // Only the cell at position 0 is drawn, with cell.size passed on as eventSize; cells at
        // other positions are only logged, and their TextView keeps whatever height and text it
        // already had.
        if(cell.position ==0) {

            if (hours==0) {

                drawEventWhenIsFirstInColumn(calendarMatrixList, tracks, hours, textViewEvent,cell.size)

            } else if (calendarMatrixList[hours-1][tracks].minuteEnd.isNotEmpty()) {

                drawEventWhenHasPreviousEvent(calendarMatrixList,tracks,hours,textViewEvent,cell.size)

            } else {

                drawEventWhenPreviousIsEmpty(calendarMatrixList,tracks,hours,textViewEvent,cell.size)

            }


        } else {
            println("Part of the event to not draw")
        }
    }

    /**
     * The hour and minute strings go through toInt, which throws NumberFormatException when a
     * string is empty or not numeric.
     */
    private fun drawEventWhenIsFirstInColumn(calendarMatrix: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int, hours: Int, textViewEvent: TextView, eventSize: Int) {

            // An hour difference of zero means the event starts and ends within the same hour.
            if((calendarMatrix[hours][tracks].hourEnd.toInt()-calendarMatrix[hours][tracks].hourStart.toInt())==0)
            {

                // Start "15" and end "45" give (45 − 15) / 5 = 6 steps, so 6 × 35 = 210 pixels;
                // integer division drops minutes that are not on a five-minute mark.
                val eventHeight:Int = ((calendarMatrix[hours][tracks].minuteEnd.toInt() - calendarMatrix[hours][tracks].minuteStart.toInt()) / 5) * 35
                textViewEvent.layoutParams.height=eventHeight
                textViewEvent.text=calendarMatrix[hours][tracks].event

                // The margin offsets the event from the top of its row, so start "15" gives 3
                // steps, or 105 pixels.
                val marginTop: Int = spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteStart) * 35
                setMargin(textViewEvent,topMargin = marginTop)

            }
            else
            {
                var eventHeight:Int
                if(eventSize==1) {

                   // The steps left in the start hour are added to the steps into the end hour, so
                   // 10:30 to 11:15 gives 6 × 35 + 3 × 35 = 315.
                   eventHeight =

                        (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                                (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteEnd) * 35)
                }else {

                    // Adds eventSize rows of 420 pixels to the steps left after the start minute,
                    // then subtracts the steps left after the end minute; start "30", end "15" and
                    // eventSize 2 give 210 + 840 − 315 = 735.
                    eventHeight =

                        (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                                (eventSize * 420) - (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteEnd) * 35)
                }
                textViewEvent.layoutParams.height=eventHeight
                textViewEvent.text=calendarMatrix[hours][tracks].event

                val marginTop: Int = spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteStart) * 35
                setMargin(textViewEvent,topMargin = marginTop)
                }

    }

    private fun drawEventWhenHasPreviousEvent(calendarMatrix: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int, hours: Int, textViewEvent: TextView, eventSize: Int) {

        // Tests whether the event in the row above stays within one hour, which decides how the
        // top gap is measured.
        if((calendarMatrix[hours-1][tracks].hourEnd.toInt()-calendarMatrix[hours-1][tracks].hourStart.toInt())==0)
        {
                var eventHeight:Int
            if((calendarMatrix[hours][tracks].hourEnd.toInt()-calendarMatrix[hours][tracks].hourStart.toInt())==0) {

                  eventHeight = ((calendarMatrix[hours][tracks].minuteEnd.toInt() - calendarMatrix[hours][tracks].minuteStart.toInt()) / 5) * 35
            }
            else
            {
                  eventHeight =

                    (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35 +
                            (eventSize * 420) - (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteEnd) * 35))
            }
            textViewEvent.layoutParams.height=eventHeight
            textViewEvent.text=calendarMatrix[hours][tracks].event

            // The gap covers the rest of the previous event's hour plus the lead-in of this one:
            // previous end "40" leaves 4 steps and start "10" adds 2, so 6 × 35 = 210.
            val marginTop:Int= (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteStart) +
                    spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours-1][tracks].minuteEnd)) * 35

            setMargin(textViewEvent,topMargin=marginTop)
        }
        else
        {

           val eventHeight =

                            if((calendarMatrix[hours][tracks].hourEnd.toInt()-calendarMatrix[hours][tracks].hourStart.toInt())==0)
            {
                ((calendarMatrix[hours][tracks].minuteEnd.toInt() - calendarMatrix[hours][tracks].minuteStart.toInt()) / 5) * 35
            }
            else {
                // With minuteEnd "00" the subtracted term is 0, so the height is only the steps
                // left after minuteStart; start "45" gives 3 × 35 = 105.
                if (calendarMatrix[hours][tracks].size == 1 && calendarMatrix[hours][tracks].minuteEnd == "00") {
                    (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) -
                            (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteEnd) * 35)
                } else if (calendarMatrix[hours][tracks].size == 1 && calendarMatrix[hours][tracks].minuteEnd != "00") {

                    (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                            (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteEnd) * 35)

                } else {
                    (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                            (eventSize * 420) - (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteEnd) * 35)
                }
            }

            textViewEvent.layoutParams.height=eventHeight
            textViewEvent.text=calendarMatrix[hours][tracks].event

            // When the start is at or after the previous end, the margin is the direct minute gap:
            // end "20" and start "50" give 30 / 5 × 35 = 210. When the start is earlier, as with
            // end "20" and start "10", it becomes (60 − 20) / 5 × 35 = 280.
            val marginTop:Int = if((calendarMatrix[hours][tracks].minuteStart.toInt()-calendarMatrix[hours-1][tracks].minuteEnd.toInt())<0){(60 - calendarMatrix[hours-1][tracks].minuteEnd.toInt())/5*35} else {(calendarMatrix[hours][tracks].minuteStart.toInt() - calendarMatrix[hours-1][tracks].minuteEnd.toInt())/5*35}

            setMargin(textViewEvent,topMargin=marginTop)
        }
    }

    /**
     * Reached when the row above has an empty minuteEnd, so the margin counts only from the top of
     * this cell's own row.
     */
    private fun drawEventWhenPreviousIsEmpty(calendarMatrix: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int, hours: Int, textViewEvent: TextView, eventSize: Int) {

        val eventHeight =

                    if((calendarMatrix[hours][tracks].hourEnd.toInt()-calendarMatrix[hours][tracks].hourStart.toInt())==0) {
                        ((calendarMatrix[hours][tracks].minuteEnd.toInt() - calendarMatrix[hours][tracks].minuteStart.toInt()) / 5) * 35
                    } else {
                        // This is the same three-way height choice as in the multi-hour-previous
                        // branch of drawEventWhenHasPreviousEvent.
                        if (calendarMatrix[hours][tracks].size == 1 && calendarMatrix[hours][tracks].minuteEnd == "00") {

                            (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) -
                                    (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteEnd) * 35)

                        } else if (calendarMatrix[hours][tracks].size == 1 && calendarMatrix[hours][tracks].minuteEnd != "00") {

                            (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                                    (spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteEnd) * 35)

                        } else {
                            (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteStart) * 35) +
                                    (eventSize * 420) - (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours][tracks].minuteEnd) * 35)
                        }
                    }



        textViewEvent.layoutParams.height=eventHeight
        textViewEvent.text=calendarMatrix[hours][tracks].event

        val marginTop:Int = spaceNextHasEventOrEndLengthOneOrMarginStart(calendarMatrix[hours][tracks].minuteStart) * 35
        setMargin(textViewEvent,topMargin=marginTop)
    }

    /**
     * Sizes a filler cell; it sets only the background and the height, never text or margins.
     */
    fun emptyEventToDraw(calendarMatrix: List<List<CalendarViewFragment.EventTrackHour>>, tracks: Int, hours:Int, textViewEvent: TextView)
    {
        // parseColor takes the "#rrggbb" form here.
        textViewEvent.setBackgroundColor(Color.parseColor("#9a9b9c"))

        // The first row, and any row whose row above has an empty minuteEnd, gets a full 420-pixel
        // hour.
        if (hours != 0 ) {

            if(calendarMatrix[hours-1][tracks].minuteEnd.isNotEmpty()) {

                if((calendarMatrix[hours-1][tracks].hourEnd.toInt()-calendarMatrix[hours-1][tracks].hourStart.toInt())==0) {

                    // This reads row hours + 1, which exists for every drawn row: the matrix holds
                    // one empty row past the last one.
                    if(calendarMatrix[hours + 1][tracks].minuteStart.isEmpty()) {
                        // The height is the steps left after the previous end plus one full hour,
                        // so previous end "40" gives (4 + 12) × 35 = 560; both outcomes of the
                        // minuteStart test give this value.
                        textViewEvent.layoutParams.height = ((spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours-1][tracks].minuteEnd) + 12) * 35)
                    } else {
                        textViewEvent.layoutParams.height = ((spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours-1][tracks].minuteEnd) + 12) * 35)
                        }
                } else {
                    if(calendarMatrix[hours + 1][tracks].minuteStart.isEmpty()) {
                        // After a multi-hour event, only the rest of its hour is filled, so end
                        // "20" gives 8 × 35 = 280; both outcomes of the minuteStart test give this
                        // value.
                        textViewEvent.layoutParams.height = (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours-1][tracks].minuteEnd) * 35)
                    }
                    else
                    {
                        textViewEvent.layoutParams.height = (spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(calendarMatrix[hours-1][tracks].minuteEnd) * 35)
                    }

                }

            } else {

                textViewEvent.layoutParams.height = 420
            }
        }
        else {

            textViewEvent.layoutParams.height = 420
        }
    }


    // Number of five-minute steps from the start of the hour to the given minute
    private fun spaceNextHasEventOrEndLengthOneOrMarginStart(minute: String): Int
    {

        // Any string outside the twelve listed values, including an empty one, maps to 0.
        return when(minute)
        {
            "00" -> 0
            "05" -> 1
            "10" -> 2
            "15" -> 3
            "20" -> 4
            "25" -> 5
            "30" -> 6
            "35" -> 7
            "40" -> 8
            "45" -> 9
            "50" -> 10
            "55" -> 11
            else -> {0}
        }
    }

    // Number of five-minute steps from the given minute to the end of the hour
    private fun spaceForMultiHourOrPreviousEventOrStartLengthOneOrMarginEnd(minute: String): Int
    {
        // "00" yields 12, a full hour, while any unlisted string yields 0, so the two cases size
        // differently.
        return when(minute)
        {
            "00" -> 12
            "05" -> 11
            "10" -> 10
            "15" -> 9
            "20" -> 8
            "25" -> 7
            "30" -> 6
            "35" -> 5
            "40" -> 4
            "45" -> 3
            "50" -> 2
            "55" -> 1
            else -> {0}
        }

    }

    /**
     * Any argument left null keeps the view's current margin on that side.
     */
    private fun setMargin(
        view: View,
        leftMargin: Int? = null,
        topMargin: Int? = null,
        rightMargin: Int? = null,
        bottomMargin: Int? = null,
    ) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).run {
            // The cast above throws ClassCastException when the view's params are not
            // MarginLayoutParams.
            setMargins(
                leftMargin ?: this.leftMargin,
                topMargin ?: this.topMargin,
                rightMargin ?: this.rightMargin,
                bottomMargin ?: this.bottomMargin,
            )
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // margins take effect.
            view.layoutParams = this
        }
    }

}
