/*
 * Shows one day of events as a grid with hours as rows and tracks as columns, and lets the user
 * step between days, pick a day from a list, open an event's details, or go back. onCreateView
 * reads the arguments and starts the navigation lookups, then onViewCreated sets up the toolbar,
 * observes the calendar data and wires the day buttons. Each emission of data replaces listOfDays,
 * and addCorrectDay draws today's day or the nearest one. addCalendar then clears and refills
 * three FlowLayouts: getHoursRows rebuilds the shared eventHourTrack list and returns the row
 * labels, getTracksColumns sorts that list and derives the columns, and makeCalendarMatrix places
 * its entries into cells. eventHourTrack must be rebuilt by getHoursRows before the other two run,
 * and actualDay always indexes listOfDays.
 */
package com.melrovex.deltagare.feature.constructor.calendar.calendarview

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.setupMenu
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.calendar.CalendarDialogFragment
import com.melrovex.deltagare.feature.constructor.calendar.CalendarViewModel
import com.melrovex.deltagare.feature.constructor.calendar.FlowLayout
import com.melrovex.deltagare.feature.constructor.calendar.calendarlist.CalendarListFragment
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEvents
import com.google.android.material.appbar.MaterialToolbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Keeps the list of days, the index of the day on screen and the per-hour entries of that day
 * between redraws.
 */
class CalendarViewFragment: Fragment() {
    private lateinit var viewModel: CalendarViewModel
    /**
     * Filled from CheckEventDays.checkDays. Each day's events[0] is read for the day's date, so
     * every day needs at least one event.
     */
    private var listOfDays = listOf<CalendarDayWithEvents>()
    /**
     * Index into listOfDays of the day on screen. addCorrectDay, the previous and next buttons and
     * the date dialog change it.
     */
    private var actualDay = 0
    /**
     * Cleared and refilled by each getHoursRows call with one entry per hour an event covers.
     * getTracksColumns reorders it in place, and makeCalendarMatrix then reads it in that order.
     */
    private var eventHourTrack = mutableListOf<EventTrackHour>()
    private var navigationId = ""
    private var calendarType = ""
    /**
     * Last dash-separated segment of navigation.actualNavigation, set once the navigation record
     * arrives.
     */
    private var actualBubble = ""
    private var projectName = ""
    private var bubbleName = ""
    /**
     * True when a "linked" argument is present with any value. Below, a missing key turns into the
     * string "null".
     */
    private var linked = false
    private var tabbedView = false
    private lateinit var navigation: Navigation
    /**
     * Stays uninitialised until its lookup emits. goToPreviousFragment catches the resulting
     * exception, so a back press before then does nothing.
     */
    private lateinit var previousNavigation: Navigation

