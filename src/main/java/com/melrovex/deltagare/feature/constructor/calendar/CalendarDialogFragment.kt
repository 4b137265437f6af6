package com.melrovex.deltagare.feature.constructor.calendar

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melrovex.deltagare.R

/**
 * Shows one calendar event: the arguments "title" (optional, the calendar's name), "track" (the
 * event's title), "date", "startHour", "endHour" and "description". Callers add it over the
 * calendar into a container and put it on the back stack, so back removes it.
 */
class CalendarDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_calendar_dialog, container, false)
        val title = arguments?.getString("title")
        if (title != null) {
            view.findViewById<TextView>(R.id.calendar_dialog_title)!!.text = title
            view.findViewById<TextView>(R.id.calendar_dialog_title)!!.visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.calendar_dialog_track)!!.text = arguments?.getString("track")
        view.findViewById<TextView>(R.id.calendar_dialog_date)!!.text = arguments?.getString("date")
        view.findViewById<TextView>(R.id.calendar_dialog_hours)!!.text =
            "${arguments?.getString("startHour")} - ${arguments?.getString("endHour")}"
        view.findViewById<TextView>(R.id.calendar_dialog_description)!!.text =
            Html.fromHtml(arguments?.getString("description") ?: "", Html.FROM_HTML_MODE_LEGACY)
        // Takes the focus from the calendar underneath, whose key listener would otherwise take
        // the back key and leave the calendar instead of closing this view.
        view.requestFocus()
        return view
    }
}
