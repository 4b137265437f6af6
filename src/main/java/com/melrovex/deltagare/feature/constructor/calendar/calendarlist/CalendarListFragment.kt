/*
 * Shows a project's calendar as a list of tracks, one track's events at a time, and opens a detail
 * dialog when an event is tapped. Fragment arguments set the navigation id, calendar type and the
 * linked and tabbed flags. Once the view exists, the view model's calendar data chooses which
 * track opens first: the first one with an event today, else the first with a later event, else
 * the last. Previous, next and a picker dialog then change that index. Navigation records, loaded
 * in the background, decide where back goes, and a handler-driven sponsor carousel runs from each
 * calendar emission until the view is destroyed.
 */
package com.melrovex.deltagare.feature.constructor.calendar.calendarlist

import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.setupMenu
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.calendar.CalendarDialogFragment
import com.melrovex.deltagare.feature.constructor.calendar.CalendarViewModel
import com.melrovex.deltagare.feature.constructor.calendar.calendarview.CalendarViewFragment
import com.melrovex.deltagare.feature.sponsors.ScrollAdapter
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEvents
import com.melrovex.deltagare.model.navigation.Navigation
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

import kotlin.UninitializedPropertyAccessException

/**
 * Nearly all state here is tied to the current view: `actualEvents` indexes into
 * `calendarTracksAndEvents`, and the lateinit navigation fields stay unset until their LiveData
 * first emits.
 */
