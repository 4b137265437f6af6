/*
 * Shows the list rows of one bubble in a RecyclerView, located by a navigation path of
 * dash-separated node ids that comes in the fragment arguments. onCreateView reads the arguments
 * and calls getNavigation, whose observer resolves the current and previous navigation records and
 * the bubble, then loads the rows through ConstructorViewModel. When the user scrolls to the end,
 * a further page is requested and handed to viewModel.saveListRows. The single row observer
 * compares each emitted list's size with numberOfRows, rowsFromConstructor and
 * rowsFromApiResponse, plus the pagination flag, to decide what to show. Row taps open a dialog or
 * a linked ConstructorFragment, and the back key either pops the back stack or rebuilds
 * BubbleFragment.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.goBack
import com.melrovex.deltagare.app.hideKeyboard
import com.melrovex.deltagare.app.openUrl
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.ConstructorFragment
import com.melrovex.deltagare.feature.constructor.ConstructorViewModel
import com.melrovex.deltagare.feature.constructor.setBackgroundColor
import com.melrovex.deltagare.model.Status
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.listrow.ListRow
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar
import org.json.JSONArray
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class ListRowFragment : Fragment() {

    /**
     * Either SponsorItemAdapter or WebListRowAdapter, chosen in setupAdapter; every row list shown
     * on screen goes through its update call.
     */
    private lateinit var adapter: Updatable<ListRow>

    private lateinit var viewModel: ConstructorViewModel

    /**
     * The one scroll listener currently attached; setRecyclerViewScrollListener removes it before
     * building a new one, and the listener also removes itself once it fires at the bottom.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    /**
     * Set by getBubble's observer; pagination, search and document calls all pass it, so reading
     * it before the bubble arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var listRowBubble: Bubble
    /**
     * Navigation record for navigationId, set by getNavigation's observer; its actualNavigation
     * path gives the bubble id and the project id.
     */
    private lateinit var navigation: Navigation
    /**
     * Navigation for the current path plus the first row's id, set in getNextNavigation;
     * listRowClicked reads its linkedElement for non-document bubbles.
     */
    private lateinit var nextNavigation: Navigation
    /**
     * Navigation for the current path without its last node; goToPreviousFragment reads its
     * linkedElement to choose how to go back.
     */
    private lateinit var previousNavigation: Navigation
    /**
     * Keeps the row list from the latest first-page emission.
     */
    private var allRows: List<ListRow>? = null
    /**
     * Row count the observer expects for a non-paged emission: starts at the "numberOfRows"
     * argument, or 0 when it is absent, and is raised to numberOfRows after each page is shown.
     */
    private var rowsFromConstructor = 0
    /**
     * Row count of the latest page response; a page counts as arrived when the emitted list holds
     * numberOfRows plus this many rows.
     */
    private var rowsFromApiResponse = 0
    /**
     * Rows currently shown; its value is also sent as the start position of the next page request.
     */
    private var numberOfRows = 0
    /**
     * Id of the bubble shown, the last node of navigation.actualNavigation.
     */
    private var actualBubble = ""
    /**
     * Whether more rows can be fetched: taken from the "continued" argument, then from each page
     * response's "isContinued". Only when it is true does reaching the bottom request a page.
     */
    private var isContinued = false
    /**
     * True from the moment a page request is sent until the row list of matching size arrives.
     */
    private var pagination = false
    /**
     * True whenever the "linked" argument is present, as loadLinkedFragment sets it; makes back
     * pop two back stack entries instead of one.
     */
    private var linked = false
    /**
     * True when the "document" argument is absent, the text "null", or empty; such rows get their
     * descriptions fetched and open the dialog as documents.
     */
    private var isDocument = false
    /**
     * Checked in the row observer so a paged document list does not start fetching descriptions
     * while this is true.
     */
    private var descriptionLoaded = false
    private var searchView: SearchView? = null
    private var navigationId = ""
    private var projectName = ""
    private var bubbleName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_list_row, container, false)

        setBackgroundColor(this, view)

        // Scoped to this fragment, so every call below shares one ConstructorViewModel.
        viewModel = ViewModelProviders.of(this).get(ConstructorViewModel::class.java)
        // Kotlin's Any?.toString() turns a missing argument into the text "null" rather than
        // throwing.
        projectName = requireArguments().get("projectName").toString()
        bubbleName = requireArguments().get("bubbleName").toString()
        navigationId = requireArguments().get("idNavigation").toString()
        linked = try {
            // A missing key gives the text "null", so any value at all marks the fragment as
            // linked.
            requireArguments().get("linked").toString() != "null"
        } catch (e: java.lang.NullPointerException) {
            false
        }
        isDocument = try {
            val doc = requireArguments().get("document").toString()
            doc == "null" || doc.isEmpty()
        } catch (e: java.lang.NullPointerException) {
            true
        }
        // Bundle.getInt returns 0 when the key is missing.
        rowsFromConstructor = requireArguments().getInt("numberOfRows")
        // toBoolean is true only for "true" in any case; a missing argument reads "null" and gives
        // false.
        isContinued = requireArguments().get("continued").toString().toBoolean()

        // Starts the chain that loads navigation, bubble and rows.
        getNavigation()
        backButtonToProjects(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The progress bar stays up until the first rows arrive; getListRows or
        // getDocumentDescription hides it.
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!.layoutManager =
            LinearLayoutManager(AirCompanionApp.appContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!.also { recyclerView ->
            setupAdapter(recyclerView)
        }
        // Disable item animator
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!.itemAnimator = null
    }

    private fun setupToolbar() {
        // The title is the last dash-separated part, e.g. "news-events" gives "events"; a name
        // without dashes is used whole, and splitting an empty name still yields one element.
        val bubblePathParts = bubbleName.split("-")
        getToolbar()?.title = bubblePathParts[bubblePathParts.size - 1]

        getToolbar()?.setNavigationOnClickListener {
            hideKeyboard()
            goBack()
        }

        getToolbar()?.inflateMenu(R.menu.menu_search_bar)
        getToolbar()?.menu?.findItem(R.id.action_search)?.let {
            setupSearchView(it)
        }
    }

    private fun getToolbar(): MaterialToolbar? {
        return view?.findViewById(com.melrovex.deltagare.dsm.R.id.toolbar)
    }

    private fun setupSearchView(item: MenuItem) {
        (item.actionView as? SearchView)?.let { searchView ->
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // An empty submit reloads the bubble's rows from the view model; any other text
                // goes to a server search with an empty linkedFrom.
                override fun onQueryTextSubmit(query: String): Boolean {
                    if (query.isEmpty()) {
                        getListRows(listRowBubble.id_bubble)
                    } else {
                        searchInListRows(query, "")
                    }
                    searchView.clearFocus()
                    return true
                }

                // Clearing the text restores the full list; returning false leaves the event to
                // the SearchView's default handling.
                override fun onQueryTextChange(newText: String): Boolean {
                    if (newText == "") {
                        getListRows(listRowBubble.id_bubble)
                        println("Case 1")
                    } else {
                        searchView.refreshDrawableState()
                        println("Case 2")
                    }
                    return false
                }
            })
        }
    }

    private fun setupAdapter(recyclerView: RecyclerView) {
        // BrandedApp's flag chooses the adapter; both are used through the Updatable<ListRow>
        // field, and both send taps to listRowClicked.
        adapter = if (BrandedApp.instance.useNativeSponsorList) {
            SponsorItemAdapter(
                SponsorItemConverter(),
                { listRow -> listRowClicked(listRow) },
                { openUrl(it)}
            )
        } else {
            WebListRowAdapter { listRow: ListRow -> listRowClicked(listRow) }
        }
        // The cast is needed because the field is typed as Updatable; it throws ClassCastException
        // if the chosen adapter is not a RecyclerView.Adapter.
        recyclerView.adapter = adapter as RecyclerView.Adapter<*>
    }

    override fun onPause() {
        super.onPause()
        // Only a hint to the runtime; the collection may or may not run.
        Runtime.getRuntime().gc()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        println("holi")
    }

    private fun backButtonToProjects(view: View) {
        // The root view must be focusable and focused to receive the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the key-up is acted on and consumed, so one press runs goToPreviousFragment
                // once.
                if (event.action == KeyEvent.ACTION_UP) {
                    goToPreviousFragment()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * If the previous navigation has no linked element and this fragment is not linked,
     * BubbleFragment is rebuilt for the project; otherwise back stack entries are popped. An unset
     * navigation or previousNavigation throws UninitializedPropertyAccessException, which is
     * caught, so the press then does nothing.
     */
    private fun goToPreviousFragment() {
        searchView?.clearFocus()
        try {
            if (previousNavigation.linkedElement == "" && !linked) {
                val bundle = Bundle()
                // The project id is the first path node, e.g. "12-40-7" gives "12".
                bundle.putString("idProject", navigation.actualNavigation.split("-")[0])
                bundle.putString("projectName", projectName)
                bundle.putString("bubbleStyle", navigation.style.mainStyle)
                fragmentReplace(BubbleFragment(), "bubble", bundle, true, R.id.main_container)
            } else {
                val fragmentTag: String? =
                    if (linked) {
                        // Linked fragments pop to the entry second from the top, inclusive: with
                        // stack [A, B, C], the index is 1, so B and C are popped.
                        val index: Int = requireFragmentManager().getBackStackEntryCount() - 2
                        val entry: FragmentManager.BackStackEntry? =
                            requireFragmentManager().getBackStackEntryAt(index)
                        entry!!.name
                    } else {
                        // Otherwise only the top entry is popped: with [A, B, C] the index is 2
                        // and only C goes.
                        val index: Int = requireFragmentManager().getBackStackEntryCount() - 1
                        val entry: FragmentManager.BackStackEntry? =
                            requireFragmentManager().getBackStackEntryAt(index)
                        entry!!.name
                    }
                requireFragmentManager().popBackStack(
                    fragmentTag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up button; it does the same as the toolbar navigation
        // click.
        if (item.itemId == android.R.id.home) {
            hideKeyboard()
            goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs its observer on every emission, and is called again after a token refresh, so each run
     * reloads previous navigation, bubble and rows. For "12-40-7" the bubble id is "7".
     */
    private fun getNavigation() {
        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner) { t ->
            if (t != null) {
                navigation = t
                getPreviousNavigation(t)
                val nodes: List<String> = navigation.actualNavigation.split("-")
                actualBubble = nodes[nodes.size - 1]
                getBubble(actualBubble)
                getListRows(actualBubble)
            }
        }
    }

    private fun getPreviousNavigation(navigation: Navigation) {
        // Joins all but the last node with dashes: "12-40-7" gives "12", then "-", then "40" with
        // no dash because i + 2 equals the size, so "12-40". A single-node path gives "".
        val nodes: List<String> = navigation.actualNavigation.split("-")
        var previousNodes = ""
        for ((i, node: String) in nodes.withIndex()) {
            if (i < nodes.size - 1) {
                previousNodes += node
                if (i + 2 != nodes.size) previousNodes += "-"
            }
        }
        viewModel.getPreviousNavigationCall(previousNodes).observe(viewLifecycleOwner) { t ->
            if (t != null) {
                previousNavigation = t
            }
        }
    }

    private fun getNextNavigation(listRows: List<ListRow>) {
        if (listRows.isNotEmpty()) {
            // The first row's id is appended to the path, e.g. "12-40-7" with row "99" gives
            // "12-40-7-99". With no rows no request is made and nextNavigation stays unset.
            val actualNavigation = "${navigation.actualNavigation}-${listRows[0].id_listRow}"
            viewModel.getNextNavigationCall(actualNavigation).observe(viewLifecycleOwner) { t ->
                if (t != null) {
                    nextNavigation = t
                }
            }
        }
    }

    private fun getListRows(idBubble: String) {
        // The rows observed before (a cleared search, a reloaded navigation) are observed no more;
        // on the first call there are none yet.
        try {
            viewModel.getAllListRows().removeObservers(viewLifecycleOwner)
        } catch (e: UninitializedPropertyAccessException) {
        }
        viewModel.selectBubbleListRow(idBubble)
        // Two cases. After a page request, the list is taken only once its size reaches
        // numberOfRows plus rowsFromApiResponse: with 20 shown and a 10-row page, it waits for 30,
        // and other sizes are ignored. Otherwise a list is taken when its size equals
        // rowsFromConstructor, e.g. 20 from the arguments.
        viewModel.getAllListRows().observe(viewLifecycleOwner) { listRow: List<ListRow> ->
            if (pagination && listRow.size == numberOfRows + rowsFromApiResponse) {
                // Document rows first fetch their descriptions; getDocumentDescription then
                // updates the adapter and hides the progress bar.
                if (isDocument) {
                    if (!descriptionLoaded) {
                        numberOfRows = listRow.size
                        rowsFromConstructor = numberOfRows
                        getDocumentDescription(listRow)
                    }
                } else {
                    adapter.update(listRow)
                    numberOfRows = listRow.size
                    rowsFromConstructor = numberOfRows
                    requireView()
                        .findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                        View.GONE
                }
                // The flag is cleared and a new scroll listener is attached, because the old one
                // removed itself when it fired.
                pagination = false
                setRecyclerViewScrollListener()
            } else if (listRow.size == rowsFromConstructor) {
                numberOfRows = listRow.size
                // An empty bubble shows the "no content" text and leaves the adapter as it is.
                if (numberOfRows == 0) {
                    requireView().findViewById<TextView>(R.id.textViewListRows)!!.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewListRows)!!.text =
                        getString(R.string.no_content)
                } else {
                    adapter.update(listRow)
                }
                allRows = listRow
                setRecyclerViewScrollListener()
                requireView()
                    .findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                    View.GONE
                // nextNavigation is looked up from the first row, so row taps can tell whether
                // rows link on.
                getNextNavigation(listRow)
            }
        }
    }

    private fun setRecyclerViewScrollListener() {
        // The listener set before comes off first, so one listener asks for the next page.
        if (::scrollListener.isInitialized) {
            requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!.removeOnScrollListener(scrollListener)
        }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A positive direction asks about scrolling down, so this holds only at the bottom
                // once scrolling has come to rest.
                if (!recyclerView.canScrollVertically(130) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isContinued) {
                        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                            View.VISIBLE
                        if (isDocument) getDocumentsPagination(numberOfRows.toString())
                        else getListRowsPagination(numberOfRows.toString())
                        // Set after the request starts; the row observer needs it to accept the
                        // larger list.
                        pagination = true
                    }
                    // Removed even when no page was requested, so nothing more happens until
                    // setRecyclerViewScrollListener runs after the next accepted list.
                    recyclerView.removeOnScrollListener(scrollListener)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListRow)!!
            .addOnScrollListener(scrollListener)
    }

    /**
     * startPos is numberOfRows as text, e.g. "20". On success the row count is stored before
     * saving, so the row observer knows which size to wait for, and the rows go to saveListRows
     * with the start position as an Int.
     */
    private fun getListRowsPagination(startPos: String) {
        viewModel.getListRowsPaginationCall(listRowBubble, "", startPos)
            .observe(this, { response ->
                if (response != null) {
                    if (response.status == Status.SUCCESS && response.data != null) {
                        isContinued = (response.data!!["isContinued"]).toString().toBoolean()
                        val rows = JSONArray((response.data!!["rows"]).toString())
                        rowsFromApiResponse = rows.length()
                        viewModel.saveListRows(
                            rows,
                            listRowBubble.id_bubble,
                            navigation,
                            JSONObject(response.data.toString()),
                            startPos.toInt()
                        )
                    } else {
                        // The "error" value is compared with equals: only the Int 401 triggers a
                        // token refresh, the text "401" would not, and any other value shows the
                        // connection dialog.
                        val error =
                            JSONObject(response.data!!.toString()).get("error")
                        when (error) {
                            "Connection Error" -> {
                                showConnectionErrorDialog()
                            }
                            401 -> {
                                refreshTokenObservable()
                            }
                            else -> {
                                showConnectionErrorDialog()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Same flow as getListRowsPagination, but for document bubbles and observed with the view's
     * lifecycle owner.
     */
    private fun getDocumentsPagination(startPos: String) {
        viewModel.getDocumentPaginationCall(listRowBubble, "", startPos)
            .observe(viewLifecycleOwner, { response ->
                if (response != null) {
                    if (response.status == Status.SUCCESS && response.data != null) {
                        isContinued = (response.data!!["isContinued"]).toString().toBoolean()
                        val rows = JSONArray(response.data!!["rows"].toString())
                        rowsFromApiResponse = rows.length()
                        viewModel.saveListRows(
                            rows,
                            listRowBubble.id_bubble,
                            navigation,
                            JSONObject(response.data.toString()),
                            startPos.toInt()
                        )
                    } else {
                        val error =
                            JSONObject(response.data!!.toString()).get("error")
                        when (error) {
                            "Connection Error" -> {
                                showConnectionErrorDialog()
                            }
                            401 -> {
                                refreshTokenObservable()
                            }
                            else -> {
                                showConnectionErrorDialog()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sends one document request per row; each successful response writes the row's "content" into
     * its description and saves it through updateListRow. count rises once per row as each request
     * is registered, so after the loop it equals the list size, and the adapter is updated when
     * that also matches numberOfRows, which the caller has just set.
     */
    private fun getDocumentDescription(listRows: List<ListRow>) {
        var count = 0
        listRows.forEachIndexed { index, listRow ->
            viewModel.getDocumentCall(listRowBubble, listRow.id_listRow, "")
                .observe(viewLifecycleOwner, { response ->
                    if (response != null && response.status == Status.SUCCESS && response.data != null) {
                        val description =
                            (response.data!!["content"]).toString()
                        listRows[index].description = description
                        viewModel.updateListRow(listRows[index])
                    } else {
                        // Errors are handled as in the pagination calls, with 401 leading to a
                        // token refresh.
                        val error =
                            JSONObject(response!!.data!!.toString())
                                .get("error")
                        when (error) {
                            "Connection Error" -> {
                                showConnectionErrorDialog()
                            }
                            401 -> {
                                refreshTokenObservable()
                            }
                            else -> {
                                showConnectionErrorDialog()
                            }
                        }
                    }
                })
            count++
        }
        if (listRows.size == count && count == numberOfRows) {
            descriptionLoaded = true
            adapter.update(listRows)
            requireView()
                .findViewById<ConstraintLayout>(R.id.constraintProgressBarListRow)!!.visibility =
                View.GONE
            descriptionLoaded = false
        }
    }

    private fun getBubble(idBubble: String) {
        // Null emissions are skipped, so listRowBubble keeps its last value.
        viewModel.getBubble(idBubble).observe(viewLifecycleOwner) { bubble: Bubble? ->
            if (bubble != null) {
                listRowBubble = bubble
            }
        }
    }

    /**
     * Document rows always open the dialog with "true". Other rows open a linked fragment when
     * nextNavigation.linkedElement is neither "-" nor empty, and the dialog with "false"
     * otherwise; those rows need nextNavigation to be set. Returns true so the adapter sees the
     * tap as handled.
     */
    private fun listRowClicked(listRow: ListRow): Boolean {
        println(listRow.description)
        println("click on row: ${listRow.position}")
        hideKeyboard()
        if (!isDocument) {
            if (nextNavigation.linkedElement != "-") {
                if (nextNavigation.linkedElement != "") {
                    loadLinkedFragment(listRow)
                    println(listRow.id_listRow + " listRow clicked id")
                } else {
                    showListRowDialog(listRow, "false")
                }
            } else {
                showListRowDialog(listRow, "false")
            }
        } else {
            showListRowDialog(listRow, "true")
        }
        return true
    }

    private fun showListRowDialog(listRow: ListRow, isDocument: String) {
        // The title comes from this fragment's own arguments and is null when absent there.
        val bundle = Bundle()
            .apply {
                putString("content", listRow.content)
                putString("description", listRow.description)
                putString("isDocument", isDocument)
                putString(
                    "title",
                    requireArguments().getString("title")
                )
            }
        val fragment = ListRowDialogFragment()
            .apply { setArguments(bundle) }
        // The dialog fragment is added over the list rather than replacing it, and its back stack
        // entry is named "LDialog" so back removes it.
        val fm: FragmentManager? = fragmentManager
        var ft: FragmentTransaction? = fm?.beginTransaction()
        ft?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft?.add(R.id.main_container, fragment)
        ft?.addToBackStack("LDialog")
            ?.commit()
    }

    private fun loadLinkedFragment(listRow: ListRow) {
        // The last node of the next path is swapped for the tapped row's id: "12-40-7-99" and row
        // "55" give "12-40-7-55".
        val nodes = nextNavigation.actualNavigation.split("-")
        var linkedNavigation = ""
        for (i in 0 until nodes.size - 1) {
            linkedNavigation += nodes[i] + "-"
        }
        linkedNavigation += listRow.id_listRow

        // The bubble name is the part after the first dash, e.g. "3-events" gives "events"; a
        // value without a dash throws IndexOutOfBoundsException.
        val bubbleName = nextNavigation.linkedElement.split("-")
        // Uses the same argument keys this fragment reads, with "linked" set so a fragment reading
        // them the same way would count as linked.
        val bundle = Bundle().apply {
            putString("bubbleName", bubbleName[1])
            putString("projectName", projectName)
            putString("idNavigation", linkedNavigation)
            putString("linked", "linked")
        }

        fragmentReplace(ConstructorFragment(), "linkedFragment", bundle, true, R.id.main_container)
    }

    private fun searchInListRows(query: String, linkedFrom: String) {
        // Search results go straight to the adapter without passing through the row observer, so
        // clearing the query reloads the stored rows.
        viewModel.getListRowsSearch(listRowBubble, query, linkedFrom).observe(this, {
            if (it != null && it.status == Status.SUCCESS && it.data != null) {
                val list = ArrayList<ListRow>()
                val jsonRows = JSONArray((it.data!!["rows"]).toString())
                val size: Int = jsonRows.length()
                for (i in 0 until size) {
                    // Each row's "content" is itself a JSON array text; only its first element is
                    // shown, and the row's position is its index in the results.
                    val jsonRow = JSONObject(jsonRows.get(i).toString())
                    val content = jsonRow.getString("content")
                    val groupContent = JSONArray(content).getString(0)
                    list.add(
                        i, ListRow(
                            jsonRow.getString("id"),
                            listRowBubble.id_bubble,
                            i,
                            groupContent,
                            jsonRow.getString("description")
                        )
                    )
                }
                adapter.update((list))
            } else {
                // Errors are handled as in the pagination calls.
                val error =
                    JSONObject(it!!.data!!.toString())
                        .get("error")
                when (error) {
                    "Connection Error" -> {
                        showConnectionErrorDialog()
                    }
                    401 -> {
                        refreshTokenObservable()
                    }
                    else -> {
                        showConnectionErrorDialog()
                    }
                }
            }
        })
    }

    private fun refreshTokenObservable() {
        // On success the four returned credentials are saved and getNavigation reloads everything;
        // any failure shows the connection dialog.
        viewModel.refreshTokenBubbles().observe(viewLifecycleOwner, {
            if ((it != null) && (it.status == Status.SUCCESS) && (it.data != null)) {
                viewModel.saveRefreshToken(
                    (it.data!!["token"]).toString(),
                    (it.data!!["refreshToken"]).toString(),
                    (it.data!!["clientId"]).toString(),
                    (it.data!!["clientSecret"]).toString(),
                )
                getNavigation()
            } else {
                showConnectionErrorDialog()
            }
        })
    }

    private fun showConnectionErrorDialog() {
        // The OK button only dismisses the dialog.
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.dialog_server_error)
            .setPositiveButton("OK") { dialog: DialogInterface?, id: Int ->
            }
            .create()
            .show()
    }

    /**
     * Handles the fragment replacement process for a given fragment container
     * @param fragmentClass The destination fragment to swap into the container
     * @param tag The stack name to be used in the fragment retrieval
     * @param bundle The arguments for the searched and added fragment
     * @param isAddToBackStack Whether or not we want to be able to return to the original fragment using the onBackPressed() button
     * @param contentV The container id of the fragment in question, eg. R.id.main_container
     */
    private fun fragmentReplace(
        fragmentClass: Fragment,
        tag: String,
        bundle: Bundle?,
        isAddToBackStack: Boolean,
        contentV: Int
    ) {
        try {
            // The fragment manager is null while this fragment is not attached, so the transaction
            // calls below do nothing then.
            val fragmentManager = fragmentManager
            var transaction = fragmentManager?.beginTransaction()
            // Looking up the tag chooses one of three paths: no fragment yet, one already added,
            // or one that exists but is not added.
            val previousFragment: Fragment? =
                fragmentManager?.findFragmentByTag(tag)
            // A new fragment gets the bundle as its arguments and replaces the container's content
            // under the tag.
            if (previousFragment == null) {
                // Instantiate a new fragment
                if (bundle != null) {
                    fragmentClass.setArguments(bundle)
                }
                if (isAddToBackStack) {
                    transaction?.addToBackStack(tag)
                }
                transaction?.replace(contentV, fragmentClass, tag)
                // Commit the transaction
                transaction?.commit()
            } else if (previousFragment.isAdded) {
                // If fragment is already added
                previousFragment.arguments?.clear()
                if (bundle != null) {
                    // Arguments are replaced in place; a fragment with no arguments bundle
                    // receives nothing.
                    previousFragment.arguments?.putAll(bundle)
                }
                if (isAddToBackStack) {
                    transaction?.addToBackStack(tag)
                }
                // The existing fragment is shown without a replace, so it keeps its state.
                transaction?.show(previousFragment)?.commit()
            } else {
                // Fragment exists but is not added: detach it and replace
                transaction?.detach(previousFragment)
                if (bundle != null) {
                    fragmentClass.setArguments(bundle)
                }
                if (isAddToBackStack) {
                    transaction?.addToBackStack(tag)
                }
                // The detached fragment is swapped for the new instance passed in, not reattached.
                transaction?.replace(contentV, fragmentClass, tag)
                // Commit the transaction
                transaction?.commit()
            }
        } catch (e: java.lang.Exception) {
            // Failures are only logged, so callers never see the exception.
            Log.e("ListRowFragment", "fragment transaction failed", e)
        }
    }
}
