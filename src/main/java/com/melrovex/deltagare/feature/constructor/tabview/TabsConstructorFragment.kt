/*
 * Builds one page of a tabbed navigation screen from the navigation record named by its
 * idNavigation argument. By that record's structure, it fills the page with one of several kinds
 * of content: a presentation or information text, a badge, a link, a message list, a paged list of
 * rows or documents, a calendar of tracks, or a nested tab view. Each loader observes a
 * ConstructorViewModel LiveData and saves server answers to the database. Database observers then
 * draw them, comparing row counts with numberOfRows and rowsFromApiResponse. The shared flags
 * viewIsShown, documentDescription and listToShow keep observers from reloading or redrawing on
 * every emission.
 */
package com.melrovex.deltagare.feature.constructor.tabview

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.asColor
import com.melrovex.deltagare.app.openUrl
import com.melrovex.deltagare.feature.constructor.ConstructorFragment
import com.melrovex.deltagare.feature.constructor.ConstructorViewModel
import com.melrovex.deltagare.feature.constructor.ShowBadge
import com.melrovex.deltagare.feature.constructor.ShowPresentationInformation
import com.melrovex.deltagare.feature.constructor.calendar.CalendarDialogFragment
import com.melrovex.deltagare.feature.constructor.calendar.calendarlist.CalendarListAdapter
import com.melrovex.deltagare.feature.constructor.listrows.ListRowDialogFragment
import com.melrovex.deltagare.feature.constructor.listrows.MessagesListAdapter
import com.melrovex.deltagare.feature.constructor.listrows.SponsorItemAdapter
import com.melrovex.deltagare.feature.constructor.listrows.SponsorItemConverter
import com.melrovex.deltagare.feature.constructor.listrows.Updatable
import com.melrovex.deltagare.feature.constructor.listrows.WebListRowAdapter
import com.melrovex.deltagare.feature.constructor.setBackgroundColor
import com.melrovex.deltagare.model.Status
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEvents
import com.melrovex.deltagare.model.listrow.ListRow
import com.melrovex.deltagare.model.messages.Messages
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.AppBarLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Page fragment hosted in a pager. setUserVisibleHint opens its nested tab view, and onCreateView
 * needs a parent container and reads the arguments listed there.
 */
class TabsConstructorFragment : Fragment() {

    /**
     * Message kind from the "type" argument, read only by getMessages. The value 0, given when the
     * key is missing, matches no branch there, so nothing loads and the progress bar stays.
     */
    private var type: Int = 0
    /**
     * True when the arguments hold a "listRow" entry.
     */
    private var searchButton: Boolean = false
    private lateinit var viewModel: ConstructorViewModel
    internal lateinit var scrollListener: RecyclerView.OnScrollListener
    // A scroll listener is used to handle when the user has reached the end of a RecyclerView.
    private lateinit var adapter: Updatable<ListRow>
    /**
     * Bubble whose rows are listed. Pagination and search requests are made for it, so it has to
     * be set before the scroll listener can fire.
     */
    private lateinit var listRowBubble: Bubble
    /**
     * Last row list handed to getNextNavigation.
     */
    private lateinit var allListRows: List<ListRow>
    /**
     * First dash-separated segment of the record's linkedElement. The value "bubble" sends
     * getNavigation to getBubble instead of building a Bubble itself.
     */
    private var linkedTitleForList: String = ""
    /**
     * Index into calendarTracksAndEvents of the track whose events are shown. addCorrectDay sets
     * it, and the day buttons and the track dialog move it.
     */
    private var actualEvents: Int = 0
    /**
     * True when the "link" argument is present. Presentation and information pages then take the
     * back key through backButtonToList.
     */
    private var linked: Boolean = false
    /**
     * Record one level below this page, looked up with the first row's id. Its linkedElement
     * decides whether a row click opens a dialog or a linked fragment.
     */
    private lateinit var nextNavigation: Navigation
    /**
     * Record one level above this page, loaded by getPreviousNavigation.
     */
    private lateinit var previousNavigation: Navigation
    /**
     * This page's record. Its actualNavigation is the base of the previous and next ids, and it is
     * passed along whenever rows or tabs are saved.
     */
    private lateinit var navigation: Navigation
    private lateinit var allMessages: List<Messages>
    private lateinit var calendarListView: ConstraintLayout
    /**
     * Stored tracks with their events, in the order the database gives them. The picker, the
     * buttons and actualEvents all index into this list.
     */
    private lateinit var calendarTracksAndEvents: List<CalendarTracksWithEvents>
    /**
     * Parent given to onCreateView, used as the inflation parent for the list and calendar layouts
     * added later.
     */
    private lateinit var container: ViewGroup

    /**
     * Last segment of actualNavigation, for example "45" for "3-12-45".
     */
    private var actualBubble: String = ""
    private var navigationId: String = ""
    private var projectName: String = ""
    private var bubbleName: String = ""
    /**
     * Set once a server answer has been saved or content drawn. While it is false, observers fetch
     * from the server. Once it is true, they only draw from the database, getBubble stops
     * dispatching and the cached text preview is skipped.
     */
    private var viewIsShown: Boolean = false

    /**
     * True while document descriptions still have to be fetched. getDocumentDescription clears it,
     * so the database updates it causes are not read as a new page. Document pagination and
     * getNextNavigation set it again. List pages never clear it.
     */
    private var documentDescription: Boolean = true
    /**
     * Lets getNavigation call getBubble only once, even when the navigation LiveData emits again.
     */
    private var getBubble: Boolean = true



    /**
     * Adapter for email, notification and SMS lists. A click opens the message dialog.
     */
    private val messagesAdapter = MessagesListAdapter(ArrayList<Messages>()) { messages ->
        messagesListClicked(messages)
    }
    /**
     * Lets showListRowsContinued draw one page. It clears this flag after drawing, and each
     * pagination answer sets it again, so repeated database emissions draw a page only once.
     */
    private var listToShow = true
    /**
     * Adapter for the events of the selected calendar track. A click opens the event dialog.
     */
    private val calendarAdapter = CalendarListAdapter(ArrayList()) { calendarEvent ->
        eventClicked(calendarEvent)
    }

    // To be able to create a Dialog listing
    private val items: MutableList<String> = mutableListOf()