class CalendarListFragment : Fragment() {
    /**
     * Track titles in the same order as `calendarTracksAndEvents`, so position i in the picker
     * dialog is track i.
     */
    private val items = mutableListOf<String>()
    private lateinit var viewModel: CalendarViewModel
    private var calendarTracksAndEvents = listOf<CalendarTracksWithEvents>()
    private lateinit var navigation: Navigation
    private lateinit var previousNavigation: Navigation
    /**
     * Created once per fragment and refilled through `updateEvents`; a tap on an event calls back
     * into `eventClicked`.
     */
    private val calendarAdapter = CalendarListAdapter(mutableListOf(), ::eventClicked)
    private var navigationId = ""
    private var calendarType = ""
    private var actualBubble = ""
    private var projectName = ""
    /**
     * Index of the track whose events are shown; every change to it also updates the track
     * button's title and the adapter.
     */
    private var actualEvents = 0
    private var bubbleName = ""
    private var linked = false
    private var tabbedView = false
    internal lateinit var layoutManager: LinearLayoutManager
    internal lateinit var adapter: ScrollAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_list_calendar, container, false)
        viewModel = ViewModelProviders.of(this)[CalendarViewModel::class.java]

        // A string template turns a missing argument into the text "null" instead of a Kotlin
        // null.
        navigationId = "${requireArguments().get("idNavigation")}"
        calendarType = "${requireArguments().get("calendarType")}"
        projectName = "${requireArguments().get("projectName")}"

        try {
            // A missing "linked" argument becomes the text "null", and `isNullOrEmpty` on that
            // text is false, so the flag is true only when some value was passed.
            val linkBundle = "${requireArguments().get("linked")}"
            if (linkBundle == "null") {
                linked = linkBundle.isNullOrEmpty()

            } else {
                linked = true
            }
        } catch (e: NullPointerException) {
            linked = false
        }

        try {
            // Parsed the same way as "linked": any value passed makes the view tabbed, and no
            // value leaves it false.
            val tabbedBundle = "${requireArguments().get("tabbed")}"
            if (tabbedBundle == "null") {
                tabbedView = tabbedBundle.isNullOrEmpty()

            } else {
                tabbedView = true
            }
        } catch (e: NullPointerException) {
            tabbedView = false
        }

        setHasOptionsMenu(true)

        // Starts the asynchronous navigation load that `goToPreviousFragment` needs; a back press
        // before it finishes does nothing.
        getNavigation()

        backButtonToBubbles(view)

        return view
    }

    private fun setupToolbar() {
        // Read here because the toolbar title, the switch bundle and the event dialog's title all
        // use it.
        bubbleName = requireArguments().getString("bubbleName") ?: ""

        if (!tabbedView) {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)?.title = bubbleName
        }

        // Sends a back key release to the activity, so the toolbar arrow ends up where a hardware
        // back release does.
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            requireActivity().dispatchKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK
                )
            )
        }

        // The same condition as `onPrepareOptionsMenu`: the switch to the grid calendar appears
        // only for types other than timeline or list, and never in tabbed mode.
        if (calendarType != "timelineCalendar" && calendarType != "listCalendar" && !tabbedView) {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.apply {
                setupMenu(R.menu.calendar_list_switch_button) { item ->
                    var bool = false
                    if (item.itemId == R.id.action_change_list_calendar) {
                        val blankFragment = CalendarViewFragment()
                        val bundle = Bundle()
                        bundle.putString("idNavigation", navigationId)
                        bundle.putString("bubbleName", bubbleName)
                        bundle.putString("projectName", projectName)
                        bundle.putString("calendarType", "both")
                        if (linked) {
                            bundle.putString("linked", "linked")
                        }
                        if (!tabbedView) {
                            blankFragment.arguments = bundle
                            parentFragmentManager.beginTransaction()
                                .replace(R.id.main_container, blankFragment).commit()
                        }

                        bool = true
                    }
                    bool
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `setupToolbar` calls `requireView`, so it cannot run any earlier than this callback.
        setupToolbar()

        getCalendar()
    }

    private fun getCalendar() {
        // Every emission rebuilds the titles, resets the RecyclerView and runs day selection and
        // the sponsor setup again. An emission can therefore move the shown track back to the
        // default one.
        viewModel.getCalendarListFromDataBase().observe(viewLifecycleOwner) {
            if (it != null) {
                calendarTracksAndEvents = it
                items.clear()
                for (i in calendarTracksAndEvents.indices) {
                    items.add(calendarTracksAndEvents[i].track.tittle)
                }

                requireView().findViewById<RecyclerView>(R.id.calendarRecyclerView)!!.layoutManager =
                    LinearLayoutManager(context)

                requireView().findViewById<RecyclerView>(R.id.calendarRecyclerView)!!.adapter =
                    calendarAdapter

                addCorrectDay(it)

                addSponsors()
            }
        }

    }

    /**
     * Chooses the starting track. Example: tracks [A with only past events, B with an event today,
     * C with a future event] give today's index 1 and upcoming index 2, so B is shown; with no
     * event today C would be chosen; with neither, the last track is. "Upcoming" is the first
     * track in list order that has any later event, not the one with the nearest date.
     */
    private fun addCorrectDay(listOfTracks: List<CalendarTracksWithEvents>) {
//check if date from database equals todays date
        val date = Calendar.getInstance().time
        // Formatting to a date and parsing it back drops the time of day, so the equality below
        // compares calendar days in the default time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = dateFormat.format(date)
        val formatDate = dateFormat.parse(formattedDate)
        /*
        dateIsTodays is used to get the index of an event that takes place today
        dateIsUpcoming is used to get the index of an event that takes place next after todays date
         */
        var dateIsTodays = -1
        var dateIsUpcoming = -1

        //to check which events take place today
        var break1 = false
        //to check which events take place next
        var break2 = false
        // Scans every event of every track; the two flags keep only the first matching track index
        // for each case.
        for (track in listOfTracks.indices) {
            for (event in listOfTracks[track].events.indices) {
                val date2 =
                    dateFormat.format(listOfTracks[track].events[event].eventStart)
                val formattedDate2 = dateFormat.parse(date2)
                if (formatDate == formattedDate2) {
                    if (!break1) {
                        dateIsTodays = track
                        break1 = true
                    }
                } else if (formatDate.before(formattedDate2)) {
                    if (!break2) {
                        dateIsUpcoming = track
                        break2 = true
                    }
                }
            }
        }

        // Previous, next and the picker only make sense with two or more tracks, so they are wired
        // only here.
        if (listOfTracks.size > 1) {
            if (dateIsTodays != -1) {
                //if there are events today, show them
                calendarAdapter.updateEvents(calendarTracksAndEvents[dateIsTodays].events)
                requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                    calendarTracksAndEvents[dateIsTodays].track.tittle
                actualEvents = dateIsTodays

            } else {
                if (dateIsUpcoming != -1 && dateIsTodays == -1) {
                    //if there are no events today, show the ones that are upcoming next
                    calendarAdapter.updateEvents(calendarTracksAndEvents[dateIsUpcoming].events)
                    requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[dateIsUpcoming].track.tittle
                    actualEvents = dateIsUpcoming

                } else {
                    //if there are no upcoming events or any events today, show the las in the list
                    calendarAdapter.updateEvents(calendarTracksAndEvents[calendarTracksAndEvents.size - 1].events)
                    requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[calendarTracksAndEvents.size - 1].track.tittle
                    // The last track is shown, so the previous button goes to the one before it,
                    // and the next button falls through to the "no events" toast.
                    actualEvents = calendarTracksAndEvents.size - 1
                }
            }
            setListeners()
        } else {
            // With zero or one track the picker row is hidden and the list gets padding instead.
            requireView().findViewById<LinearLayout>(R.id.framePickerList)!!.visibility =
                View.GONE

            requireView().findViewById<RecyclerView>(R.id.calendarRecyclerView)!!
                .setPadding(40, 40, 40, 40)

            // The empty-state text appears for no track or for one track with no events.
            if (calendarTracksAndEvents.isEmpty() || calendarTracksAndEvents[0].events.isEmpty()) {
                requireView().findViewById<TextView>(R.id.textViewCalendarEmpty)!!.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textViewCalendarEmpty)!!.text =
                    getString(R.string.no_content)
            } else {
                // The list has exactly one track here, so this shows the events of track 0.
                calendarAdapter.updateEvents(calendarTracksAndEvents[calendarTracksAndEvents.size - 1].events)
            }
        }
    }

    /**
     * Wires the track button and the step buttons. Each one reads `actualEvents` when clicked, so
     * a change from the picker dialog is seen by the next step.
     */
    private fun setListeners() {
        requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.setOnClickListener {
            createTrackDialog()
        }

        requireView().findViewById<Button>(R.id.calendarListPreviousDay)!!
            .setOnClickListener {
                // `actualEvents` is set only to values from 0 to size-1 in this class. The normal
                // path is therefore the inner branch: step back while the index is above 0, else
                // show the "no previous" toast.
                if (actualEvents == calendarTracksAndEvents.size) {
                    actualEvents--
                    requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                    calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)

                } else {
                    if (actualEvents > 0) {
                        actualEvents--
                        requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                            calendarTracksAndEvents[actualEvents].track.tittle
                        calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)

                    } else {
                        val toast =
                            Toast.makeText(
                                requireActivity(),
                                R.string.calendar_no_prev_event,
                                Toast.LENGTH_SHORT
                            )
                        toast.show()
                    }
                }

            }

        requireView().findViewById<Button>(R.id.calendarListNextDay)!!
            .setOnClickListener {
                // With two or more tracks, index 0 steps to 1 just as the inner branch would.
                // Stepping forward stops at the last track (size-1) and shows the "no events"
                // toast.
                if (actualEvents == 0 && (calendarTracksAndEvents.size - 1) != 0) {
                    actualEvents++
                    requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                    calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)

                } else {
                    if (actualEvents < calendarTracksAndEvents.size - 1) {
                        actualEvents++
                        requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                            calendarTracksAndEvents[actualEvents].track.tittle
                        calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)

                    } else {
                        val toast =
                            Toast.makeText(
                                requireActivity(),
                                R.string.calendar_no_events,
                                Toast.LENGTH_SHORT
                            )
                        toast.show()
                    }
                }
            }
    }

    private fun createTrackDialog() {
        val mAlertDialog = AlertDialog.Builder(requireContext())
        val li = layoutInflater
        val inflate = li.inflate(R.layout.calendar_picker_dialog, null)
        mAlertDialog.setTitle("Select Track")
        mAlertDialog.setView(inflate)

        // The dialog layout is inflated with no parent, because AlertDialog supplies its own
        // container.
        val picker = inflate.findViewById<NumberPicker>(R.id.dialog_number_picker)!!

        // The picker is reachable only through `setListeners`, which runs only with two or more
        // tracks, so the maximum is at least 1.
        picker.maxValue = calendarTracksAndEvents.size - 1
        picker.minValue = 0
        picker.wrapSelectorWheel = false
        //Specify the values we want to display in the dialog
        picker.displayedValues = items.toTypedArray()

        picker.setOnValueChangedListener { numberPicker, _, _ ->
            println("onValueChange: ${numberPicker.value}")
        }

        // Only the Ok button applies the choice; scrolling the wheel just logs the value and
        // Cancel leaves the shown track as it is.
        mAlertDialog.setPositiveButton("Ok") { _, _ ->
            actualEvents = picker.value
            requireView().findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                calendarTracksAndEvents[actualEvents].track.tittle
            calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
        }
        mAlertDialog.setNegativeButton("Cancel") { _, _ ->

        }
        val alertDialog = mAlertDialog.create()
        alertDialog.show()
    }

    /**
     * Builds the detail dialog's text. The day, such as a weekday with day, month and year, and
     * the start and end hours are formatted in the default locale and time zone.
     */
    private fun eventClicked(event: CalendarEvents) {
        //use calendar to get the day of the week
        val calendar = GregorianCalendar.getInstance()
        val dateFormat = SimpleDateFormat("EEE, d MMM yyyy")
        val dateFormat2 = SimpleDateFormat("HH:mm")
        calendar.time = event.eventStart
        val date = dateFormat.format(calendar.time)
        val startTime = dateFormat2.format(calendar.time)
        calendar.time = event.eventEnd
        val endTime = dateFormat2.format(calendar.time)

        val bundle = Bundle()
        // The event's own title is sent under the key "track", and the bubble name is sent as the
        // dialog title.
        bundle.putString("title", bubbleName)
        bundle.putString("track", event.title)
        bundle.putString("description", event.description)
        bundle.putString("date", date)
        bundle.putString("startHour", startTime)
        bundle.putString("endHour", endTime)

        val calendarListDialogFragment = CalendarDialogFragment()
        calendarListDialogFragment.arguments = bundle

        loadDialog(calendarListDialogFragment)
    }

    private fun loadDialog(calendarListDialogFragment: DialogFragment) {
        // The dialog fragment is added on top of the list rather than replacing it, so popping the
        // back stack brings back the list in its current state.
        val fragmentManager = requireFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (tabbedView) {
            // Tabbed screens host this fragment in another container, whose id comes from a
            // different module's R class.
            transaction.add(com.melrovex.deltagare.dsm.R.id.tab_constraint, calendarListDialogFragment)
        } else {
            transaction.add(R.id.main_container, calendarListDialogFragment)
        }
        transaction.addToBackStack(null).commit()
    }


    /**
     * The root view has to be focusable and focused, or it would never receive key events and this
     * listener would not run.
     */
    private fun backButtonToBubbles(view: View) {
        /*capturing back button to go to bubbles page */
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Only the release of back is consumed. The press goes on unhandled, so the navigation
        // runs exactly once per tap.
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                /*capture back button */
                if (event.action == KeyEvent.ACTION_UP) {
                    goToPreviousFragment()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Does the same work as the toolbar menu handler in `setupToolbar`. In tabbed mode the item
     * counts as handled but nothing changes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var bool = false
        if (item.itemId == R.id.action_change_list_calendar) {
            val blankFragment = CalendarViewFragment()
            val bundle = Bundle()
            bundle.putString("idNavigation", navigationId)
            bundle.putString("bubbleName", bubbleName)
            bundle.putString("projectName", projectName)
            bundle.putString("calendarType", "both")
            if (linked) {
                bundle.putString("linked", "linked")
            }
            if (!tabbedView){
                blankFragment.arguments = bundle
                val fragmentManager = requireFragmentManager()
                fragmentManager.beginTransaction().replace(R.id.main_container, blankFragment).commit()
            }

            bool = true
        }
        return bool
    }

    /**
     * Hides the switch item wherever the toolbar menu is not installed, so the two menu paths
     * agree.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {

        if (calendarType != "timelineCalendar" && calendarType != "listCalendar" && !tabbedView) {
            super.onPrepareOptionsMenu(menu)
        } else {
            val item = menu.findItem(R.id.action_change_list_calendar)
            item?.isVisible = false
        }
    }


    private fun goToPreviousFragment() {
        // Both navigation records are lateinit and loaded asynchronously. Back pressed before they
        // arrive hits the catch and does nothing.
        try {

            if (previousNavigation.linkedElement == "") {
                if (!linked) {
                    // `actualNavigation` is a dash-separated path, and its first segment is used
                    // as the project id for the bubble screen.
                    val navigationList = navigation.actualNavigation.split("-")
                    val bundle = Bundle()
                    bundle.putString("idProject", navigationList[0])
                    bundle.putString("projectName", projectName)
                    bundle.putString("bubbleStyle", navigation.style.mainStyle)
                    val bubbleFragment = BubbleFragment()
                    bubbleFragment.arguments = bundle
                    val fragmentManager = requireFragmentManager()
                    fragmentManager.beginTransaction()
                        .replace(R.id.main_container, bubbleFragment).commit()
                } else {
                    val fragmentManager = requireFragmentManager()
                    // Example: with 3 back-stack entries, index 1 is looked up and popped
                    // inclusively, which also removes every entry above it.
                    val entryCount = fragmentManager.backStackEntryCount - 2
                    val lastFragment = fragmentManager.getBackStackEntryAt(entryCount)
                    fragmentManager.popBackStack(lastFragment.name, POP_BACK_STACK_INCLUSIVE)
                }

            } else {
                val fragmentManager = requireFragmentManager()
                // Linked screens go back one entry further than unlinked ones.
                val entryCount = if (linked) fragmentManager.backStackEntryCount - 2
                else fragmentManager.backStackEntryCount - 1
                val lastFragment = fragmentManager.getBackStackEntryAt(entryCount)
                fragmentManager.popBackStack(lastFragment.name, POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: UninitializedPropertyAccessException) {
            //do nothing
        }
    }

    /**
     * Loads the current navigation record, then chains the load of its parent; the last path
     * segment becomes `actualBubble`.
     */
    private fun getNavigation() {
        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner) {
            if (it != null) {
                navigation = it
                getPreviousNavigation(navigation)

                val actualNavigationList = navigation.actualNavigation.split("-")
                actualBubble = actualNavigationList[actualNavigationList.size - 1]
            }
        }
    }

    /**
     * Drops the last path segment to build the parent's id. For "p-a-b": i=0 appends "p-", i=1
     * appends "a" with no dash, because i+2 equals the size, and i=2 is skipped, giving "p-a". A
     * one-segment path gives an empty id.
     */
    private fun getPreviousNavigation(navigation: Navigation) {
        val actualNavigationList = navigation.actualNavigation.split("-")
        val idNavigation: String
        var arrayString = ""
        for (i in actualNavigationList.indices step 1) {
            if (i < actualNavigationList.size - 1) {
                arrayString += actualNavigationList[i]
                if ((i + 2) != actualNavigationList.size) {
                    arrayString += "-"
                }
            }
        }
        idNavigation = arrayString
        // Observed with the view's lifecycle, so `previousNavigation` updates until the view is
        // destroyed.
        viewModel.getPreviousNavigationCall(idNavigation).observe(viewLifecycleOwner) {
            if (it != null) {
                previousNavigation = it
            }
        }
    }


    /*---------------------*
    |   Sponsor Carousel  |
    *---------------------*/
    var scrollCount: Int = 0

    /**
     * A random main sponsor fills the header on each calendar emission; the scrolling strip
     * appears only when the view model has sponsor images.
     */
    private fun addSponsors() {
        val sponsorListMain = viewModel.sponsorListMain
        if (sponsorListMain.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.sponsorHeader)!!.visibility =
                View.VISIBLE
            val sponsor = sponsorListMain.random()
            Picasso.get().load(sponsor.image).into(requireView().findViewById<ImageView>(R.id.sponsor_img))
            requireView().findViewById<TextView>(R.id.sponsor_name)!!.text = sponsor.title
        }
        if (viewModel.sponsorList.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.sponsors)!!.visibility = View.VISIBLE
            initLayoutManager()
        }
    }

    /**
     * Builds a horizontal layout manager whose smooth scroll is deliberately slow, and an adapter
     * that moves items to recycle them.
     */
    private fun initLayoutManager() {
        layoutManager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State?,
                position: Int
            ) {
                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // `calculateSpeedPerPixel` returns milliseconds per pixel, so 5 makes each
                        // scroll much slower than the default.
                        return 5f
                    }
                }
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
        val list = viewModel.sponsorList.map { it.image }
        // `load` moves the first item to the end once at least two items have scrolled off. Images
        // keep cycling past the viewport, and the list never gets longer.
        adapter = object : ScrollAdapter(requireContext(), list) {
            override fun load() {
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    adapter.notifyItemMoved(0, list.size-1)
                }
            }
        }
        // The orientation is set before the manager is attached, so the RecyclerView lays out
        // horizontally from its first pass.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.setHasFixedSize(true)
        // The cache holds 30 views, so images that scroll back into view can be shown again
        // without binding them anew.
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.setItemViewCacheSize(30)
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.adapter = adapter
        autoScroll()
    }

    /**
     * Every 1200 ms, scrolls to the next position, `scrollCount`, which only grows. After 85
     * ticks, recycling through `load` starts whenever the first visible item is at or past half
     * the image count.
     */
    private fun autoScroll() {
        scrollCount = 0
        val sponsorImages = viewModel.sponsorList.map { sponsorEntity ->
            sponsorEntity.image }
        val run: Runnable = object : Runnable {
            override fun run() {

                if (scrollCount > 85) {
                    if (layoutManager.findFirstVisibleItemPosition() >= sponsorImages.size / 2) {
                        adapter.load()
                    }
                }

                Log.i("getItemViewType", scrollCount.toString())

                // the fragment's view may already be gone when this runs
                view?.findViewById<RecyclerView>(R.id.sponsors)?.smoothScrollToPosition(scrollCount++)

                // Reposts itself, so this loop runs until `removeCallbacksAndMessages` clears the
                // handler.
                handler.postDelayed(this, 1200)
            }
        }

        // A delay of 0 runs the first tick on the next loop pass rather than inline. Each emission
        // of the calendar restarts the carousel instead of adding another one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(run, 0)
    }

    override fun onDestroyView() {
        // The carousel's ticks post themselves again; they stop with the view they scroll, and the
        // next view's calendar emission starts them again.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Built with no Looper argument, it posts to the looper of the thread that constructs the
     * fragment, and the carousel ticks run there.
     */
    internal val handler = Handler()

}