    override fun onCreateView(		// This is what happens when the fragments view is created
        inflater: LayoutInflater,		// Takes the XML layout inflater and makes it a view
        container: ViewGroup?,			// This is the parent view that a fragment's ui should be attached to
        savedInstanceState: Bundle?		// If the fragment is re-created from a previous saved state, e.g. device orientation
    ): View? {
        val v = inflater.inflate(R.layout.fragment_calendar_view, container, false)
        viewModel = ViewModelProviders.of(this).get(CalendarViewModel::class.java)
        // Bundle.get(...).toString() turns a missing key into the text "null", so absent string
        // arguments are kept as "null". The linked and tabbed tests below depend on this.
        navigationId = requireArguments().get("idNavigation").toString()
        calendarType = requireArguments().get("calendarType").toString()
        projectName = requireArguments().get("projectName").toString()
        val linkedString = requireArguments().get("linked").toString()
        linked = (linkedString != "null")
        val tabbedString = requireArguments().get("tabbed").toString()
        tabbedView = (tabbedString != "null")
        bubbleName = requireArguments().get("bubbleName").toString()

        // Starts the navigation lookups, whose results goToPreviousFragment needs later.
        getNavigation()
        // The key listener goes on the root view, which has to exist before it is returned.
        backButtonToBubbles(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is set up before data is observed. The button listeners may fire while
        // listOfDays is still empty.
        setupToolbar()
        getCalendar()
        setListeners()
    }

    private fun setupToolbar(){
        // In tabbed mode the toolbar title is left as it is.
        if (!tabbedView){
            view!!.findViewById<MaterialToolbar>(R.id.toolbar)!!.title = bubbleName
        }
        // The navigation icon sends a synthetic back key-up to the activity instead of changing
        // fragments itself.
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        val toolbar = requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!
        // The menu item opens CalendarListFragment with the same identity arguments and
        // calendarType "both". It replaces the tab's container when tabbed and the main container
        // otherwise, without a back stack entry. Returning true consumes the click.
        toolbar.setupMenu(R.menu.calendar_switch_button) {
            when (it.itemId) {
                R.id.action_change_calendar -> {
                    val calendarListFragment = CalendarListFragment()
                    val calendarListBundle = Bundle()
                    calendarListBundle.putString("idNavigation", navigationId)
                    calendarListBundle.putString("bubbleName", bubbleName)
                    calendarListBundle.putString("projectName", projectName)
                    calendarListBundle.putString("calendarType", "both")
                    // linked and tabbed travel as marker strings; as in this fragment, only their
                    // presence is tested.
                    if(linked) calendarListBundle.putString("linked", "linked")
                    if (tabbedView){
                        calendarListBundle.putString("tabbed", "tabbed")
                        calendarListFragment.arguments = calendarListBundle
                        requireFragmentManager().beginTransaction().replace(com.melrovex.deltagare.dsm.R.id.constructor_fragment_id, calendarListFragment).commit()

                    } else {
                        calendarListFragment.arguments = calendarListBundle
                        requireFragmentManager().beginTransaction().replace(R.id.main_container, calendarListFragment).commit()
                    }
                    true
                }
                else -> false
            }
        }
        val optionsMenu = requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.menu

        // Timeline and list calendars hide the switch item.
        if(calendarType == "timelineCalendar" || calendarType == "listCalendar"){
            optionsMenu.findItem(R.id.action_change_calendar).isVisible = false
        } else {
            super.onPrepareOptionsMenu(optionsMenu)
        }
    }

    private fun getCalendar(){
        // A null emission is ignored. An empty list hides the picker and the grid and shows the
        // no-content text. Any other list replaces listOfDays and redraws, so every database
        // change resets the shown day.
        viewModel.getCalendarFromDataBase().observe(viewLifecycleOwner, Observer {
            if(it != null){
                if (it.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.framePicker)!!.visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.flowLayoutCalendar)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewCalendar)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewCalendar)!!.text = getString(R.string.no_content)
                } else {
                    listOfDays = CheckEventDays().checkDays(it)
                    addCorrectDay(listOfDays)
                }
            }
        })
    }

    private fun addCorrectDay(listOfDays: List<CalendarDayWithEvents>) {
        // Formatting and then parsing with a date-only pattern cuts today down to midnight in the
        // default time zone. Comparisons below therefore work on whole days.
        val currentDate = Calendar.getInstance().time.let {
            SimpleDateFormat("yyyy-MM-dd").run {
                SimpleDateFormat("yyyy-MM-dd").parse(format(it)!!)
            }
        }
        var dateFound = -1
        var firstLaterEvent = -1
        var firstFalseLaterEventFound = false
        var earlierEvents = 0
        // Each day is classified by its first event's start date. A match with today sets
        // dateFound, and a later match overwrites an earlier one. The first later day found is
        // kept in firstLaterEvent, and earlier days are only counted. For days dated 3, 5 and 8
        // with today on 6, earlierEvents ends at 2 and firstLaterEvent at index 2. That is the
        // nearest later day only if listOfDays is in date order.
        listOfDays.indices.forEach { i ->
            val date2 = SimpleDateFormat("yyyy-MM-dd").format(listOfDays[i].events[0]!!.eventStart).let {
                SimpleDateFormat("yyyy-MM-dd").parse(it)
            }
            when {
                currentDate == date2 -> {
                    dateFound = i
                }
                currentDate.before(date2) -> {
                    if (!firstFalseLaterEventFound){
                        firstLaterEvent = i
                        firstFalseLaterEventFound = true
                    }
                }
                currentDate.after(date2) -> {
                    earlierEvents++
                }
            }
        }

        //Add event from date today
        when {
            // Today's day wins, then the first later day, then the last day when all are past. If
            // none of these holds, nothing is drawn and actualDay keeps its value.
            dateFound != -1 -> {
                addCalendar(listOfDays[dateFound].events)
                actualDay = dateFound
                //Add first event from date larger than today
            }
            firstLaterEvent != -1 && dateFound == -1 -> {
                addCalendar(listOfDays[firstLaterEvent].events)
                actualDay = firstLaterEvent
                //Add last event from date sooner to today
            }
            earlierEvents == listOfDays.size -> {
                addCalendar(listOfDays[listOfDays.size - 1].events)
                // Every day is in the past: the last one is shown, so the previous-day button goes
                // to the one before it.
                actualDay = listOfDays.size - 1
            }
        }
    }

    private fun setListeners(){
        // Opens the dialog that lists every day by date.
        view!!.findViewById<Button>(R.id.calendarDayPicker)!!.setOnClickListener(){
            createDateDialog()
        }
        // Steps one day back and redraws, or shows a toast on the first day.
        view!!.findViewById<Button>(R.id.calendarPreviousDay)!!.setOnClickListener(){
            // actualDay equal to listOfDays.size would be one past the last day, so it is
            // decremented before indexing.
            if (actualDay == listOfDays.size){
                actualDay -= 1
                addCalendar(listOfDays[actualDay].events)
            } else if (actualDay > 0) {
                actualDay -= 1
                addCalendar(listOfDays[actualDay].events)
            } else {
                val toast: Toast = Toast.makeText(requireActivity(), R.string.calendar_no_prev_event, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Steps one day forward while a later day exists. On the last day, or with an empty list
        // (0 < -1 is false), only the toast shows.
        view!!.findViewById<Button>(R.id.calendarNextDay)!!.setOnClickListener(){
            if (actualDay == 0 && listOfDays.size > 1) {
                actualDay += 1
                addCalendar(listOfDays[actualDay].events)
            } else if (actualDay < listOfDays.size - 1) {
                actualDay += 1
                addCalendar(listOfDays[actualDay].events)
            } else {
                val toast: Toast = Toast.makeText(requireActivity(), R.string.calendar_no_events, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    private fun createDateDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.calendar_picker_dialog, null)

        with(builder) {
            setTitle("Select Date")
            setView(dialogLayout)

            // Picker values 0 to size-1 are indices into listOfDays, and each shows its day's
            // first-event date as dd/MM/yyyy. The picker is not set to actualDay, so it opens on
            // the first day.
            val picker = dialogLayout.findViewById<NumberPicker>(R.id.dialog_number_picker)!!
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            val c = GregorianCalendar.getInstance()
            val dateValues = mutableListOf<String>()

            listOfDays.indices.forEach {
                c.time = listOfDays[it].events[0]!!.eventStart
                dateValues.add(dateFormat.format(c.time))
            }

            picker.maxValue = listOfDays.size -1
            picker.minValue = 0
            // With wrapping off, the wheel stops at the first and last day instead of cycling.
            picker.wrapSelectorWheel = false
            picker.displayedValues = dateValues.toTypedArray()

            // The change listener only prints. Nothing is applied until Ok is pressed.
            picker.setOnValueChangedListener { picker, oldVal, newVal ->
                println("onValueChange: ${picker.value}")
            }

            // Ok stores the chosen index as actualDay before redrawing, so the previous and next
            // buttons continue from the picked day.
            setPositiveButton("Ok") { _, _ ->
                actualDay = picker.value
                addCalendar(listOfDays[picker.value].events)
            }
            setNegativeButton("Cancel") { _, _ ->
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    private fun backButtonToBubbles(mainView: View){
        // The root view must be focusable in touch mode and hold focus to get key events. Only the
        // back key-up is consumed; back key-down and other keys return false and pass on.
        mainView.isFocusableInTouchMode = true
        mainView.requestFocus()
        mainView.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    goToPreviousFragment()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    private fun goToPreviousFragment() {
        //Go back to bubble
        try {
            // With no linked element on the previous navigation and no linked argument, the bubble
            // screen replaces the main container. Its project id is the first dash segment of
            // actualNavigation, e.g. "12" from "12-4-7".
            if(previousNavigation.linkedElement == "" && !linked){
                val bubbleFragment = BubbleFragment()
                val bubbleBundle = Bundle()
                bubbleBundle.putString("idProject", navigation.actualNavigation.split("-")[0])
                bubbleBundle.putString("projectName", projectName)
                bubbleBundle.putString("bubbleStyle", navigation.style.mainStyle)
                bubbleFragment.arguments = bubbleBundle
                requireFragmentManager().beginTransaction().replace(R.id.main_container, bubbleFragment).commit()

            } else {
                // Picks a back stack entry one below the top, or two below when linked, and pops
                // it inclusively. With 3 entries and linked, entry 1 is named and entries 1 and 2
                // are removed.
                var backStackEntry = requireFragmentManager().backStackEntryCount
                if(linked) backStackEntry -= 2 else backStackEntry -= 1
                val backStackName = requireFragmentManager().getBackStackEntryAt(backStackEntry).name
                // Popping by name with POP_BACK_STACK_INCLUSIVE removes that entry and everything
                // above it.
                requireFragmentManager().popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }  catch (e:UninitializedPropertyAccessException){
        }
    }

    private fun getNavigation(){
        // When the record arrives, it is stored, the parent record lookup starts and actualBubble
        // takes the last path segment, e.g. "7" from "12-4-7".
        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner, Observer {
            if(it != null){
                navigation = it
                getPreviousNavigation(it)
                val actualBubbleId = it.actualNavigation.split("-")
                actualBubble = actualBubbleId[actualBubbleId.size-1]
            }
        })
    }

    private fun getPreviousNavigation(navigation: Navigation){
        // The parent id is actualNavigation minus its last segment. For "12-4-7", index 0 adds
        // "12-", index 1 adds "4" with no dash (1+2 equals 3), and index 2 is skipped, giving
        // "12-4". A single segment gives an empty id.
        val actualBubbleId = navigation.actualNavigation.split("-")
        var previousNavigationId = ""
        actualBubbleId.indices.forEach {
            if(it != actualBubbleId.size-1){
                previousNavigationId += actualBubbleId[it]
                if(it+2 != actualBubbleId.size) previousNavigationId += "-"
            }
        }
        viewModel.getPreviousNavigationCall(previousNavigationId).observe(viewLifecycleOwner, Observer {
            if(it != null) {
                previousNavigation = it
            }
        })
    }

    private fun addCalendar(hourEvents: List<CalendarEvents>?){
        // All three layouts are cleared first because the steps below only append views.
        view!!.findViewById<FlowLayout>(R.id.flowCalendar)!!.removeAllViews()
        view!!.findViewById<FlowLayout>(R.id.flowCalendarTracks)!!.removeAllViews()
        view!!.findViewById<FlowLayout>(R.id.flowCalendarHours)!!.removeAllViews()
        // Values for rows: Hours
        val calendarRows: List<String> = getHoursRows(hourEvents!!)
        // Values for columns: Tracks
        val calendarCols: List<String> = getTracksColumns()

        // The grid and the track header get the same column and row counts, so their columns line
        // up.
        view!!.findViewById<FlowLayout>(R.id.flowCalendar)!!.setColumnsAndRows(calendarCols.size, calendarRows.size)
        view!!.findViewById<FlowLayout>(R.id.flowCalendarTracks)!!.setColumnsAndRows(calendarCols.size, calendarRows.size)
        // Add elements to grid
        val calendarMatrix: List<List<EventTrackHour>> = makeCalendarMatrix(calendarCols, calendarRows)
        // Cells are added column by column, and within a column top to bottom, so flowCalendar
        // receives its children in column-major order.
        calendarCols.indices.forEach { col -> attachEventsToLayout(calendarRows, calendarMatrix, col)}
        //Setup Calendar
        view!!.findViewById<ConstraintLayout>(R.id.flowLayoutCalendar)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForCalendarBackground))
        addHours(calendarRows)
        addTracks(calendarCols)
    }

    private fun attachEventsToLayout(
        calendarRows: List<String>,
        calendarMatrix: List<List<EventTrackHour>>,
        col: Int
    ) {
        calendarRows.indices.forEach { row ->
            if (calendarMatrix[row][col].event != "1" && calendarMatrix[row][col].track.isNotEmpty()) {
                val calendarLayout =
                    layoutInflater.inflate(R.layout.text_calendar_event, null)
                val calendarText =
                    calendarLayout.findViewById<TextView>(R.id.eventText)!!

                CalendarEventToDraw().eventToDraw(calendarMatrix, col, row, calendarText)

                // Every entry of an event carries the whole event's start and end, so a click on
                // any of its hour cells shows the same details.
                calendarText.setOnClickListener {
                    eventClicked(calendarMatrix[row][col])
                }

                // Cells for an event's second and later hours get zero height. Otherwise both
                // branches add the view the same way.
                if (calendarMatrix[row][col].position > 0) {
                    calendarText.layoutParams.height = 0
                    view!!.findViewById<FlowLayout>(R.id.flowCalendar)!!
                        .addView(calendarLayout)
                } else {
                    view!!.findViewById<FlowLayout>(R.id.flowCalendar)!!
                        .addView(calendarLayout)
                }

            } else {
                val calendarEmptyLayout =
                    layoutInflater.inflate(R.layout.text_calendar_event, null)
                val calendarEmptyText =
                    calendarEmptyLayout.findViewById<TextView>(R.id.eventText)!!

                CalendarEventToDraw().emptyEventToDraw(calendarMatrix, col, row, calendarEmptyText)
                view!!.findViewById<FlowLayout>(R.id.flowCalendar)!!
                    .addView(calendarEmptyLayout)
            }
        }
    }

    private fun eventClicked(calendarEvent: EventTrackHour) {
        val startCal = GregorianCalendar.getInstance()
        // The date appears as abbreviated weekday, day, abbreviated month and year. Start and end
        // appear as 24-hour HH:mm.
        val dateFormat = SimpleDateFormat("EEE, d MMM yyyy")
        val timeFormat = SimpleDateFormat("HH:mm")

        startCal.time = calendarEvent.eventStart
        val date = dateFormat.format(startCal.time)

        val startHour = timeFormat.format(startCal.time)
        startCal.time = calendarEvent.eventEnd
        val endHour = timeFormat.format(startCal.time)

        val args = Bundle()
        // The "track" argument carries the event's title, not its track name.
        args.putString("track", calendarEvent.event)
        args.putString("description", calendarEvent.description)
        args.putString("date", date)
        args.putString("startHour", startHour)
        args.putString("endHour", endHour)

        val newFragment = CalendarDialogFragment()
        newFragment.arguments = args
        loadDialog(newFragment)
    }

    private fun loadDialog(calendarListDialogFragment: DialogFragment){
        val fragmentManager = requireFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        // The dialog fragment is added into a layout container like an ordinary fragment rather
        // than shown as a window. Its back stack entry lets back remove it.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (tabbedView) {
            transaction.add(com.melrovex.deltagare.dsm.R.id.tab_constraint, calendarListDialogFragment)
        } else {
            transaction.add(R.id.main_container, calendarListDialogFragment)
        }
        transaction.addToBackStack(null).commit()
    }

    private fun addHours(rows: List<String>) {
        rows.indices.forEach { i ->
            view!!.findViewById<FlowLayout>(R.id.flowCalendarHours)!!.setHours(true)
            var leftLayout = layoutInflater.inflate(R.layout.text_calendar_hour, null)
            leftLayout.findViewById<TextView>(R.id.timeText)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForCalendarHour))
            leftLayout.findViewById<TextView>(R.id.timeText)!!.text = rows[i]
            // layoutParams.height is in pixels, so every hour cell has the same fixed height
            // whatever the screen density.
            leftLayout.findViewById<TextView>(R.id.timeText)!!.layoutParams.height = 105
            view!!.findViewById<FlowLayout>(R.id.flowCalendarHours)!!.addView(leftLayout)

            for (n in 0 until 3) {
                leftLayout = layoutInflater.inflate(R.layout.text_calendar_hour, null)
                leftLayout.findViewById<TextView>(R.id.timeText)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForCalendarBackground))
                leftLayout.findViewById<TextView>(R.id.timeText)!!.layoutParams.height = 105
                view!!.findViewById<FlowLayout>(R.id.flowCalendarHours)!!.addView(leftLayout)
            }
        }
        //Insert last row empty
        val leftLayout = layoutInflater.inflate(R.layout.text_calendar_hour, null)
        leftLayout.findViewById<TextView>(R.id.timeText)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForCalendarBackground))
        view!!.findViewById<FlowLayout>(R.id.flowCalendarHours)!!.addView(leftLayout)
    }

    private fun addTracks(cols: List<String>) {
        //Add empty cell in top-left of tracks layout
        val topLeftLayout = layoutInflater.inflate(R.layout.text_calendar_hour, null)
        topLeftLayout.findViewById<TextView>(R.id.timeText)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForNavBarOrStatusBar))
        view!!.findViewById<FlowLayout>(R.id.flowCalendarTracks)!!.addView(topLeftLayout)
        view!!.findViewById<FlowLayout>(R.id.flowCalendarTracks)!!.setTracks(true)

        //Add top line to grid (under cell in top-left of grid)
        view!!.findViewById<TextView>(R.id.textViewFakeTrackLine)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForNavBarOrStatusBar))
        cols.indices.forEach { i ->
            val trackLayout = layoutInflater.inflate(R.layout.text_calendar_track, null)
            trackLayout.findViewById<TextView>(R.id.trackText)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForNavBarOrStatusBar))
            trackLayout.findViewById<TextView>(R.id.trackText)!!.setTextColor(Color.parseColor(BrandedApp.instance.colorForCalendarTrackText))
            // getTracksColumns can repeat a track name in adjacent columns for overlapping events.
            // Only the first of a run is labelled, so ["Main","Main","Side"] reads "Main", "",
            // "Side".
            if (i == 0) {
                trackLayout.findViewById<TextView>(R.id.trackText)!!.text = cols[i]
            } else {
                if (cols[i-1] != cols[i]) {
                    trackLayout.findViewById<TextView>(R.id.trackText)!!.text = cols[i]
                } else {
                    trackLayout.findViewById<TextView>(R.id.trackText)!!.text = ""
                }
            }
            view!!.findViewById<FlowLayout>(R.id.flowCalendarTracks)!!.addView(trackLayout)
        }
    }

    private fun getHoursRows(hourEvents: List<CalendarEvents>): List<String> {
        val resultHours: MutableList<String> = mutableListOf()
        val startCal = GregorianCalendar.getInstance()
        val hourFormat = SimpleDateFormat("HH")
        val minFormat = SimpleDateFormat("mm")
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        // hour1 starts past the last index and only ever falls, to the earliest start hour.
        // hourEnd starts at 0 and only ever rises, to the latest end hour.
        val hours = mutableListOf("00", "01", "02", "03", "04", "05", "06", "07", "08",
            "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23")
        var hour1 = hours.size
        var hourEnd = 0
        var hourCheckForEvent = false
        eventHourTrack.clear()

        //SetHeaderTitle(Show)
        startCal.time = hourEvents[0].eventStart
        view!!.findViewById<Button>(R.id.calendarDayPicker)!!.text = dateFormat.format(startCal.time)

        // For an event from 09:15 to 11:40, the scan turns on at "09" and adds "09:00" with
        // position 0, then "10:00" with position 1. At "11" it turns off before adding, so the end
        // hour gets no entry, even for an end at 11:00 sharp.
        hourEvents.indices.forEach { hour ->
            var positionSize = 0

            //Check which hours have events
            startCal.time = hourEvents[hour].eventStart
            val refStart = hourFormat.format(startCal.time)
            val refStartMin = minFormat.format(startCal.time)
            startCal.time = hourEvents[hour].eventEnd
            val refEnd = hourFormat.format(startCal.time)
            val refEndMin = minFormat.format(startCal.time)

            //Save os hour event and following hour
            hours.indices.forEach { u ->
                if (hours[u] == refStart) {
                    if(hour1 > u){
                        hour1 = u
                    }
                    hourCheckForEvent = true
                }
                if (hours[u] == refEnd && refStart.toInt() != refEnd.toInt()) {
                    if(hourEnd < u){
                        hourEnd = u
                    }
                    hourCheckForEvent = false
                }

                //Calculate size of event for grid layout
                if(hourCheckForEvent){
                    eventHourTrack.add(
                        EventTrackHour(
                            hourEvents[hour].title, hours[u] + ":00", hourEvents[hour].track_title,
                            positionSize, hourEvents[hour].eventStart, hourEvents[hour].eventEnd,
                            hourEvents[hour].description, 1, refStart, refStartMin, refEnd, refEndMin)
                    )
                    positionSize++
                }
                // An event starting and ending in the same hour gets one entry. If it is the last
                // event and ends past the current hourEnd, hourEnd moves one hour further so that
                // hour gets a row, but not past the last hour (23).
                if(refStart.toInt() == refEnd.toInt()){
                    if(hour == hourEvents.size-1 && hours[u] == refEnd && hourEnd < u){
                        // Last event 14:10–14:50 with hourEnd at 12 moves hourEnd to 15; one at
                        // 23:10–23:50 stays at 23.
                        hourEnd = minOf(u + 1, hours.size - 1)
                    }
                    hourCheckForEvent = false
                }
            }
            // The last positionSize entries are the ones just added for this event, so all of them
            // get its span as size.
            if(positionSize > 1){
                for (p in 1..positionSize) {
                    eventHourTrack[eventHourTrack.size-p].size = positionSize
                }
            }
        }

        // Labels run from rowFrom through rowTo, plus the hour after rowTo. With hour1 9 and
        // hourEnd 11 the result is "09:00", "10:00", "11:00", "12:00".
        val rowFrom = hours[hour1]
        val rowTo = hours[hourEnd]
        //Set rows displayed in calendar
        var finishedHours = 0
        hourCheckForEvent = false
        hours.indices.forEach { i ->
            if (hours[i] == rowFrom) {
                hourCheckForEvent = true
            } else if (hours[i] == rowTo) {
                resultHours.add(hours[i] + ":00")
                if(i < hours.size-1){
                    resultHours.add(hours[i+1] + ":00")
                } else {
                    // When rowTo is 23 there is no next hour in the list, so "00:00" is added
                    // after the sort and stays last.
                    finishedHours = i
                }
                hourCheckForEvent = false
            }
            if (!resultHours.contains(hours[i]) && hourCheckForEvent) {
                resultHours.add(hours[i] + ":00")
            }
        }
        if (resultHours.size > 1) {
            // The labels are zero-padded "HH:00", so sorting them as text gives time order.
            resultHours.sortBy { resultHours -> resultHours }
        }
        if(finishedHours == 23){
            resultHours.add("00:00")
        }
        return resultHours
    }

    /**
     * One entry per hour row of an event. hour is that row's label, position is the 0-based hour
     * offset within the event, and size is the number of hour rows the event spans. The start and
     * end fields describe the whole event.
     */
    data class EventTrackHour(
        val event: String,
        val hour: String,
        val track: String,
        val position: Int,
        val eventStart: Date,
        val eventEnd: Date,
        val description: String,
        var size: Int,
        val hourStart : String,
        val minuteStart : String,
        val hourEnd: String,
        val minuteEnd: String
    )

    private fun getTracksColumns(): List<String> {
        val resultCols: MutableList<String> = mutableListOf()
        /**
         * sortBy is stable, so sorting by hour and then by track groups entries by track with
         * hours rising inside each track.
         */
        if (eventHourTrack.size > 1){ eventHourTrack.sortBy{ it.hour } }
        if (eventHourTrack.size > 1){ eventHourTrack.sortBy{ it.track } }
        /**
         * A track gets a column the first time it appears. A later entry on the same track from a
         * different event than the entry before it adds another same-named column when the two
         * overlap, e.g. a previous event ending 10:45 and one starting 10:30: 45 > 30 and 10 >=
         * 10.
         */
        eventHourTrack.indices.forEach { event ->
            if (!resultCols.contains(eventHourTrack[event].track)){
                resultCols.add(eventHourTrack[event].track)
            } else {
                if(eventHourTrack[event].track == eventHourTrack[event-1].track &&
                    eventHourTrack[event].event != eventHourTrack[event-1].event){
                    //Add track if another event on same track overlaps minutes
                    if(eventHourTrack[event-1].minuteEnd.toInt() > eventHourTrack[event].minuteStart.toInt()
                        && eventHourTrack[event-1].hourEnd.toInt() >= eventHourTrack[event].hourStart.toInt()){
                        resultCols.add(eventHourTrack[event].track)
                        return@forEach
                    }
                }
                if(eventHourTrack[event].track == eventHourTrack[event-1].track &&
                    eventHourTrack[event].event != eventHourTrack[event-1].event
                ){
                    //Add track if another event on same track overlaps to next hour
                    if(eventHourTrack[event-1].minuteEnd.toInt() <= eventHourTrack[event].minuteStart.toInt()
                        && eventHourTrack[event-1].hourEnd.toInt() > eventHourTrack[event].hourStart.toInt()){
                        // Take a previous event 09:00–11:10 and this one starting 10:30: 10 < 30
                        // and 11 > 10, so another same-named column is added; so does 09:00–11:30,
                        // with 30 <= 30.
                        resultCols.add(eventHourTrack[event].track)
                    }
                }
            }
        }
        /**
         * The final stable sort by hour puts entries in row order with track order kept inside
         * each hour. makeCalendarMatrix consumes them in this order.
         */
        if (eventHourTrack.size > 1){ eventHourTrack.sortBy{ it.hour } }
        return resultCols
    }

    private fun makeCalendarMatrix(cols: List<String>, rows: List<String>): List<List<EventTrackHour>> {
        val calendarMatrix: MutableList<MutableList<EventTrackHour>> = mutableListOf()
        var checkLastRow = 0
        // One shared placeholder fills every empty cell. Its "1" title and empty hour and minute
        // strings mark it as empty elsewhere.
        val checkEmptyCell = EventTrackHour("1", "", "", 0, Date(), Date(), "", 0, "", "", "", "")

        // Cells are filled row by row, left to right. A cell only considers the entry at index
        // checkLastRow, so entries are placed strictly in list order and each is used at most
        // once. An entry that fits nowhere blocks all later ones.
        rows.indices.forEach { row ->
            val calendarRow: MutableList<EventTrackHour> = mutableListOf()
            cols.indices.forEach { col ->
                var trackAdded = false
                eventHourTrack.indices.forEach {
                    if (eventHourTrack[it].hour == rows[row] &&
                        eventHourTrack[it].track == cols[col] &&
                        !trackAdded &&
                        it == checkLastRow) {
                        // An event's first hour is placed unless the cell above in this column
                        // holds an event still running at its start. Above ending 10:45 against a
                        // start at 10:30 fails (45 > 30), so the entry waits for the next
                        // same-named column. The placeholder's empty hourEnd skips the test.
                        if (eventHourTrack[it].position == 0) {
                            if (row-1 >= 0 && calendarMatrix[row-1][col].hourEnd != "" && eventHourTrack[it].hourStart != ""){
                                if (calendarMatrix[row-1][col].hourEnd.toInt() < eventHourTrack[it].hourStart.toInt()){
                                    calendarRow.add(col, eventHourTrack[it])
                                    checkLastRow = it+1
                                    trackAdded = true
                                } else {
                                    if (calendarMatrix[row-1][col].minuteEnd.toInt() <= eventHourTrack[it].minuteStart.toInt()){
                                        calendarRow.add(col, eventHourTrack[it])
                                        checkLastRow = it+1
                                        trackAdded = true
                                    } else {
                                        trackAdded = false
                                    }
                                }
                            } else {
                                calendarRow.add(col, eventHourTrack[it])
                                checkLastRow = it+1
                                trackAdded = true
                            }
                        } else if (eventHourTrack[it].event == calendarMatrix[row-1][col].event && eventHourTrack[it].position != 0){
                            calendarRow.add(col, eventHourTrack[it])
                            checkLastRow = it+1
                            trackAdded = true
                        } else {
                            trackAdded = false
                        }
                    }
                }
                // Any cell that took no entry gets the shared placeholder.
                if (!trackAdded) {
                    calendarRow.add(col, checkEmptyCell)
                }
            }
            calendarMatrix.add(row, calendarRow)
        }

        //add last empty row
        val calendarRow: MutableList<EventTrackHour> = mutableListOf()
        cols.indices.forEach {
            calendarRow.add(it, checkEmptyCell)
        }
        calendarMatrix.add(rows.size, calendarRow)

        return calendarMatrix
    }
}
