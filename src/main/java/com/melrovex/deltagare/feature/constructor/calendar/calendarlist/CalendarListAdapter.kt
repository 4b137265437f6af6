/*
 * Renders calendar events as RecyclerView rows, each showing its title, start time and a marker
 * for whether it has a description. Events are grouped by calendar day, and a row shows a day
 * header only when it holds the first event of that day in list order. On each bind, the adapter
 * first has the holder scan the whole list to record the first index of each day. The holder's
 * bind then compares the row's own day and position against that record. updateEvents replaces the
 * list's contents in place and redraws every row.
 */
package com.melrovex.deltagare.feature.constructor.calendar.calendarlist

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents

import java.text.SimpleDateFormat
import java.util.GregorianCalendar

class CalendarListAdapter (
    private val events: MutableList<CalendarEvents>,
    private val clickLister: (CalendarEvents) -> Unit
) :
    RecyclerView.Adapter<CalendarListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_calendar, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This must run before bind, because bind reads the day table and pos that this call
        // fills. Since it scans all events, each bind takes time proportional to the list size.
        holder.eventDifferentDayPosition(events, position)
        holder.bind(events[position], clickLister)
    }

    override fun getItemCount(): Int = events.size

    /**
     * The list given to the constructor is emptied and refilled in place, so any caller holding
     * that same list object sees the new contents.
     */
    fun updateEvents(events: List<CalendarEvents>) {
        this.events.clear()
        this.events.addAll(events)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var event: CalendarEvents? = null
        private var daysAndPositions: MutableList<DayPosition> = mutableListOf()
        private var pos: Int = 0

        /**
         * Stores one DayPosition per distinct formatted day, pointing at the first index where
         * that day appears. For example, starts on Mon, Mon, Tue yield (Mon,0) and (Tue,2). Days
         * are compared as text in the default locale and time zone, so two events on the same day
         * get a single header even if they are not adjacent.
         */
        fun eventDifferentDayPosition(events: List<CalendarEvents>, position: Int) {
            daysAndPositions.clear()
            pos = position
            val c = GregorianCalendar.getInstance()
            val sdfDay = SimpleDateFormat("EEE, d MMM yyyy")
            val daysBefore = mutableListOf<String>()
            for (i in events.indices) {
                c.time = events[i].eventStart
                val textDay = sdfDay.format(c.time)
                if (!daysBefore.contains(textDay)) {
                    daysBefore.add(textDay)
                    daysAndPositions.add(DayPosition(textDay, i))
                }
            }
        }

        fun bind(event: CalendarEvents, clickListener: (CalendarEvents) -> Unit) {
            val calendar = GregorianCalendar.getInstance()
            calendar.time = event.eventStart
            val sdfDay = SimpleDateFormat("EEE, d MMM yyyy")
            val textDay = sdfDay.format(calendar.time)
            // The day header is shown only on the first event of each day
            var dayHeaderShown = false
            for (i in daysAndPositions.indices) {
                // Both the day and the position must match. In the example, row 1 is on Mon, but
                // Mon is recorded at position 0, so row 1 gets no header.
                if (textDay == daysAndPositions[i].day && pos == daysAndPositions[i].position) {
                    itemView.findViewById<TextView>(R.id.textViewCalendarDay)!!.text = textDay
                    itemView.findViewById<TextView>(R.id.textViewCalendarDay)!!.setTextColor(Color.parseColor(BrandedApp.instance.colorForCalendarTrackText))
                    val background = itemView.findViewById<LinearLayout>(R.id.dayCalendarList)!!.background as GradientDrawable
                    background.setColor(itemView.context.getColor(R.color.colorPrimary))
                    itemView.findViewById<LinearLayout>(R.id.dayCalendarList)!!.visibility = View.VISIBLE
                    dayHeaderShown = true
                }
            }
            // The header is hidden explicitly because a recycled view may still be showing one
            // from an earlier row.
            if (!dayHeaderShown) {
                itemView.findViewById<LinearLayout>(R.id.dayCalendarList)!!.visibility = View.GONE
            }
            this.event = event
            itemView.findViewById<TextView>(R.id.textViewCalendarTrack)!!.text = event.title
            // A null or empty description leaves the field blank. Any other description shows an
            // ellipsis instead of its text.
            val descriptionLength = event.description?.length ?: 0
            if (descriptionLength == 0) {
                itemView.findViewById<TextView>(R.id.textViewCalendarDescription)!!.text = ""
            } else {
                itemView.findViewById<TextView>(R.id.textViewCalendarDescription)!!.text = "..."
            }
            val sdfTime = SimpleDateFormat("HH:mm")
            itemView.findViewById<TextView>(R.id.textViewCalendarHour)!!.text = sdfTime.format(calendar.time)
            // The listener captures the event from this bind, and rebinding the holder replaces
            // it.
            itemView.findViewById<LinearLayout>(R.id.trackEventCalendarList)!!
                .setOnClickListener { clickListener(event) }
        }

        /**
         * Pairs a formatted day string with the list index of its first event.
         */
        data class DayPosition(val day: String, val position: Int)
    }
}
