/*
 * Signed-in tests of a project's calendar, reached through its Agenda, Timeline and Schedule
 * bubbles, that read what the list and the day grid show and compare it with the events the test
 * server returns. The list is read row by row from its RecyclerView. The grid is read from
 * FlowLayouts, turning each event cell's pixel position into a column and a time range. Several
 * tests store their own calendar through ConstructorViewModel once the bubbles screen has stored
 * its load, so that their events are what the grid opens on. One test measures a FlowLayout on its
 * own, with no screen.
 */
package com.melrovex.deltagare

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.ConstructorViewModel
import com.melrovex.deltagare.feature.constructor.calendar.CalendarDialogFragment
import com.melrovex.deltagare.feature.constructor.calendar.FlowLayout
import com.melrovex.deltagare.feature.constructor.calendar.calendarlist.CalendarListFragment
import com.melrovex.deltagare.feature.constructor.calendar.calendarview.CalendarViewFragment
import com.melrovex.deltagare.feature.constructor.calendar.scrolls.HScroll
import com.melrovex.deltagare.feature.constructor.calendar.scrolls.VScroll
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The "Nordic Dev Summit 2031" calendar (tracks Main stage, Room B, Workshops from 12 to
 * 14 May 2031, all ahead of today) as a list of one track's events and as a grid of one day.
 * A tall screen, so that a track's whole list shows at once.
 */
@Config(qualifiers = "w400dp-h1000dp")
class CalendarTest : AppTest() {
    /**
     * Expected rows of Main stage: only a day's first event shows the day header, so later events
     * of that day start with their time.
     */
    private val mainStage = listOf(
        "Mon, 12 May 2031 09:00 Opening keynote", "10:00 State of the platform",
        "10:30 Panel: scaling teams", "23:00 Closing party", "Tue, 13 May 2031 09:00 Day two keynote"
    )

    /** The rows the calendar list shows: the day header where one shows, then start time and title. */
    private fun listRows(activity: AirCompanionActivity): List<String> {
        val list = activity.view<RecyclerView>(R.id.calendarRecyclerView)
        // Rows are sorted by their top edge, since the RecyclerView's child order need not follow
        // screen order once rows are reused.
        return (0 until list.childCount).map(list::getChildAt).sortedBy { it.top }.map { row ->
            val day = row.findViewById<TextView>(R.id.textViewCalendarDay)!!
            (if (day.isShown) "${day.text} " else "") +
                "${row.findViewById<TextView>(R.id.textViewCalendarHour)!!.text} " +
                row.findViewById<TextView>(R.id.textViewCalendarTrack)!!.text
        }
    }

    /**
     * Each cell of the FlowLayout is a ViewGroup whose first child is the TextView read here.
     */
    private fun texts(activity: AirCompanionActivity, flowId: Int): List<String> {
        val flow = activity.view<FlowLayout>(flowId)
        return (0 until flow.childCount).map { (flow.getChildAt(it) as ViewGroup).getChildAt(0) as TextView }
            .map { it.text.toString() }
    }

    /** The grid's column headers, left to right (the first cell is the corner above the hours). */
    private fun trackHeaders(activity: AirCompanionActivity) = texts(activity, R.id.flowCalendarTracks).drop(1)

    /**
     * Blank hour cells drop out, leaving only the labelled hours.
     */
    private fun hourLabels(activity: AirCompanionActivity) = texts(activity, R.id.flowCalendarHours).filter { it.isNotEmpty() }

    /**
     * Where the grid draws each event: "column start-end", the times read off the hour rows
     * (one hour row is 420 px high, from the first hour label down).
     */
    private fun slots(activity: AirCompanionActivity): Map<String, String> {
        // The first label's first two characters give the first hour, so "09:00" gives 9.
        val firstHour = hourLabels(activity)[0].take(2).toInt()
        // Minutes since midnight from a pixel offset: with firstHour 9, 630 px gives 540 + 630 *
        // 60 / 420 = 630 minutes, shown as 10:30. Hours wrap at 24, so an offset reaching 1440
        // minutes reads 00:00.
        fun time(px: Int) = (firstHour * 60 + px * 60 / 420).let { "%02d:%02d".format(it / 60 % 24, it % 60) }
        val flow = activity.view<FlowLayout>(R.id.flowCalendar)
        return (0 until flow.childCount).map(flow::getChildAt).mapNotNull { cell ->
            val event = cell.findViewById<TextView>(R.id.eventText)!!
            // The event's top is its cell's top plus its offset inside the cell, in the grid's
            // coordinates.
            val top = cell.top + event.top
            // Cells without event text fill the grid and are left out; the column index assumes
            // that every cell has the same width.
            if (event.text.isEmpty()) null
            else event.text.toString() to "${cell.left / cell.width} ${time(top)}-${time(top + event.height)}"
        }.toMap()
    }