    /**
     * Reads the arguments, then starts getNavigation, whose observers fill the page later. The
     * returned layout holds only its progress overlay until then.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val root: View = inflater.inflate(R.layout.fragment_constructor_without_app_bar, container, false)
        setBackgroundColor(this, root)
        viewModel = ViewModelProviders.of(this).get(ConstructorViewModel::class.java)
        // Kept as the inflation parent for layouts added later. The !! requires the fragment to
        // have a parent view.
        this.container = container!!

        // A missing key yields the string "null", and that string is then used as the navigation
        // id.
        navigationId = arguments?.get("idNavigation").toString()
        // The pager passes no project name: it is the one the bubbles screen stored as it opened.
        projectName = CredentialHelper().lastProjectName.toString()

        // Search button
        searchButton = try {
            // Bundle.get returns null for a missing key, and its toString gives "null", so an
            // absent key gives false.
            requireArguments().get("listRow").toString() != "null"
        } catch (e: NullPointerException) {
            false
        }

        // Linked fragment
        linked = try {
            requireArguments().get("link").toString() != "null"
        } catch (e: NullPointerException) {
            false
        }


        // Message type: 1 emails, 2 notifications, 3 SMS
        type  = try {
            // getInt returns 0 when the key is missing.
            requireArguments().getInt("type")
        } catch (e: NullPointerException) {
            0
        }


        getNavigation()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // The overlay stays up until a loader hides it on success or on empty content.
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility =
                    View.VISIBLE

    }

    override fun onPause() {
        super.onPause()
        Runtime.getRuntime().gc()
    }

    override fun onResume() {
        super.onResume()
    }

    /** Opens the nested tab view of a tabView page, set once its tabs are stored. */
    private var openTabView: (() -> Unit)? = null

    /**
     * Runs the pending tab-view opener when this page becomes visible. loadTabView sets the opener
     * and runs it at once only if the page is already visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) openTabView?.invoke()
    }

    /**
     * Observes this page's record and routes by its structure. When linkedElement does not start
     * with "bubble", a Bubble is built from ids in the record and loaded directly; otherwise the
     * stored bubble is read through getBubble. Example: actualNavigation "3-12-45" and
     * linkedElement "list-77" give actualBubble "45", linkedTitleForList "list", and a Bubble
     * built from "list", "3" and "77".
     */
    private fun getNavigation() {
        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner) {
            if (it != null) {
                it.style.backgroundColor.asColor()
                this.navigation = it
                // Started on each emission, so previousNavigation follows the current record.
                getPreviousNavigation(it)
                val idList = it.actualNavigation
                val idListRow = idList.split("-")
                actualBubble = idListRow[idListRow.size - 1]
                val linked2 = it.linkedElement.split("-")
                linkedTitleForList = linked2[0]
                if (linkedTitleForList != "bubble") {
                    // Only the first three fields come from the record; the rest are blank, 0 or
                    // false.
                    val bubble = Bubble(
                            linked2[0],
                            idListRow[0],
                            linked2[linked2.size - 1],
                            "",
                            0,
                            "",
                            "",
                            "",
                            false,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            false
                    )
                    when (it.actualStructure) {
                        "tabView" -> {
                            // The database is read first. loadTabView also calls tabsApiCall when
                            // no tabs are stored or nothing is shown yet.
                            loadTabView(bubble, actualBubble)
                            tabsApiCall(bubble, actualBubble)
                        }
                        "list" -> {
                            // On this path the list bubble is only selected and remembered; no row
                            // load starts here.
                            viewModel.selectBubbleListRow(actualBubble)
                            listRowBubble = bubble
                        }
                        "informationPage" -> {
                            loadInformation(bubble, actualBubble)
                        }
                        "presentationPage" -> {
                            loadPresentation(bubble, actualBubble)
                        }

                        "documentList" -> {
                            // Marks the page as documents, so clicks, pagination and description
                            // fetching take their document branches.
                            isDocument = true
                            viewModel.selectBubbleListRow(actualBubble)
                            listRowBubble = bubble
                        }
                    }
                } else {
                    // Cleared right after the first call, so re-emissions of the record add no
                    // further bubble observers.
                    if (getBubble) {
                        getBubble(actualBubble, it.actualStructure, it.sebasLinked)
                        getBubble = false
                    }
                }
            }
        }
    }

    /**
     * Drops the last segment of actualNavigation and loads that record. For "3-12-45", the loop
     * appends "3-" and then "12" with no dash, because a dash is added only while i+2 differs from
     * the segment count. The result is "3-12". A single segment gives "".
     */
    private fun getPreviousNavigation(navigation: Navigation) {
        val idList = navigation.actualNavigation
        val previousIdNavigation = idList.split("-")
        var buildPreviousId = ""
        for (i in 0 until previousIdNavigation.size - 1) {
            buildPreviousId = buildPreviousId + previousIdNavigation[i]
            if (i + 2 != previousIdNavigation.size) {
                buildPreviousId = "$buildPreviousId-"
            }
        }
        viewModel.getPreviousNavigationCall(buildPreviousId).observe(viewLifecycleOwner) {
            if (it != null) {
                previousNavigation = it
            }
        }
    }

    /**
     * Needs a non-empty list, because the child id is actualNavigation plus "-" plus the first
     * row's id_listRow. When the child record arrives, the whole list is drawn if no page has come
     * yet (rowsFromApiResponse 0). After a page, the list is drawn only when the database holds
     * the old count plus that page. Example: 20 rows shown and a page of 10 arrives; the 30-row
     * emission sets numberOfRows to 30 and extends the list.
     */
    private fun getNextNavigation(listRows: List<ListRow>) {

        allListRows = listRows
        val buildIdNavigation = "${navigation.actualNavigation}-${listRows[0].id_listRow}"
        viewModel.getNextNavigationCall(buildIdNavigation).observe(viewLifecycleOwner) {
            if (it != null) {
                nextNavigation = it

                // rowsFromApiResponse is not reset, so after 30 rows the next page of 10 is
                // expected at 40.
                if (rowsFromApiResponse != 0 && listRows.size == numberOfRows + rowsFromApiResponse) {
                    numberOfRows = listRows.size
                    showListRowsContinued(listRows)
                    // Set again so descriptions are fetched for the grown document list.
                    documentDescription = true
                } else if (rowsFromApiResponse == 0) {
                    showListRows(listRows)
                }
            }
        }
    }

    /**
     * Loads the stored bubble and, while nothing is shown yet, starts the loader for its
     * structure. A non-empty sebLinked is passed to the information and presentation loaders as
     * linkedFrom.
     */
    private fun getBubble(bubbleId: String, structure: String, sebLinked: String) {

        viewModel.getBubble(bubbleId).observe(viewLifecycleOwner) {
            if (it != null) {

                if (!viewIsShown) {
                    when (structure) {
                        "documentList" -> {
                            isDocument = true
                            viewModel.selectBubbleListRow(actualBubble)
                            loadListFromDataBase(it)
                            listRowBubble = it
                        }
                        "messagePage" -> getMessages(it)
                        "openLink" -> loadLink(it)
                        "calendarPage" -> {
                            loadCalendarView(it, "")
                            calendarCall(it, "")
                        }
                        "tabView" -> {
                            loadTabView(it, "")
                            tabsApiCall(it, "")
                        }
                        "list" -> {
                            viewModel.selectBubbleListRow(actualBubble)
                            loadListFromDataBase(it)
                            listRowBubble = it
                        }
                        "informationPage" -> {
                            if (sebLinked.isNotEmpty()) {
                                loadInformation(it, sebLinked)
                            } else {
                                loadInformation(it, "")
                            }

                        }
                        "presentationPage" -> {
                            if (sebLinked.isNotEmpty()) {
                                loadPresentation(it, sebLinked)
                            } else {
                                loadPresentation(it, "")
                            }
                        }
                        "badgePage" -> loadBagde(it)
                    }
                }
                // PreviewPI
                if (it.presentationInformation != "" && !viewIsShown && sebLinked.isEmpty()) {
                    // Checked after the dispatch. Text cached in presentationInformation by an
                    // earlier presentation or information load is drawn at once, unless
                    // viewIsShown is already true or sebLinked is set. showPI's result becomes
                    // viewIsShown.
                    viewIsShown = ShowPresentationInformation().showPI(
                            it.presentationInformation,
                            requireView().findViewById(R.id.constructor_fragment_id)!!
                    )
                }
            }
        }
    }

    /**
     * Fetches the presentation text. On success it hides the overlay, caches the text in the
     * bubble through saveBubble so getBubble can preview it next time, and draws it or a
     * no-content message. Any other answer is parsed as JSON: an "error" of 401 starts a token
     * refresh, and any other value shows the connection dialog.
     */
    private fun loadPresentation(bubble: Bubble, linkedFrom: String) {
        viewModel.getPresentationCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {

                requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility =
                        View.GONE
                bubble.presentationInformation = either.data.get("content").toString()
                viewModel.saveBubble(bubble)

                if (either.data.get("content").toString().isEmpty()) {
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text =
                            getString(R.string.no_content)
                    viewIsShown = true
                } else {
                    viewIsShown = ShowPresentationInformation().showPI(
                            either.data.get("content").toString(),
                            requireView().findViewById(R.id.constructor_fragment_id)!!
                    )
                }
                // Linked pages take the back key on the content view.
                if (linked) {
                    backButtonToList(requireView().findViewById(R.id.constructor_fragment_id)!!)
                }
            } else {
                val error_code = JSONObject(either!!.data.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Same steps as loadPresentation, using the information call. The text is cached in the same
     * presentationInformation field.
     */
    private fun loadInformation(bubble: Bubble, linkedFrom: String) {
        viewModel.getInformationCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility =
                        View.GONE
                bubble.presentationInformation = either.data.get("content").toString()
                viewModel.saveBubble(bubble)

                if (either.data.get("content").toString().isEmpty()) {
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text =
                            getString(R.string.no_content)
                    viewIsShown = true
                } else {
                    viewIsShown = ShowPresentationInformation().showPI(
                            either.data.get("content").toString(),
                            requireView().findViewById(R.id.constructor_fragment_id)!!
                    )
                }
                if (linked) {
                    backButtonToList(requireView().findViewById(R.id.constructor_fragment_id)!!)
                }
            } else {
                val error_code = JSONObject(either!!.data!!.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Draws textBatch and id_batch into content_frame and hides the progress bar. showB's result
     * becomes viewIsShown.
     */
    private fun loadBagde(bubble: Bubble) {
        viewIsShown = ShowBadge().showB(
                bubble.textBatch,
                bubble.id_batch,
                requireView().findViewById(R.id.content_frame)!!
        )
        hideProgressIndicator()

    }

    /**
     * Draws id_batch through showPI. Unlike the other loaders, it leaves viewIsShown and the
     * progress overlay unchanged.
     */
    private fun loadLink(bubble: Bubble) {
        ShowPresentationInformation().showPI(
                bubble.id_batch,
                requireView().findViewById(R.id.constructor_fragment_id)!!,
        )
    }

    /**
     * Loads the list for the message kind in type. A list counts as empty when it has no entries
     * or its first subject is empty. Otherwise, entries with empty subjects are dropped and the
     * rest are shown. Example: subjects "A", "", "B" show A and B, while "", "A" shows the
     * empty-list text.
     */
    private fun getMessages(bubble: Bubble) {
        when (type) {
            1 -> {
                viewModel.getEmails(bubble.id_bubble).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.isNotEmpty() && it[0].subject.isNotEmpty()) {
                            showMessagesList(deleteEmptyListToShowMessages(it))
                        } else {
                            // This branch hides the bar through hideProgressIndicator; the other
                            // two hide the same bar inline.
                            hideProgressIndicator()
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.text =
                                    getString(R.string.empty_email_list)
                        }
                    }
                }
            }
            2 -> {
                viewModel.getNotifications(bubble.id_bubble).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.isNotEmpty() && it[0].subject.isNotEmpty()) {
                            showMessagesList(deleteEmptyListToShowMessages(it))
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<ProgressBar>(R.id.progressBarConstructor)!!.visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.text =
                                    getString(R.string.empty_notifications_list)
                        }
                    }
                }
            }
            3 -> {
                viewModel.getSms(bubble.id_bubble).observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.isNotEmpty() && it[0].subject.isNotEmpty()) {
                            showMessagesList(deleteEmptyListToShowMessages(it))
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<ProgressBar>(R.id.progressBarConstructor)!!.visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<TextView>(R.id.textViewMessages)!!.text =
                                    getString(R.string.empty_messages_list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides progressBarConstructor inside the content view, not the
     * constraintProgressBarConstructor overlay that the other loaders hide.
     */
    private fun hideProgressIndicator() {
        requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<ProgressBar>(R.id.progressBarConstructor)!!.visibility = View.GONE
    }

    /**
     * Keeps entries whose subject is not empty, in their original order.
     */
    private fun deleteEmptyListToShowMessages(list: List<Messages>): List<Messages> {
        val newList = mutableListOf<Messages>()
        for (i in list.indices) {
            if (list[i].subject.isNotEmpty()) {
                newList.add(list[i])
            }
        }
        return newList

    }

    /**
     * Pops the top back-stack entry, then replaces everything in the content view with a new
     * RecyclerView. That view gets the list id and the content view's width and height parameters,
     * and messagesAdapter receives the list.
     */
    private fun showMessagesList(messagesList: List<Messages>) {
        allMessages = messagesList
        requireFragmentManager().popBackStack()
        val messagesListView = RecyclerView(AirCompanionApp.appContext)

        messagesListView.id = R.id.listRowsRecycle

        val constructorView = requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!
        constructorView.removeAllViews()
        constructorView.addView(messagesListView)
        messagesListView.layoutParams = ConstraintLayout.LayoutParams(
                constructorView.layoutParams.width,
                constructorView.layoutParams.height
        )
        messagesListView.layoutManager = LinearLayoutManager(AirCompanionApp.appContext)
        messagesListView.adapter = messagesAdapter
        messagesAdapter.updateRows(messagesList)

    }

    /**
     * Returns true after opening the dialog.
     */
    private fun messagesListClicked(listRow: Messages): Boolean {
        println("click on message type: ${listRow.type}")
        showMessagesDialog(listRow)
        return true
    }

    /**
     * The dialog gets the subject as content, the body as description, and isDocument as the
     * string "false".
     */
    private fun showMessagesDialog(it: Messages) {
        val bundle = Bundle().apply {
            putString("content", it.subject)
            putString("description", it.body)
            putString("isDocument", "false")
        }

        val fragment = ListRowDialogFragment()
        fragment.arguments = bundle
        loadDialog(fragment)
    }

    /**
     * Observes every stored row and reads each emission by comparing its count with numberOfRows +
     * rowsFromApiResponse. At a matching count, documents first fetch descriptions, then lists and
     * described documents go on to getNextNavigation. Before anything is shown, any other count
     * means stale rows: they are deleted and the first page is requested, as for an empty table.
     * Example: 15 stale rows with both counters at 0 are deleted; an answer of 20 sets
     * numberOfRows to 20, so the 20-row emission is drawn.
     */
    private fun loadListFromDataBase(bubble: Bubble) {
        viewModel.getAllListRows().observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isNotEmpty()) {
                        if (isDocument && documentDescription) {
                            if (numberOfRows + rowsFromApiResponse == it.size) {
                                getDocumentDescription(bubble, it)
                            }
                        } else if (it.size == numberOfRows + rowsFromApiResponse && documentDescription) {
                            getNextNavigation(it)
                        } else {
                            // Once viewIsShown is true, emissions with other counts are ignored,
                            // such as those caused by description updates.
                            if (!viewIsShown && isDocument) {
                                viewModel.deleteListRows(it)
                                loadDocuments(bubble, "")
                            } else if (!viewIsShown) {
                                viewModel.deleteListRows(it)
                                loadListRows(bubble, "")
                            }
                        }

                } else {
                    if (!viewIsShown) {
                        if (isDocument) {
                            loadDocuments(bubble, "")
                        } else {
                            loadListRows(bubble, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the first page. numberOfRows is set before saveListRows, so the emission caused by
     * the save already matches the expected count. The value -1 is passed where pagination passes
     * its start position.
     */
    private fun loadListRows(bubble: Bubble, linkedFrom: String) {
        viewModel.getListRowsCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                val rows = JSONArray(either.data.get("rows").toString())
                numberOfRows = rows.length()
                // toBoolean is true only for the text "true", ignoring case, so any other value
                // stops further page requests.
                isContinued = either.data.get("isContinued").toString().toBoolean()
                viewModel.saveListRows(
                        rows,
                        bubble.id_bubble,
                        navigation,
                        JSONObject(either.data.toString()),
                        -1
                )
                viewIsShown = true
                // With zero rows there is nothing to draw, so the overlay is replaced by the
                // no-content text.
                if (numberOfRows == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text =
                            getString(R.string.no_content)
                }
            } else {

                val error_code = JSONObject(either!!.data!!.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Draws the first page. It pops the top back-stack entry, replaces the content view with the
     * list layout sized like it (with the app bar hidden), installs adapter, dividers and scroll
     * listener, and fills the adapter with every stored row.
     */
    private fun showListRows(listRows: List<ListRow>) {

        requireFragmentManager().popBackStack()

        val constructorView = requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!
        constructorView.removeAllViews()

        val inflater = LayoutInflater.from(context)

        var listRowView = inflater.inflate(R.layout.fragment_list_row, container, false)

        listRowView.findViewById<AppBarLayout>(R.id.app_bar)!!.visibility = View.GONE
        listRowView.layoutParams = ConstraintLayout.LayoutParams(
                constructorView.layoutParams.width,
                constructorView.layoutParams.height
        )
        constructorView.addView(listRowView)

        var recyclerView = listRowView.findViewById<View>(R.id.recyclerViewListRow) as RecyclerView
        val layoutManager = LinearLayoutManager(AirCompanionApp.appContext)

        recyclerView.layoutManager = layoutManager

        setupAdapter(recyclerView)

        val dividerItemDecoration = DividerItemDecoration(
                requireContext(),
                layoutManager.getOrientation()
        )
        recyclerView.addItemDecoration(dividerItemDecoration)

        listRowView.findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                View.VISIBLE

        // Looks up the same RecyclerView again; the scroll listener goes on that view.
        recyclerView = listRowView.findViewById(R.id.recyclerViewListRow)!!

        setRecyclerViewScrollListener(recyclerView)

        adapter.update(listRows)

        listRowView
                .findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!
                .visibility = View.GONE

    }

    /**
     * Picks the adapter by the BrandedApp useNativeSponsorList setting. Both adapters get
     * listRowClicked, the sponsor one also gets openUrl, and the choice is kept in adapter for
     * later pages.
     */
    private fun setupAdapter(recyclerView: RecyclerView) {
        // Both adapters must implement Updatable<ListRow>.
        val adapter = if (BrandedApp.instance.useNativeSponsorList) {
            SponsorItemAdapter(
                SponsorItemConverter(),
                ::listRowClicked,
                this::openUrl
            )
        } else {
            WebListRowAdapter(::listRowClicked)
        }

        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    /**
     * Rows the list is known to hold. The first page sets it, and getNextNavigation raises it
     * after each page. It is also the start position of the next page request.
     */
    internal var numberOfRows = 0
    /**
     * Size of the last pagination page, 0 until the first one. Added to numberOfRows, it gives the
     * row count the database observer waits for.
     */
    private var rowsFromApiResponse = 0
    /**
     * Last server flag for further pages; the scroll listener requests a page only while it is
     * true.
     */
    internal var isContinued = false
    internal var pagination = false

    /**
     * Redraws the list with all stored rows after a page arrives, and re-adds the scroll listener
     * that removed itself when it made the request. Runs only while listToShow and isContinued are
     * both true, and clears listToShow.
     */
    private fun showListRowsContinued(listRows: List<ListRow>) {

        if (listToShow && isContinued) {

            adapter.update(listRows)


            var recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!

            setRecyclerViewScrollListener(recyclerView)

            listToShow = false
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility = View.GONE


        }
    }

    /**
     * Set for documentList structures. Switches clicks, pagination and description fetching to
     * their document forms.
     */
    internal var isDocument = false

    /**
     * Documents always open the row dialog with isDocument "true". Other rows open it with "false"
     * when nextNavigation.linkedElement is "-" or empty, and open a linked fragment otherwise.
     * nextNavigation is set by getNextNavigation before the list is drawn.
     */
    private fun listRowClicked(listRow: ListRow) = when {
            !isDocument -> {
                if (
                        nextNavigation.linkedElement == "-"
                        || nextNavigation.linkedElement == ""
                ) {
                    showListRowDialog(listRow, "false")
                } else {
                    loadLinkedFragment(listRow)
                }
                true
            }
            else -> {
                showListRowDialog(listRow, "true")
                true
            }
        }

    /**
     * The title is passed on from this fragment's own arguments.
     */
    private fun showListRowDialog(listRow: ListRow, isDocument: String) {
        val bundle = Bundle().apply {
            putString("idBubble", listRow.id_bubble)
            putString("content", listRow.content)
            putString("description", listRow.description)
            putString("isDocument", isDocument)
            putString("title", requireArguments().getString("title"))
        }

        val fragment = ListRowDialogFragment()
        fragment.arguments = bundle
        loadDialog(fragment)
    }

    /**
     * Builds the child id from nextNavigation.actualNavigation with its last segment replaced by
     * the clicked row's id: "3-12-45" and row "88" give "3-12-88". The second segment of
     * linkedElement is sent as bubbleName, so linkedElement needs at least two segments. The
     * "link" key makes the new page a linked one.
     */
    private fun loadLinkedFragment(listRow: ListRow) {
        // All the data needed to create a new fragment must be sent though the bundle
        val id = nextNavigation.actualNavigation.split("-")
        var idBuild = ""
        val sizeId = id.size - 1
        for (i in 0 until sizeId) {
            idBuild += "${id[i]}-"
        }
        val navigationId = idBuild + listRow.id_listRow
        val bubble = nextNavigation.linkedElement.split("-")
        val bundle = Bundle().apply {
            putString("bubbleName", bubble[1])
            putString("projectName", projectName)
            putString("idNavigation", navigationId)
            putString("link", "linked")
            putString("title", requireArguments().getString("title"))
            putString("backgroundColor", requireArguments().getString("backgroundColor", null))
        }
        val fragment = ConstructorFragment()
        fragment.arguments = bundle

        // Replaces the root container and adds to the back stack as "LDialog", the same name
        // loadDialog uses.
        parentFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.root, fragment)
                .addToBackStack("LDialog")
                .commit()
    }


    /**
     * Asks for the next page when the scroll state changes while the list cannot scroll further
     * down. The listener removes itself before the request, so reaching the end once gives one
     * request. The start position is numberOfRows, for example "20" after a first page of 20.
     */
    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Requests the next page once the end of the list has been reached
                if (!recycler.canScrollVertically(1) && isContinued) {
                    recycler.removeOnScrollListener(scrollListener)
                    if (isDocument) {
                        getDocumentsPagination(numberOfRows.toString())
                    } else {
                        getListRowsPagination(numberOfRows.toString())
                    }
                }
            }
        }
        recycler.addOnScrollListener(scrollListener)
    }

    /**
     * Requests a page from startPos for listRowBubble and saves it at that position. The page size
     * goes into rowsFromApiResponse and listToShow is set, so the database observer sees
     * numberOfRows plus the page size and getNextNavigation draws the grown list. It is observed
     * with the fragment lifecycle, not the view lifecycle.
     */
    internal fun getListRowsPagination(startPos: String) {

        viewModel.getListRowsPaginationCall(listRowBubble, "", startPos).observe(this) { either ->
            if (either != null) {
                if (either.status == Status.SUCCESS && either.data != null) {
                    isContinued =
                            either.data.get("isContinued").toString().toBoolean()

                    val rows = JSONArray(either.data.get("rows").toString())

                    rowsFromApiResponse = rows.length()
                    listToShow = true
                    viewModel.saveListRows(
                            rows,
                            listRowBubble.id_bubble,
                            navigation,
                            JSONObject(either.data.toString()),
                            startPos.toInt()
                    )
                } else {
                    val error_code = JSONObject(either.data!!.toString())["error"]

                    when {
                        error_code == "Connection Error" -> showConnectionErrorDialog()
                        error_code == 401 -> refreshTokenObservable()
                        else -> showConnectionErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * Document form of getListRowsPagination. It also sets documentDescription, so descriptions
     * are fetched again for every stored row, old and new.
     */
    internal fun getDocumentsPagination(startPos: String) {

        viewModel.getDocumentPaginationCall(listRowBubble, "", startPos).observe(this) { either ->
            if (either != null) {
                if (either.status == Status.SUCCESS && either.data != null) {
                    isContinued =
                            either.data.get("isContinued").toString().toBoolean()

                    val rows = JSONArray(either.data.get("rows").toString())

                    rowsFromApiResponse = rows.length()
                    listToShow = true
                    documentDescription = true
                    viewModel.saveListRows(
                            rows,
                            listRowBubble.id_bubble,
                            navigation,
                            JSONObject(either.data.toString()),
                            startPos.toInt()
                    )
                } else {
                    val error_code = JSONObject(either.data!!.toString())["error"]

                    when {
                        error_code == "Connection Error" -> showConnectionErrorDialog()
                        error_code == 401 -> refreshTokenObservable()
                        else -> showConnectionErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * Document form of loadListRows, with the same counter and flag updates made before the save.
     */
    private fun loadDocuments(bubble: Bubble, linkedFrom: String) {
        viewModel.getDocumentsCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                val rows = JSONArray(either.data.get("rows").toString())
                numberOfRows = rows.length()
                isContinued = either.data.get("isContinued").toString().toBoolean()
                viewModel.saveListRows(
                        rows,
                        bubble.id_bubble,
                        navigation,
                        JSONObject(either.data.toString()),
                        -1
                )
                viewIsShown = true
                if (numberOfRows == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text =
                            getString(R.string.no_content)
                }
            } else {

                val error_code = JSONObject(either!!.data!!.toString())["error"]


                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Starts one description request per row. Each answer writes "content" into that row's
     * description and updates it in the database.
     */
    private fun getDocumentDescription(bubble: Bubble, listRows: List<ListRow>) {
        val numberOfDocuments = listRows.size
        var i = 0

        while (i < numberOfDocuments) {
            // Copied on each pass so each callback keeps its own row while i moves on.
            val index = i
            viewModel.getDocumentCall(bubble, listRows[index].id_listRow, "").observe(viewLifecycleOwner) { either ->
                if (either != null && either.status == Status.SUCCESS && either.data != null) {


                    listRows[index].description = either.data.get("content").toString()
                    viewModel.updateListRow(listRows[index])

                } else {
                    val error_code = JSONObject(either!!.data!!.toString())["error"]

                    when {
                        error_code == "Connection Error" -> showConnectionErrorDialog()
                        error_code == 401 -> refreshTokenObservable()
                        else -> showConnectionErrorDialog()
                    }
                }
            }
            i++
        }

        // After the loop i equals the row count, and callers pass exactly the expected count, so
        // the test holds for those calls. Clearing documentDescription keeps the update emissions
        // from starting this method again.
        if (listRows.size == i && i == numberOfRows + rowsFromApiResponse) {
            documentDescription = false
            // Shown a second later without holding the main thread, so the descriptions' answers
            // can arrive meanwhile; not once the page's view is gone.
            requireView().postDelayed({ if (view != null) getNextNavigation(listRows) }, 1000)
        }


    }

    /**
     * Reads the stored tabs. If tabs are stored and viewIsShown is true, it prepares openTabView,
     * which places a TabsViewFragment in the tab container with "project-bubble" as its
     * idNavigation, and runs it now only if this page is visible. With no tabs, or before anything
     * is shown, it asks the server through tabsApiCall.
     */
    private fun loadTabView(bubble: Bubble, linkedFrom: String) {
        viewModel.getTabsFromDataBase(bubble.id_bubble).observe(viewLifecycleOwner) {
            if (it != null) {

                if (it.bubbles.isNotEmpty()) {
                    if (viewIsShown) {

                        val sendingData = Bundle().apply {
                            putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
                            putString("bubbleName", bubble.title)
                            putString("projectName", projectName)
                            putString("backgroundColor", bubble.backgroundColor)
                            // Only linked pages add the "linked" key.
                            if (linkedFrom != "") {
                                putString("linked", "linkedTab")
                            }
                        }
                        // The pager also builds the pages beside the one shown: their nested tab
                        // view opens only once the user turns to them.
                        openTabView = {
                            val newFragment = TabsViewFragment()
                            if (linkedFrom == "") {
                                fragmentReplace(newFragment, "tabViewLinked", sendingData, true, com.melrovex.deltagare.dsm.R.id.tab_constraint)
                            } else {
                                fragmentReplace(newFragment, "tabViewLinked", sendingData, true, com.melrovex.deltagare.dsm.R.id.tab_constraint)
                            }
                        }
                        if (userVisibleHint) openTabView?.invoke()
                    }
                    if (!viewIsShown) {
                        tabsApiCall(bubble, linkedFrom)
                    }
                } else {

                    tabsApiCall(bubble, linkedFrom)
                }
            }
        }
    }

    private fun tabsApiCall(bubble: Bubble, linkedFrom: String) {
        viewModel.getTabsCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                // Only the first answer is saved, as in ConstructorFragment: a second save reorders
                // the tabs while the nested tab view is built from them.
                if (!viewIsShown) viewModel.saveTabs(
                        JSONObject(either.data.toString()),
                        navigation,
                        bubble.id_bubble,
                        bubble.id_project,
                        projectName,
                        "",
                        listOf()

                )
                // Set on every successful answer, so later tab emissions seen by loadTabView build
                // the nested view instead of asking the server again.
                viewIsShown = true

            } else {
                val error_code = JSONObject(either!!.data!!.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Saves the answer's tracks, marks the page as shown and starts loadCalendarView, whose
     * database observer then draws them.
     */
    private fun calendarCall(bubble: Bubble, linkedFrom: String) {
        viewModel.getCalendarCall(bubble, linkedFrom).observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                val tracks = JSONArray(either.data.get("tracks").toString())
                viewModel.saveCalendar(tracks, bubble.id_bubble)
                viewIsShown = true
                loadCalendarView(bubble, linkedFrom)
            } else {
                val error_code = JSONObject(either!!.data!!.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Observes the stored tracks. Before anything is shown, every emission asks the server, so
     * stored tracks are refreshed first. Afterwards, a single track without events shows
     * no-content; otherwise the tracks are kept and drawn.
     */
    private fun loadCalendarView(bubble: Bubble, linkedFrom: String) {
        viewModel.getCalendarListFromDataBase().observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    if (!viewIsShown) {
                        calendarCall(bubble, linkedFrom)
                    } else {
                        if (it.size == 1 && it[0].events.isEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.textViewMessages)!!.text =
                                    getString(R.string.no_content)
                        } else {
                            Thread.sleep(1000)
                            calendarTracksAndEvents = it
                            loadCalendar()
                        }
                    }
                } else if (!viewIsShown) {
                    calendarCall(bubble, linkedFrom)
                } else {
                    // Fetched and still no track: no content, as for one track without events.
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text = getString(R.string.no_content)
                }
            }
        }

    }

    /**
     * Replaces the content view with the calendar layout, sized like it, and wires the event list
     * to calendarAdapter. It picks the starting track, then fills items with the track titles in
     * track order, so picker value n names track n.
     */
    private fun loadCalendar() {
        val constructorView = requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!
        constructorView.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val calendarViewList = inflater.inflate(R.layout.fragment_list_calendar, container, false)
        calendarViewList.layoutParams = ConstraintLayout.LayoutParams(
                constructorView.layoutParams.width,
                constructorView.layoutParams.height
        )
        constructorView.addView(calendarViewList)
        // Found after the layout has been added to the content view.
        calendarListView = requireView().findViewById<ConstraintLayout>(R.id.constructor_fragment_id)!!.findViewById<ConstraintLayout>(R.id.calendarListView)!!
        calendarViewList.findViewById<RecyclerView>(R.id.calendarRecyclerView)!!.layoutManager =
                LinearLayoutManager(context)
        calendarViewList.findViewById<RecyclerView>(R.id.calendarRecyclerView)!!.adapter = calendarAdapter
        addCorrectDay(calendarTracksAndEvents)
        // Cleared first, so a redraw does not append the titles twice.
        items.clear()
        for (i in calendarTracksAndEvents.indices) {
            items.add(calendarTracksAndEvents[i].track.tittle)
        }

    }

    // This function looks for the current date in the list of all events
    private fun addCorrectDay(listOfTracks: List<CalendarTracksWithEvents>) {
        var day: Date =
                Calendar.getInstance().time
        // Formatting and parsing with "yyyy-MM-dd" drops the time, so today and each event start
        // compare as midnights in the default time zone.
        val outputFormat = SimpleDateFormat("yyyy-MM-dd")
        var dateInString = outputFormat.format(day).toString()
        day = outputFormat.parse(dateInString)
        var find = false
        var dayAfterFind = false
        var firstTrackWithDate = -1
        var firstTrackAfterDate = -1
        // Walks the tracks in order. It keeps the first track with an event today and the first
        // track with an event after today. An event is tested for "after" only when it is not the
        // first match for today.
        for (i in listOfTracks.indices) {
            for (j in 0 until listOfTracks[i].events.size) {
                dateInString = outputFormat.format(listOfTracks[i].events[j].eventStart).toString()
                val eventDate = outputFormat.parse(dateInString)

                if (day == eventDate && !find) {
                    find = true
                    firstTrackWithDate = i
                } else {
                    if (day.before(eventDate) && !dayAfterFind) {
                        firstTrackAfterDate = i
                        dayAfterFind = true
                    }
                }
            }

        }

        // With several tracks, it shows today's track, else the first track with a later event,
        // else the last track. Example: for tracks 0 to 3 with events today only in track 2, it
        // picks 2. With no event today but later ones in tracks 1 and 3, it picks 1. With every
        // event past, it picks 3.
        if (listOfTracks.size > 1) {
            if (firstTrackWithDate != -1) {
                calendarAdapter.updateEvents(calendarTracksAndEvents[firstTrackWithDate].events)
                calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[firstTrackWithDate].track.tittle
                actualEvents = firstTrackWithDate
            } else {
                if (firstTrackAfterDate != -1 && firstTrackWithDate == -1) {
                    calendarAdapter.updateEvents(calendarTracksAndEvents[firstTrackAfterDate].events)
                    calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                            calendarTracksAndEvents[firstTrackAfterDate].track.tittle
                    actualEvents = firstTrackAfterDate
                } else {
                    calendarAdapter.updateEvents(
                            calendarTracksAndEvents[calendarTracksAndEvents.size - 1].events
                    )
                    calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                            calendarTracksAndEvents[calendarTracksAndEvents.size - 1].track.tittle
                    // When falling back to the last track, actualEvents is its index, so the
                    // previous-day button steps back to the track before it.
                    actualEvents = calendarTracksAndEvents.size - 1
                }
            }

            // The buttons get their listeners only here, that is, with more than one track.
            setListeners()
        } else {
            // With one track, the picker row is hidden, and the list gets 40 px padding and that
            // track's events.
            requireView().findViewById<LinearLayout>(R.id.framePickerList)!!.visibility = View.GONE
            requireView()
                    .findViewById<RecyclerView>(R.id.calendarRecyclerView)!!
                    .setPadding(40, 40, 40, 40)
            calendarAdapter.updateEvents(
                    calendarTracksAndEvents[calendarTracksAndEvents.size - 1].events
            )
        }
    }

    private fun setListeners() {
        calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.setOnClickListener {

            createTrackDialog()
        }
        calendarListView.findViewById<Button>(R.id.calendarListPreviousDay)!!.setOnClickListener {
            // actualEvents equal to the track count would be one past the last track, so it is
            // decremented before indexing.
            if (actualEvents == calendarTracksAndEvents.size) {
                actualEvents--
                calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
            } else {
                // Index 0 has no earlier track, so a toast is shown instead.
                if (actualEvents > 0) {
                    actualEvents--
                    calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                            calendarTracksAndEvents[actualEvents].track.tittle
                    calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
                } else {
                    val mToast: Toast = Toast.makeText(requireActivity(), R.string.calendar_no_prev_event, Toast.LENGTH_SHORT)
                    mToast.show()
                }
            }
        }
        calendarListView.findViewById<Button>(R.id.calendarListNextDay)!!.setOnClickListener {
            // Stepping from 0 to 1 stays in range, because listeners exist only with two or more
            // tracks.
            if (actualEvents == 0) {
                actualEvents++
                calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
            } else if (actualEvents < calendarTracksAndEvents.size - 1) {
                actualEvents++
                calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
            } else {
                // At the last track, a toast says there is nothing later.
                val mToast: Toast = Toast.makeText(
                        requireActivity(),
                        R.string.calendar_no_events,
                        Toast.LENGTH_SHORT
                )
                mToast.show()
            }
        }

    }

    /**
     * Shows a number picker over track indices 0 to count-1, labelled by items. OK makes the
     * picked index the current track and shows its events; Cancel changes nothing. items must hold
     * one title per track, as loadCalendar fills it.
     */
    private fun createTrackDialog() {

        val builder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.calendar_picker_dialog, null)
        with(builder) {
            setTitle("Select Track")
            setView(dialogLayout)
            val picker = dialogLayout.findViewById<NumberPicker>(R.id.dialog_number_picker)!!.apply {
                maxValue = calendarTracksAndEvents.size - 1
                minValue = 0
                wrapSelectorWheel = false
                displayedValues = items.toTypedArray()

                // Only logs the value; the choice is read when OK is pressed.
                setOnValueChangedListener { numberPicker, _, _ ->
                    println("onValueChange: ${numberPicker.value}")
                }
            }
            setPositiveButton("Ok") { _, _ ->
                actualEvents = picker.value
                calendarListView.findViewById<Button>(R.id.spinnerCalendarList)!!.text =
                        calendarTracksAndEvents[actualEvents].track.tittle
                calendarAdapter.updateEvents(calendarTracksAndEvents[actualEvents].events)
            }
            setNegativeButton("Cancel") { _, _ ->
            }
            show()
        }
    }

    /**
     * Formats the event's start and end as "HH:mm" times, for example 9:05 and 10:30 give "09:05"
     * and "10:30". The start's day uses the "EEE, d MMM yyyy" pattern in the default locale. The
     * event title is sent under "track".
     */
    private fun eventClicked(event: CalendarEvents) {
        val calendar: Calendar = GregorianCalendar.getInstance()
        val formatDate = SimpleDateFormat("EEE, d MMM yyyy")
        val formatTime = SimpleDateFormat("HH:mm")
        calendar.time = event.eventStart
        val eventDate = formatDate.format(calendar.time)
        val startTime = formatTime.format(calendar.time)
        calendar.time = event.eventEnd
        val endTime = formatTime.format(calendar.time)
        val bundle = Bundle().apply {
            putString("track", event.title)
            putString("description", event.description)
            putString("date", eventDate)
            putString("startHour", startTime)
            putString("endHour", endTime)
        }

        val fragment = CalendarDialogFragment()
        fragment.arguments = bundle
        loadDialog(fragment)
    }

    /**
     * Opens the dialog fragment by replacing the root container, rather than through
     * DialogFragment.show, and adds it to the back stack as "LDialog".
     */
    private fun loadDialog(fragment: DialogFragment) {

        requireFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.root, fragment)
                .addToBackStack("LDialog")
                .commit()
    }

    /**
     * Turns search hits into ListRow objects. Each hit's "content" holds a JSON array whose first
     * entry becomes the row content, and the hit's position in the answer is passed as the third
     * argument.
     */
    private fun searchInListRows(query: String, linkedFrom: String) {
        viewModel.getListRowsSearch(listRowBubble, query, linkedFrom).observe(this) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {
                val listRowsList = ArrayList<ListRow>()
                val rows = JSONArray(either.data.get("rows").toString())

                val length = rows.length()
                var index = 0
                lateinit var listRowItem: ListRow

                while (index < length) {
                    val i = JSONObject(rows.get(index).toString())
                    val j = JSONArray(i.getString("content"))
                    listRowItem = ListRow(
                            i.getString("id"),
                            listRowBubble.id_bubble,
                            index,
                            j.getString(0),
                            i.getString("description")
                    )

                    listRowsList.add(index, listRowItem)
                    index++
                }

            } else {

                val error_code = JSONObject(either!!.data!!.toString())["error"]

                when {
                    error_code == "Connection Error" -> showConnectionErrorDialog()
                    error_code == 401 -> refreshTokenObservable()
                    else -> showConnectionErrorDialog()
                }
            }
        }
    }

    /**
     * Stores the four values of a successful refresh answer through saveRefreshToken. It does not
     * repeat the request that got the 401. A failed refresh shows the error dialog.
     */
    private fun refreshTokenObservable() {
        viewModel.refreshTokenBubbles().observe(viewLifecycleOwner) { either ->
            if (either != null && either.status == Status.SUCCESS && either.data != null) {

                viewModel.saveRefreshToken(
                        either.data["token"].toString(),
                        either.data["refreshToken"].toString(),
                        either.data["clientId"].toString(),
                        either.data["clientSecret"].toString()
                )
            } else {
                showConnectionErrorDialog()
            }
        }
    }

    /**
     * Shows a dialog with the server-error text; OK only dismisses it.
     */
    private fun showConnectionErrorDialog() {
        val builder = AlertDialog.Builder(activity)

        // Set the dialog message
        builder.setMessage(R.string.dialog_server_error)

        // Add OK button
        builder.setPositiveButton("OK") { _: DialogInterface, _: Int ->
        }

        // Show the dialog
        builder.create().show()
    }

    /**
     * Makes the content view focusable and focused so it receives key events. When the back key is
     * released while the view is shown, it pops the back stack inclusively by the top entry's name
     * and consumes the key. Other keys return false and pass on. Expects at least one back-stack
     * entry.
     */
    private fun backButtonToList(view: View) {
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val action = event.action
                if (action == KeyEvent.ACTION_UP && v.isShown) {
                    val id = requireFragmentManager().backStackEntryCount - 1

                    val name = requireFragmentManager().getBackStackEntryAt(id).name

                    requireFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * Puts fragmentClass into contentV under tag, through this fragment's fragmentManager. With no
     * fragment under that tag, it replaces and commits. If one is added, its arguments are cleared
     * and refilled from bundle, and show is called on it. If one exists but is not added, it is
     * detached and fragmentClass replaces it. Exceptions are caught and dropped.
     */
    private fun fragmentReplace(
            fragmentClass: Fragment,
            tag: String,
            bundle: Bundle?,
            isAddToBackStack: Boolean,
            contentV: Int
    ) {

        try {
            val fragmentManager = fragmentManager
            val transaction = fragmentManager?.beginTransaction()
            val fragmentPopupContent = fragmentManager?.findFragmentByTag(tag)
            if (fragmentPopupContent == null) {
                if (bundle != null) {
                    fragmentClass.arguments = bundle
                }
                if (isAddToBackStack) {
                    transaction?.addToBackStack(tag)
                }
                transaction?.replace(contentV, fragmentClass, tag)


                transaction?.commit()
            } else {
                if (fragmentPopupContent.isAdded) {
                    fragmentPopupContent.arguments?.clear()
                    if (bundle != null) {
                        fragmentPopupContent.arguments?.putAll(bundle)
                    }
                    if (isAddToBackStack) {
                        transaction!!.addToBackStack(tag)
                    }
                    transaction?.show(fragmentPopupContent)


                } else {
                    transaction?.detach(fragmentPopupContent)
                    if (bundle != null) {
                        fragmentClass.arguments = bundle
                    }
                    if (isAddToBackStack) {
                        transaction!!.addToBackStack(tag)
                    }
                    transaction?.replace(contentV, fragmentClass, tag)


                    transaction?.commit()

                }
            }
        } catch (e: Exception) {

        }
    }



}