    /**
     * Waits until the picker shows the day and the grid has laid out a first cell with a height,
     * so that positions are final.
     */
    private fun dayShown(activity: AirCompanionActivity, day: String) = waitFor("the grid of $day") {
        activity.findViewById<Button>(R.id.calendarDayPicker)?.text.toString() == day &&
            activity.view<FlowLayout>(R.id.flowCalendar).let { it.childCount > 0 && it.getChildAt(0).height > 0 }
    }

    /** Taps the event showing [title]; the tap lands on the clickable view that holds the text. */
    private fun tapEvent(activity: AirCompanionActivity, containerId: Int, title: String) {
        var view = waitFor("the event $title") { findText(activity.view(containerId), title) }
        // Climbs from the text to the nearest clickable ancestor, which is the view that takes the
        // click.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idleFor(100)
    }

    /** The texts the event details show, once they show. */
    private fun details(activity: AirCompanionActivity): List<String> {
        val view = waitFor("the event details") {
            // The details are the view of a CalendarDialogFragment, once one is added and has its
            // view.
            activity.supportFragmentManager.fragments.filterIsInstance<CalendarDialogFragment>().firstOrNull()?.view
        }
        // Hidden fields drop out, so the length of the list depends on what a given event shows.
        return listOf(R.id.calendar_dialog_title, R.id.calendar_dialog_track, R.id.calendar_dialog_date,
            R.id.calendar_dialog_hours, R.id.calendar_dialog_description)
            .map { view.findViewById<TextView>(it)!! }.filter { it.isShown }.map { it.text.toString() }
    }

    private fun detailsShown(activity: AirCompanionActivity) =
        activity.supportFragmentManager.fragments.any { it is CalendarDialogFragment }

    private fun back(activity: AirCompanionActivity) {
        // A back press is a down followed by an up; the activity acts on it once the up arrives.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idleFor(100)
    }

    /**
     * findItem gives null when the menu has no such item, which the agenda test checks for.
     */
    private fun menuItem(activity: AirCompanionActivity, id: Int) = activity.view<MaterialToolbar>(R.id.toolbar).menu.findItem(id)

    /** Picks the value at [index] in the picker dialog on show and confirms; returns what it offered. */
    private fun pick(index: Int): List<String> {
        val picker = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.dialog_number_picker)!!
        // displayedValues can be longer than the range in use, so only the first maxValue + 1
        // entries are what the picker offers.
        val offered = picker.displayedValues.take(picker.maxValue + 1)
        picker.value = index
        confirmDialog()
        return offered
    }

    @Test
    fun agendaListsATracksEventsByDayAndAnEventOpensItsDetails() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Agenda")
        val agenda = waitForScreen<CalendarListFragment>(activity)
        // The whole list is waited for, since its rows fill in after the calendar loads.
        waitFor("Main stage's events") { listRows(activity) == mainStage }
        assertEquals("Main stage", activity.view<Button>(R.id.spinnerCalendarList).text.toString())
        assertEquals("Agenda", activity.view<MaterialToolbar>(R.id.toolbar).title.toString())
        // A list opened from Agenda has no menu item that switches to the grid.
        assertNull(menuItem(activity, R.id.action_change_list_calendar))
        val mainSponsors = Injection.sponsorRepository().getMainSponsors().map { it.title }
        // The sponsor name shown is one of the repository's main sponsors.
        assertTrue(activity.view<TextView>(R.id.sponsor_name).let { it.isShown && it.text.toString() in mainSponsors })
        assertTrue(activity.view<RecyclerView>(R.id.sponsors).let { it.isShown && it.adapter!!.itemCount > 0 })

        tapEvent(activity, R.id.calendarRecyclerView, "Closing party")
        assertEquals(listOf("Agenda", "Closing party", "Mon, 12 May 2031", "23:00 - 23:45", "Music and snacks."), details(activity))

        // The first back closes the details and keeps the list; the second one returns to the
        // bubbles.
        back(activity)
        assertFalse(detailsShown(activity))
        assertTrue(shown(activity) is CalendarListFragment)
        back(activity)
        waitForScreen<BubbleFragment>(activity)
        // The sponsor strip stops scrolling with the screen it scrolls.
        assertFalse(agenda.handler.hasMessages(0))
    }

    @Test
    fun thePickerAndPreviousNextChangeTheTrackWithAToastAtEitherEnd() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Agenda")
        waitFor("Main stage's events") { listRows(activity) == mainStage }

        // Previous on the first track only shows a toast; the list still shows Main stage.
        tap(activity, R.id.calendarListPreviousDay)
        assertEquals(text(R.string.calendar_no_prev_event), ShadowToast.getTextOfLatestToast())
        assertEquals(mainStage, listRows(activity))

        // Next moves to Room B, whose events are listed by day.
        tap(activity, R.id.calendarListNextDay)
        assertEquals("Room B", activity.view<Button>(R.id.spinnerCalendarList).text.toString())
        assertEquals(listOf("Mon, 12 May 2031 09:30 Kotlin deep dive", "20:00 Hackathon", "Tue, 13 May 2031 13:00 Testing Android"),
            listRows(activity))

        tap(activity, R.id.spinnerCalendarList)
        // The picker offers the three tracks in order, and index 2 picks Workshops.
        assertEquals(listOf("Main stage", "Room B", "Workshops"), pick(2))
        assertEquals("Workshops", activity.view<Button>(R.id.spinnerCalendarList).text.toString())
        assertEquals(listOf("Mon, 12 May 2031 13:00 Room persistence", "Tue, 13 May 2031 10:00 Accessibility",
            "Wed, 14 May 2031 09:00 Wrap-up"), listRows(activity))

        // Next on the last track shows a toast and keeps Workshops.
        tap(activity, R.id.calendarListNextDay)
        assertEquals(text(R.string.calendar_no_events), ShadowToast.getTextOfLatestToast())
        assertEquals("Workshops", activity.view<Button>(R.id.spinnerCalendarList).text.toString())
    }

    @Test
    fun timelineDrawsTheDayAsHoursByTracksAndAnEventOpensItsDetails() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Timeline")
        waitForScreen<CalendarViewFragment>(activity)
        dayShown(activity, "12/05/2031")
        // The grid opened from Timeline hides the switch to the list, which Schedule shows.
        assertFalse(menuItem(activity, R.id.action_change_calendar).isVisible)
        // Main stage gets a second column where its panel overlaps the platform talk.
        assertEquals(listOf("Main stage", "", "Room B", "Workshops"), trackHeaders(activity))
        // Labels run from the first event's hour, 09, to 23, then 00:00 marks the midnight line:
        // sixteen labels in all.
        assertEquals((9..23).map { "%02d:00".format(it) } + "00:00", hourLabels(activity))
        // The Hackathon's end is cut at the grid's midnight line, 00:00.
        assertEquals(mapOf(
            "Opening keynote" to "0 09:00-10:00", "State of the platform" to "0 10:00-11:00",
            "Closing party" to "0 23:00-23:45", "Panel: scaling teams" to "1 10:30-11:30",
            "Kotlin deep dive" to "2 09:30-11:00", "Hackathon" to "2 20:00-00:00",
            "Room persistence" to "3 13:00-15:00"
        ), slots(activity))

        tapEvent(activity, R.id.flowCalendar, "Panel: scaling teams")
        assertEquals(listOf("Panel: scaling teams", "Mon, 12 May 2031", "10:30 - 11:30", "Overlaps the platform talk."),
            details(activity))
        back(activity)
        assertFalse(detailsShown(activity))
        assertTrue(shown(activity) is CalendarViewFragment)
    }

    @Test
    fun previousNextAndThePickerChangeTheDayAndAnEventPastMidnightShowsOnBothDays() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Timeline")
        dayShown(activity, "12/05/2031")
        // On the first day, the Hackathon ends at midnight.
        assertEquals("2 20:00-00:00", slots(activity)["Hackathon"])

        // Previous on the first day only shows a toast.
        tap(activity, R.id.calendarPreviousDay)
        assertEquals(text(R.string.calendar_no_prev_event), ShadowToast.getTextOfLatestToast())

        tap(activity, R.id.calendarNextDay)
        // On the second day no events overlap, so each track has one column, and the Hackathon
        // goes on in Room B's column from 00:00 to 02:00.
        dayShown(activity, "13/05/2031")
        assertEquals(listOf("Main stage", "Room B", "Workshops"), trackHeaders(activity))
        assertEquals(mapOf(
            "Hackathon" to "1 00:00-02:00", "Day two keynote" to "0 09:00-10:00",
            "Accessibility" to "2 10:00-12:00", "Testing Android" to "1 13:00-14:30"
        ), slots(activity))

        tap(activity, R.id.calendarDayPicker)
        // The picker offers the three days, and index 2 picks the last one.
        assertEquals(listOf("12/05/2031", "13/05/2031", "14/05/2031"), pick(2))
        dayShown(activity, "14/05/2031")
        assertEquals(mapOf("Wrap-up" to "0 09:00-10:00"), slots(activity))

        // Next on the last day shows a toast, and the picker keeps its day.
        tap(activity, R.id.calendarNextDay)
        assertEquals(text(R.string.calendar_no_events), ShadowToast.getTextOfLatestToast())
        assertEquals("14/05/2031", activity.view<Button>(R.id.calendarDayPicker).text.toString())
    }

    @Test
    fun aFingerDragPansTheGridItsHoursAndItsTracksTogether() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Timeline")
        dayShown(activity, "12/05/2031")

        // All events of the gesture share one down time, as one touch stream needs.
        val time = SystemClock.uptimeMillis()
        // The finger moves 100 px left and 200 px up in two steps, then lifts.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 300f, 700f), Triple(MotionEvent.ACTION_MOVE, 250f, 600f),
                Triple(MotionEvent.ACTION_MOVE, 200f, 500f), Triple(MotionEvent.ACTION_UP, 200f, 500f))) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        idleFor(100)

        // The grid and the track headers scroll right by the 100 px the finger moved left.
        assertEquals(listOf(100, 100), listOf(R.id.hScroll, R.id.hScrollTracks).map { activity.view<HScroll>(it).scrollX })
        // The grid and the hour labels scroll down by the 200 px the finger moved up.
        assertEquals(listOf(200, 200), listOf(R.id.vScroll, R.id.vScrollHours).map { activity.view<VScroll>(it).scrollY })
    }

    @Test
    fun scheduleSwitchesFromTheGridToTheListAndBack() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Schedule")
        waitForScreen<CalendarViewFragment>(activity)
        dayShown(activity, "12/05/2031")

        // Opened from Schedule, the grid offers the switch to the list.
        assertTrue(menuItem(activity, R.id.action_change_calendar).isVisible)
        activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_change_calendar, 0)
        waitForScreen<CalendarListFragment>(activity)
        waitFor("Main stage's events") { listRows(activity) == mainStage }

        // The list offers the switch back, which reopens the grid on the same first day.
        activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_change_list_calendar, 0)
        waitForScreen<CalendarViewFragment>(activity)
        dayShown(activity, "12/05/2031")
    }

    /** The app stores a calendar as a Calendar response of [json] for the bubble [bubbleId], and Room then holds its events. */
    private fun storeCalendar(bubbleId: String, json: String) {
        // Counts the events across every track, so a JSON with two events in one track gives 2.
        val events = JSONArray(json).let { tracks -> (0 until tracks.length()).sumOf { tracks.getJSONObject(it).getJSONArray("events").length() } }
        // Stores through the view model's own save path, the way a response for that bubble would
        // be stored.
        ConstructorViewModel().saveCalendar(JSONArray(json), bubbleId)
        // Done once the table holds exactly the JSON's number of events.
        waitFor("the calendar in Room") { count("calendarEvents_table") == events }
    }

    @Test
    fun aDaysLastEventInTheLastHourGetsItsRowAndTheMidnightLine() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031")
        // In Room when the grid opens, stored after the bubbles screen stored its own load: its day comes first.
        storeCalendar("105999.5405.20523", """[{"id": "9", "title": "Night owls", "events": [
            {"id": "n1", "title": "Jam session", "description": "", "startDate": "2031/05/01 21:00:00", "endDate": "2031/05/01 22:00:00"},
            {"id": "n2", "title": "Last call", "description": "", "startDate": "2031/05/01 23:00:00", "endDate": "2031/05/01 23:30:00"}]}]""")
        // The grid opens on the stored calendar's first day.
        tapRow(activity, R.id.bubbleRecycleView, "Timeline")
        dayShown(activity, "01/05/2031")

        // The last event, 23:00-23:30, still gets the 23:00 row, followed by the midnight line.
        assertEquals(listOf("21:00", "22:00", "23:00", "00:00"), hourLabels(activity))
        assertEquals(mapOf("Jam session" to "0 21:00-22:00", "Last call" to "0 23:00-23:30"), slots(activity))
    }

    @Test
    fun anEventStartingAtTheMinuteAnEarlierOneOfItsTrackEndsLaterGetsASecondColumn() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031")
        storeCalendar("105999.5405.20523", """[{"id": "8", "title": "Hall C", "events": [
            {"id": "o1", "title": "Long talk", "description": "", "startDate": "2031/05/02 09:00:00", "endDate": "2031/05/02 11:30:00"},
            {"id": "o2", "title": "Short talk", "description": "", "startDate": "2031/05/02 10:30:00", "endDate": "2031/05/02 11:00:00"}]}]""")
        tapRow(activity, R.id.bubbleRecycleView, "Timeline")
        dayShown(activity, "02/05/2031")

        // Short talk starts inside Long talk, so the track gets a second column with no label.
        assertEquals(listOf("Hall C", ""), trackHeaders(activity))
        assertEquals(mapOf("Long talk" to "0 09:00-11:30", "Short talk" to "1 10:30-11:00"), slots(activity))
    }

    @Test
    fun aFlowLayoutGivenAtMostAWidthTakesItsWidestRow() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // A FlowLayout holding one inflated view for each layout given.
        fun flow(vararg layouts: Int) = FlowLayout(context).apply {
            layouts.forEach { addView(android.view.LayoutInflater.from(context).inflate(it, null)) }
        }
        fun width(flow: FlowLayout, atMost: Int): Int {
            // Measures with an upper bound on width and no bound on height, and returns the width
            // the layout chose.
            flow.measure(View.MeasureSpec.makeMeasureSpec(atMost, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            return flow.measuredWidth
        }
        // The hours column: 60 px cells and 1 px spacing, in 100 px; its first measure hides the last two cells.
        val hours = flow(R.layout.text_calendar_hour, R.layout.text_calendar_hour, R.layout.text_calendar_hour, R.layout.text_calendar_hour)
        hours.setHours(true)
        // This first measure is done for its effect on the cells; only the width of the second one
        // is checked.
        width(hours, 100)
        // 61 is one 60 px cell plus its 1 px spacing: the widest row once the first measure has
        // hidden the last two cells.
        assertEquals(61, width(hours, 100))
        // One cell a row: a 150 px row, then a 60 px one.
        val rows = flow(R.layout.text_calendar_event, R.layout.text_calendar_hour)
        rows.setColumnsAndRows(0, 2)
        // 151 is the 150 px row plus its spacing, well below the 300 px allowed, so the widest row
        // sets the width rather than the bound.
        assertEquals(151, width(rows, 300))
    }

    @Test
    fun aListCalendarWithoutTracksShowsNoContent() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031")
        // As the calendar page opens its list, while Room holds no calendar.
        val list = CalendarListFragment()
        list.arguments = android.os.Bundle().apply {
            putString("idNavigation", "105999-105999.5404.20523")
            putString("bubbleName", "Agenda")
            putString("projectName", "Nordic Dev Summit 2031")
            putString("calendarType", "listCalendar")
        }
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, list).commit()
        // The empty text is waited for until it shows, since the list finds no tracks in Room.
        val empty = waitFor("the empty calendar text") { activity.view<TextView>(R.id.textViewCalendarEmpty).takeIf { it.isShown } }
        assertEquals(text(R.string.no_content), empty.text.toString())
        // With no tracks there is nothing to pick, so the picker frame stays hidden.
        assertFalse(activity.view<View>(R.id.framePickerList).isShown)
    }
}
