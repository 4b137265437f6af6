/*
 * Shows one screen of a project's navigation tree. It loads the navigation record named by its
 * arguments and takes a bubble id and a structure type from it. It then either renders HTML
 * content in a WebView itself or hands off to a tab, calendar, list or message fragment. Tabs,
 * calendars, lists and messages follow one pattern: observe the local database through the view
 * model, and when nothing usable is cached, start a network call whose saved answer makes the
 * database observer fire again and open the screen. The viewIsShown flag is the shared state that
 * stops those repeated emissions from refetching or reopening once content is up. A 401 error
 * refreshes the token and restarts from getNavigation, and an HTML page adds a sponsor header and
 * an auto-scrolling sponsor strip driven by the fragment's handler.
 */
package com.melrovex.deltagare.feature.constructor

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.asColor
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.calendar.calendarlist.CalendarListFragment
import com.melrovex.deltagare.feature.constructor.calendar.calendarview.CalendarViewFragment
import com.melrovex.deltagare.feature.constructor.listrows.ListRowFragment
import com.melrovex.deltagare.feature.constructor.tabview.TabsViewFragment
import com.melrovex.deltagare.feature.sponsors.ScrollAdapter
import com.melrovex.deltagare.model.Status
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.listrow.ListRow
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads its arguments projectName, idNavigation and bubbleName, plus the optional listRow, linked
 * and backgroundColor. Its layout must hold the toolbar, the progress overlay, content_frame,
 * textViewMessages and the sponsor views that are looked up with !! below.
 */
class ConstructorFragment : Fragment() {

    /**
     * Only initLayoutManager sets adapter and layoutManager, and it runs only when the view model
     * has sponsors; autoScroll's ticks read both.
     */
    lateinit var adapter: ScrollAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * navigation is set by getNavigation's observer and previousNavigation by
     * getPreviousNavigation's. Both are lateinit, so code that reads them before the database
     * answers throws.
     */
    private lateinit var viewModel: ConstructorViewModel
    private lateinit var navigation: Navigation
    private lateinit var previousNavigation: Navigation
    /**
     * A dash-joined navigation path taken from the idNavigation argument and passed to
     * getNavigationCall.
     */
    private var navigationId = ""
    private var projectName = ""
    /**
     * True when a "linked" argument is present. The back action then pops the back stack instead
     * of opening the bubble grid.
     */
    private var linkedFragment = false
    /**
     * Set once content is on screen or a fetch answer has been saved. Every database observer
     * checks it, so the emissions caused by saving neither refetch nor rebuild the screen.
     */
    private var viewIsShown = false

    /**
     * Set by the documentList branches. It makes list loading use the documents call and fetch
     * per-row descriptions instead of using the plain rows call.
     */
    private var isDocument = false
    /**
     * Taken from the latest rows or documents answer and passed on as the "continued" argument.
     */
    private var isContinued = false
    /**
     * Starts from CredentialHelper and is overwritten with the row count of each rows or documents
     * answer. getDocumentDescription compares cached rows against it.
     */
    private var numberOfDocuments = 0
    /**
     * The bubble whose ids and title loadListRowsFragment passes to ListRowFragment. It is set in
     * the list and documentList branches, and those are the only callers that lead there.
     */
    private lateinit var listRowBubble: Bubble
    /**
     * The last segment of the navigation path. It is the bubble being shown, or the bubble a
     * linked element was reached from.
     */
    private var actualBubble =""

    private var searchButton = false


    /**
     * Filled by getAllProjectBubbles before tabsApiCall runs, because saveTabs receives it.
     */
    private lateinit var allVisibleBubbles: List<Bubble>

    /**
     * Stays true until descriptions have been requested for a complete set of cached documents, so
     * getDocumentDescription runs for only one full set.
     */
    private var documentDescription = true
    /**
     * Holds actualBubble when a list or document list was reached through a link. Non-empty, it
     * adds "linked" to the list fragment's arguments and puts that fragment on the back stack.
     */
    private var linkedFrom = ""
    /**
     * Index of the next sponsor position autoScroll scrolls to; it moves back and forth between 0
     * and the last image.
     */
    var scrollCount = 0
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment. Both the delayed list opening and the sponsor ticks run on it.
     */
    internal val handler = Handler()




    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_constructor, container, false)
        // Scoped to this fragment, so each ConstructorFragment instance gets its own view model
        // and observers.
        viewModel = ViewModelProviders.of(this).get(ConstructorViewModel::class.java)
        setBackgroundColor(this, view)
        setHasOptionsMenu(true)


        // Bundle.get returns null for a missing key, and toString turns that into the text "null"
        // rather than failing.
        projectName = (requireArguments()["projectName"]).toString()
        navigationId = (requireArguments()["idNavigation"]).toString()

        // A missing listRow argument reads as the text "null", so searchButton ends up false.
        searchButton = try {
            (requireArguments()["listRow"]).toString() != "null"
        } catch (e: NullPointerException) {
            false
        }

        linkedFragment = try {
            (requireArguments()["linked"]).toString() != "null"
        } catch (e: NullPointerException) {
            false
        }


        // Every later load starts from the navigation observer registered here; it is bound to the
        // view lifecycle, so it stops with the view.
        getNavigation()


        // The root view takes focus so that its key listener receives the back key until a WebView
        // takes focus.
        backButtonToProjects(view)


        // The !! throws if CredentialHelper has no document count.
        numberOfDocuments = CredentialHelper().numberOfDocuments!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The overlay stays up until showPI, loadBagde, noContent, an empty presentation or an
        // empty information answer hides it.
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.VISIBLE

    }

    /**
     * The toolbar shows the bubbleName argument, and its navigation icon does the same as the back
     * key.
     */
    private fun setupToolbar(){
        val toolbar = requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!

        toolbar.title = requireArguments().getString("bubbleName")
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            goToPreviousFragment()
        }
    }


    /**
     * Makes the given view focusable and takes focus so that key events reach it. Only the release
     * of the back key is handled and consumed; every other key returns false and is passed on.
     */
    private fun backButtonToProjects(view: View) {
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                goToPreviousFragment()
                return@OnKeyListener true
            }
            false
        })
    }

    private fun goToPreviousFragment(){
        // If navigation or previousNavigation has not loaded yet, the lateinit read throws, and
        // the catch turns the back press into a no-op.
        try {
            // A parent that is not linked and a screen that was not opened as linked go back to
            // the project's bubble grid; anything else pops the back stack.
            if ((previousNavigation.linkedElement == "") && !linkedFragment) {
                val bundle = Bundle()
                // The project id is the first path segment: "12-40-77" gives "12".
                bundle.putString("idProject", navigation.actualNavigation.split("-")[0])
                bundle.putString("projectName", projectName)
                bundle.putString("bubbleStyle", navigation.style.mainStyle)

                fragmentReplace(BubbleFragment(), "bubble", bundle, false, R.id.main_container)
            } else {
                // Pops the top back-stack entry by its name, inclusive, which also removes any
                // entries above an earlier entry of the same name.
                val frag = requireFragmentManager().getBackStackEntryCount() - 1
                val tag = requireFragmentManager().getBackStackEntryAt(frag).name
                requireFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    /**
     * Registers the observer that drives the whole screen. refreshTokenObservable calls this again
     * after a token refresh, which registers a further observer on a new call.
     */
    private fun getNavigation() {

        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner, Observer { navigation ->
            if (navigation != null) {
                this.navigation = navigation
                getPreviousNavigation(navigation)
                // For "12-40-77" the parts are ["12", "40", "77"]: the project is "12" and
                // actualBubble is "77".
                val actualNavigation = navigation.actualNavigation.split("-")
                actualBubble =actualNavigation[actualNavigation.size-1]
                // linkedElement is split on the same dash; its first part selects the branch below
                // and its last part goes into the built bubble.
                val linkedElement = navigation.linkedElement.split("-")
                viewModel.getProject(actualNavigation[0])

                // Any first part other than "bubble" builds a bubble from the link's parts and the
                // project id and loads that linked content. A "bubble" link loads actualBubble
                // from the database instead.
                if (linkedElement[0] != "bubble") {
                    // Only the first three fields and one boolean get values; the calendarType and
                    // presentation fields stay empty.
                    val bubble = Bubble(
                        linkedElement[0],
                        actualNavigation[0],
                        linkedElement[linkedElement.size - 1],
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
                        false)

                    // In these branches actualBubble is passed as linkedFrom, so the calls and
                    // fragments treat the content as reached through a link.
                    when {
                        navigation.actualStructure == "tabView" -> {
                            getAllProjectBubbles(bubble,actualBubble)
                        }
                        // The linked document list only stores its state and selects the rows;
                        // unlike getBubble, it starts no database load here.
                        navigation.actualStructure == "documentList" -> {
                            isDocument =true
                            viewModel.selectBubbleListRow(actualBubble)
                            listRowBubble = bubble
                            linkedFrom = actualBubble
                        }
                        // A linked message page starts no load.
                        navigation.actualStructure == "messagePage" -> {
                        }
                        navigation.actualStructure == "calendarPage" -> {
                            // The calendar record is looked up by the link's first part, because
                            // the built bubble has no calendarType.
                            getBubbleForLinkedCalendar(linkedElement[0])

                        }
                        navigation.actualStructure == "list" -> {
                            viewModel.selectBubbleListRow(actualBubble)
                            listRowBubble = bubble
                            linkedFrom = actualBubble
                        }
                        navigation.actualStructure == "informationPage" -> {
                            loadInformation(bubble,actualBubble)

                        }
                        navigation.actualStructure == "presentationPage" -> {

                            loadPresentation(bubble,actualBubble)
                        }
                    }
                } else {
                    // Dispatches on the structure with the bubble stored in the database.
                    getBubble(actualBubble,navigation.actualStructure)
                }
            }
        })

    }

    /**
     * Drops the last path segment to find the parent: "12-40-77" gives "12-40", and a one-segment
     * path "12" gives an empty id.
     */
    private fun getPreviousNavigation(navigation: Navigation) {
        val actualNavigation = navigation.actualNavigation.split("-")
        val length = actualNavigation.size - 1
        var previousNavigationId = ""
        for (index in 0 until length) {
            previousNavigationId += actualNavigation[index]
            // A dash is added after every kept segment except the last kept one, which is at index
            // size - 2.
            if (index + 2 != actualNavigation.size) {
                previousNavigationId += "-"
            }
        }

        viewModel.getPreviousNavigationCall(previousNavigationId).observe(viewLifecycleOwner, Observer { previousNavigation ->
            if ((previousNavigation != null)) {
                this.previousNavigation = previousNavigation
            }
        })
    }


    /**
     * Loads the bubble and dispatches on the structure passed in. Because later saves of the
     * bubble fire this observer again, the dispatch runs only while nothing is shown.
     */
    private fun getBubble(bubbleId: String, structure: String) {
        Log.i("testListRowDao",structure)
        viewModel.getBubble(bubbleId).observe(viewLifecycleOwner, Observer { bubble ->
            if (bubble != null) {
                if (!viewIsShown) {
                    when {
                        structure == "tabView" -> {
                            getAllProjectBubbles(bubble,"")
                        }
                        structure == "documentList" -> {
                            isDocument = true
                            viewModel.selectBubbleListRow(actualBubble)
                            loadListFromDataBase(bubble)
                            listRowBubble = bubble
                        }
                        // Both calls start: getEmailMessages opens the tabs when cached emails
                        // exist, and messagesCall refreshes them from the network.
                        structure == "messagePage" -> {
                            getEmailMessages(bubble)
                            messagesCall(bubble)
                        }
                        // loadCalendarView shows the cached calendar, and calendarCall fetches a
                        // fresh one in parallel.
                        structure == "calendarPage" -> {
                            loadCalendarView(bubble,"")
                            calendarCall(bubble,"")

                        }
                        structure == "list" -> {
                            viewModel.selectBubbleListRow(actualBubble)
                            loadListFromDataBase(bubble)
                            listRowBubble = bubble
                        }
                        structure == "informationPage" -> {
                            loadInformation(bubble,"")

                        }
                        structure == "presentationPage" -> {
                            loadPresentation(bubble,"")
                        }
                        structure == "badgePage" -> {
                            loadBagde(bubble)

                        }
                    }
                }
                // A bubble that already holds presentation HTML is shown straight from the
                // database. When the network answer arrives and is saved, showPI runs again and
                // replaces the WebView.
                if (bubble.presentationInformation != "") {
                    if (!viewIsShown) {
                        viewIsShown = showPI(bubble.presentationInformation)
                    }
                }

            }
        })
    }

    /**
     * Copies the id, project, title and calendarType of the calendar record into a Bubble so the
     * calendar loaders can use it, with actualBubble as linkedFrom.
     */
    private fun getBubbleForLinkedCalendar(bubbleId: String) {
         viewModel.getBubbleCalendar(bubbleId).observe(viewLifecycleOwner, Observer {
             if(it != null){
                 val bubble = Bubble(
                     it.id_bubble,
                     it.id_project,
                     it.title,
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
                     it.calendarType,
                     "",
                     false)

                 loadCalendarView(bubble,actualBubble)
                 calendarCall(bubble,actualBubble)
             }
         })

    }
    /**
     * Fetches presentation HTML and caches it on the bubble before showing it, so the next visit
     * can show it from the database in getBubble.
     */
    private fun loadPresentation(bubble: Bubble, linkedFrom: String){
        viewModel.getPresentationCall(bubble, linkedFrom).observe(viewLifecycleOwner, Observer {
            if ((it != null) && (it.status == Status.SUCCESS) && (it.data != null)) {
                bubble.presentationInformation = it.data["content"].toString()
                viewModel.saveBubble(bubble)
                // Empty content counts as shown, with the "no content" text instead of a WebView,
                // so no other path retries.
                viewIsShown = if (it.data["content"].toString().isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text = this.getString(R.string.no_content)
                    true

                } else {

                    showPI(it.data["content"].toString())
                }


            } else {
                // Error answers carry an "error" field: the text "Connection Error" or a numeric
                // status. A 401 refreshes the token, a 204 shows "no content", and anything else
                // shows the dialog.
                val data = JSONObject(it!!.data.toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }


            }
        })
    }
    /**
     * Works like loadPresentation but asks getInformationCall for the content; the caching and the
     * empty and error handling match.
     */
    private fun loadInformation(bubble: Bubble, linkedFrom: String){
        viewModel.getInformationCall(bubble, linkedFrom).observe(viewLifecycleOwner, Observer {
            if ((it != null) && (it.status == Status.SUCCESS) && (it.data != null)) {
                bubble.presentationInformation = it.data["content"].toString()
                viewModel.saveBubble(bubble)
                viewIsShown = if (it.data["content"].toString().isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewMessages)!!.text = this.getString(R.string.no_content)
                    true

                } else {

                    showPI(it.data["content"].toString())
                }

            } else {
                val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }
            }
        })
    }
    /**
     * Returns whether HTML was placed on screen; an empty string changes nothing and returns
     * false, so the caller keeps viewIsShown false.
     */
    private fun showPI(presentationInformation: String):Boolean{
            if (presentationInformation.isNotEmpty()) {

                addSponsors()
                // Clearing the frame first means that a repeat call, for cached content and then
                // fresh content, leaves one WebView and not two.
                requireView().findViewById<ConstraintLayout>(R.id.content_frame)!!.removeAllViews()
                // The WebView is built on the application context, not the activity.
                val webView = WebView(AirCompanionApp.appContext)
                // A fully transparent background, so the fragment's background colour shows
                // through the page.
                webView.setBackgroundColor(0x00000000)
                webView.id = R.id.presentInform_webView
                webView.tag = "webViewPresentInform"


                val websettings = webView.settings
                // Pinch zoom works but no on-screen zoom buttons are drawn.
                websettings.displayZoomControls = false
                websettings.builtInZoomControls = true
                websettings.setSupportZoom(true) // allow pinch to zoom


                requireView().findViewById<ConstraintLayout>(R.id.content_frame)!!.addView(webView)
                // The WebView takes focus from the root view, so the back-key listener is put on
                // it as well.
                backButtonToProjects(webView)
                webView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )

                webView.webViewClient = object : WebViewClient() {

                    // Every link the page navigates to opens in a Custom Tab with the app's
                    // primary colour; returning true keeps the WebView on the content.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        val uri = Uri.parse(url)

                        val customTabsIntent: CustomTabsIntent =
                            CustomTabsIntent.Builder().addDefaultShareMenuItem()
                                .setToolbarColor(
                                    AirCompanionApp.appContext.resources.getColor(
                                        R.color.colorPrimary,
                                        null
                                    )
                                )
                                .setShowTitle(true)
                                .build()

                        // The tab is started from the application context, not from an activity,
                        // so Android requires FLAG_ACTIVITY_NEW_TASK here.
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        customTabsIntent.launchUrl(AirCompanionApp.appContext, uri)
                        return true
                    }
                }


                var html: String


                // The content is wrapped in a full page whose head loads the scripts and
                // stylesheets, with the branded font and a transparent body.
                html = """<!doctype html><html lang="en"><head><title>Hello, world!</title>"""
                html += """<!-- Required meta tags --><meta charset="utf-8"><meta name="viewport" content="width=device-width, user-scalable=yes">"""
                html += """<meta http-equiv="Content-Security-Policy" content="child-src *;default-src *  data: blob: 'unsafe-inline' 'unsafe-eval'; script-src * data: blob: 'unsafe-inline' 'unsafe-eval'; connect-src * data: blob: 'unsafe-inline'; img-src * data: blob: 'unsafe-inline'; frame-src * data: blob: ; style-src * data: blob: 'unsafe-inline'; font-src * data: blob: 'unsafe-inline'">"""
                html += """<!-- Optional JavaScript --> <!-- jQuery first, then Popper.js, then Bootstrap JS --><script src="https://code.jquery.com/jquery-3.3.1.slim.min.js" integrity="sha384-q8i/X+965DzO0rT7abK41JStQIAqVgRVzpbzo5smXKp4YfRvH+8abtTE1Pi6jizo" crossorigin="anonymous"></script>"""
                html += """<link rel="stylesheet" href="https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css" integrity="sha384-BVYiiSIFeK1dGmJRAkycuHAHRg32OmUcww7on3RYdg4Va+PmSTsz/K68vbdEjh4u" crossorigin="anonymous">"""
                html += """</head>"""
                html += """<body style="font-family: ${BrandedApp.instance.newFontForWebView};background-color:transparent" >"""
                html += """<!-- Optional JavaScript --> <!-- jQuery first, then Popper.js, then Bootstrap JS --><script src="https://code.jquery.com/jquery-3.3.1.slim.min.js" integrity="sha384-q8i/X+965DzO0rT7abK41JStQIAqVgRVzpbzo5smXKp4YfRvH+8abtTE1Pi6jizo" crossorigin="anonymous"></script>"""
                html += """<!-- Optional theme --> <link rel="stylesheet" href="https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap-theme.min.css" integrity="sha384-rHyoN1iRsVXV4nD0JutlnGaslCJuC7uwjduW9SVrLvRYooPp2bWYgmgJQIXwl/Sp" crossorigin="anonymous">"""
                html += """<!-- Latest compiled and minified JavaScript --> <script src="https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js" integrity="sha384-Tc5IQib027qvyjSMfHjOMaLkfuWVxZxUPnCJA7l2mCWNIpG9mGCD8wGNIcPD7Txa" crossorigin="anonymous"></script>"""
                // The content HTML is inserted as it is, with no escaping.
                html += """<div style="padding:10px">$presentationInformation</div>"""

                html += """</body> </html>"""

                // JavaScript is switched on before loading, so the page's scripts run when it
                // loads.
                webView.settings.javaScriptEnabled = true
                // A null base URL loads the page as about:blank, and relative links inside the
                // content have nothing to resolve against.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

                requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE

                return true
            }
        return false
    }

    /**
     * ShowBadge draws the badge into content_frame and decides viewIsShown through its return
     * value; the progress overlay is hidden whatever it returns.
     */
    private fun loadBagde(bubble: Bubble){
        val showBadge = ShowBadge()
        viewIsShown =showBadge.showB(bubble.textBatch, bubble.id_batch, requireView().findViewById(R.id.content_frame)!!)
        hideProgressIndicator()

    }


    private fun hideProgressIndicator(){
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
    }

    /**
     * Waits for the full bubble list before anything else because tabsApiCall passes it on to
     * saveTabs.
     */
    private fun getAllProjectBubbles(bubble: Bubble, linkedFrom: String) {


        viewModel.getAllBubblesLiveData().observe(viewLifecycleOwner, Observer {
            // Saving the tabs rewrites bubbles, each write firing this observer: once the tabs are
            // fetched, they are not fetched again (tabsApiCall would not save a second answer).
            if (it != null && !viewIsShown) {
                allVisibleBubbles = it
                loadTabView(bubble,linkedFrom)
                tabsApiCall(bubble,linkedFrom)
            }
        })


    }

    /**
     * Opens TabsViewFragment only when cached tabs exist and a fetch answer has been saved. The
     * save in tabsApiCall sets viewIsShown, and the database writes it makes fire this observer
     * again, which is what opens the tabs.
     */
    private fun loadTabView(bubble: Bubble, linkedFrom: String){
        viewModel.getTabsFromDataBase(bubble.id_bubble).observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if ((it.bubbles.isNotEmpty() && viewIsShown)) {
                    val bundle = Bundle()
                    // For project "12" and bubble "77" the child screen gets the path "12-77".
                    bundle.putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
                    bundle.putString("bubbleName", bubble.title)
                    bundle.putString("projectName", projectName)
                    if (linkedFrom != "") {
                        bundle.putString("linked", "linked")
                    }
                    val tabFragment = TabsViewFragment()
                    // Both branches add the tab view to the back stack under "tabView".
                    if (linkedFrom == "") {
                        fragmentReplace(tabFragment, "tabView", bundle, true, R.id.main_container)
                    } else {

                        fragmentReplace(tabFragment, "tabView", bundle, true, R.id.main_container)
                    }

                } else {
                    // Every emission before the first saved answer starts another tabs call.
                    tabsApiCall(bubble,linkedFrom)
                }
            }

        })
    }

    private fun tabsApiCall(bubble: Bubble, linkedFrom: String){
        viewModel.getTabsCall(bubble,linkedFrom).observe(viewLifecycleOwner, Observer {
            // The !! throws on a null answer before the status is checked.
            Log.i("TABSWHAT","${it!!.data}")
            if ((it.status == Status.SUCCESS) && (it.data != null)) {
                val tabsObject = JSONObject(it.data.toString())
                // Only the first answer is saved: each save rewrites the tab's rows one by one, and a
                // tab view built while a second save ran showed its tabs out of order.
                if (!viewIsShown) viewModel.saveTabs(tabsObject, navigation, bubble.id_bubble, bubble.id_project, projectName, linkedFrom,allVisibleBubbles)
                // Set after the first save so that later database emissions open the tabs in
                // loadTabView instead of refetching.
                viewIsShown = true


            } else {

                // Same error dispatch as loadPresentation.
                val data = JSONObject((it.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }


            }
        })

    }



    /**
     * Fetches and saves the calendar's tracks. The database observers in loadCalendarView then
     * open the view when the first track has events.
     */
    private fun calendarCall(bubble: Bubble, linkedFrom: String) {
        viewModel.getCalendarCall(bubble,linkedFrom).observe(viewLifecycleOwner, Observer {
            if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)) {

                // The answer's "tracks" field is parsed as a JSON array.
                val tracks = JSONArray(it.data["tracks"].toString())
                viewModel.saveCalendar(tracks, bubble.id_bubble)
                viewIsShown = true

                // The timeline and "both" observers open the view only when the first track has
                // events, so one track with no events is opened here. Tracks [{"events": []}] open
                // the list for listCalendar, the timeline for timelineCalendar, and "both" for any
                // other type.
                if (tracks.length() == 1) {
                    val trackObject = JSONObject(tracks[0].toString())
                    val events = JSONArray(trackObject["events"].toString())
                    if (events.length() == 0) {
                        if (bubble.calendarType == "listCalendar") {
                            loadCalendarList(bubble)
                        } else if (bubble.calendarType == "timelineCalendar") {
                            loadCalendar(bubble, linkedFrom, "timelineCalendar")
                        } else {
                            loadCalendar(bubble, linkedFrom, "both")
                        }
                    }
                }
            } else {
                val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }
            }

        })

    }


    /**
     * Shows the cached calendar of the bubble's calendarType. Each observer falls back to
     * calendarCall when the cache cannot be shown.
     */
    private fun loadCalendarView(bubble: Bubble, linkedFrom: String){

        if (bubble.calendarType == "listCalendar") {
            viewModel.getCalendarListFromDataBase().observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    if (it.isNotEmpty()) {
                        loadCalendarList(bubble)
                        // A cached list is opened at once and still refreshed once from the
                        // network until an answer has been saved.
                        if ((!viewIsShown)) {
                            calendarCall(bubble,linkedFrom)
                        }
                    } else {
                        calendarCall(bubble,linkedFrom)
                    }
                }
            })
        } else if (bubble.calendarType == "timelineCalendar") {
            viewModel.getCalendarFromDataBase().observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    // The timeline opens only when there is a track and its first track has
                    // events.
                    if ((it.isNotEmpty() && it[0].events.isNotEmpty())) {
                        loadCalendar(bubble, linkedFrom, "timelineCalendar")
                    } else {

                        calendarCall(bubble,linkedFrom)
                    }
                }
            })

        } else {
            viewModel.getCalendarFromDataBase().observe(viewLifecycleOwner, Observer {
                try {

                    if (it != null) {
                        // An empty track list throws at it[0], and the catch ignores it, so for
                        // "both" the first fetch comes from the calendarCall started alongside
                        // this method.
                        if ((it[0].events.isNotEmpty())) {
                            loadCalendar(bubble, linkedFrom, "both")
                        } else {
                            calendarCall(bubble,linkedFrom)

                        }
                    }
                } catch (e: IndexOutOfBoundsException){

                }


            })
        }

    }
    /**
     * Opens CalendarViewFragment with the type chosen by the caller. Only a linked calendar goes
     * on the back stack.
     */
    private fun loadCalendar(bubble: Bubble, linkedFrom: String, calendarType: String){


        val bundle = Bundle()
        bundle.putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
        bundle.putString("bubbleName", bubble.title)
        bundle.putString("projectName", projectName)
        bundle.putString("calendarType", calendarType)
        if (linkedFrom != "") {
            bundle.putString("linked", "linked")
        }
        val calendarFragment = CalendarViewFragment()
        if (linkedFrom == "") {
            fragmentReplace(calendarFragment, "calendar", bundle, false, R.id.main_container)
        } else {
            fragmentReplace(calendarFragment, "calendar", bundle, true, R.id.main_container)
        }
        // With no saved answer yet, this opening also starts a fetch.
        if (!viewIsShown) {
            calendarCall(bubble,linkedFrom)
        }

    }

    /**
     * Uses the linkedFrom field rather than a parameter. Only the list and documentList branches
     * of getNavigation set that field, so a calendar list reached through a link is still opened
     * as not linked.
     */
    private fun loadCalendarList(bubble: Bubble) {
        val bundle = Bundle()
        bundle.putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
        bundle.putString("bubbleName", bubble.title)
        bundle.putString("projectName", projectName)
        bundle.putString("calendarType", "listCalendar")
        if (this.linkedFrom != "") {
            bundle.putString("linked", "linked")
        }
        val calendarFragment = CalendarListFragment()
        if (this.linkedFrom == "") {
            fragmentReplace(calendarFragment, "calendarList", bundle, false, R.id.main_container)
        } else {
            fragmentReplace(calendarFragment, "calendarList", bundle, true, R.id.main_container)
        }


    }


    /**
     * On success the messages are saved against the current navigation. That write lets
     * getEmailMessages find emails and open the tabs.
     */
    private fun messagesCall(bubble: Bubble) {
        viewModel.getMessagesCall(bubble).observe(viewLifecycleOwner, Observer {
            if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)) {

                viewModel.saveMessages(it.data,navigation)
                viewIsShown = true



            }else{
                val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }

            }

        })

    }
    /**
     * Cached emails open the message tabs at once; an empty cache starts a fetch whose save fires
     * this observer again with emails.
     */
    private fun getEmailMessages(bubble: Bubble){

            viewModel.getEmails(bubble.id_bubble).observe(viewLifecycleOwner, Observer {
                if (it != null) {

                    if (it.isNotEmpty()) {
                        goToTabs(bubble)
                    } else {
                        messagesCall(bubble)
                    }
                }
            })

    }

    /**
     * The message tabs replace this screen without a back-stack entry and get the "messagesTab"
     * flag and the bubble's background colour.
     */
    private fun goToTabs(bubble: Bubble) {
        val bundle = Bundle()
        bundle.putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
        bundle.putString("bubbleName", bubble.title)
        bundle.putString("projectName", projectName)
        bundle.putString("backgroundColor", bubble.backgroundColor)
        bundle.putString("messagesTab", "messagesTab")

        fragmentReplace(TabsViewFragment(), "tabView", bundle, false, R.id.main_container)
    }


    /**
     * Shows cached rows and refreshes them. The first emission with rows deletes them and fetches
     * again, and the save then fires this observer again, now with viewIsShown true, so only the
     * fragment or the descriptions follow.
     */
    private fun loadListFromDataBase(bubble: Bubble){
        viewModel.getAllListRows().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                 if (it.isNotEmpty()) {
                     // Documents open only after getDocumentDescription has requested the
                     // descriptions; plain rows open at once.
                     if (isDocument && documentDescription) {
                         getDocumentDescription(bubble, it)
                     } else if(!isDocument){
                         loadListRowsFragment("notDocument")
                     }
                     if (!viewIsShown && isDocument) {
                         // Cached rows are deleted before the refetch so the saved answer does not
                         // mix with old rows.
                         viewModel.deleteListRows(it)
                         loadDocuments(bubble,"")
                     } else if (!viewIsShown) {
                         viewModel.deleteListRows(it)
                         loadListRows(bubble,"")
                     }
                 }else if (!viewIsShown){
                     if (isDocument) {
                         loadDocuments(bubble,"")
                     }
                     else{
                         loadListRows(bubble,"")
                     }
                 }

            }

        })

    }




    /**
     * Saves the fetched rows against the bubble and the navigation; the resulting database
     * emission opens the list through loadListFromDataBase.
     */
    private fun loadListRows(bubble: Bubble, linkedFrom: String){

        viewModel.getListRowsCall(bubble,linkedFrom).observe(viewLifecycleOwner, Observer {
            if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)){

                isContinued = (it.data["isContinued"].toString()).toBoolean()
                val listRows =
                    JSONArray(it.data["rows"].toString())

                // The answer's row count replaces the earlier count, so getDocumentDescription
                // compares the cached rows against this fetch.
                numberOfDocuments = listRows.length()

                viewModel.saveListRows(
                    listRows,
                    bubble.id_bubble,
                    navigation,
                    JSONObject(it.data.toString()),
                    -1
                )

                viewIsShown = true

                // Zero rows save nothing that would trigger a non-empty emission, so the empty
                // list screen is opened here.
                if (numberOfDocuments == 0) {
                    loadListRowsFragment("notDocument")

                }

            }else{
                val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }

            }


        })
    }

    /**
     * Builds the ListRowFragment arguments from listRowBubble, which must already be set. A
     * non-empty document argument is stored under "document"; numberOfRows is passed in both
     * cases.
     */
    private fun loadListRowsFragment(document: String) {

        val bundle = Bundle()
        bundle.putString(
            "idNavigation",
            listRowBubble.id_project + "-" + listRowBubble.id_bubble
        )
        bundle.putString("bubbleName", listRowBubble.title)
        bundle.putString("projectName", projectName)
        if (isContinued) {
            bundle.putString("continued", "true")
        } else {
            bundle.putString("continued", "false")
        }

        if (document.isNotEmpty()) {
            bundle.putString("document", document)
            bundle.putInt("numberOfRows", numberOfDocuments)
        } else {
            bundle.putInt("numberOfRows", numberOfDocuments)
        }
        if (linkedFrom != "") {
            bundle.putString("linked", "linked")
        }



        // The backgroundColor argument this fragment received is passed on to the list.
        bundle.putString("backgroundColor",
            requireArguments().getString("backgroundColor"))
        val fragrowList = ListRowFragment()
        // The arguments are set here and again in fragmentReplace; both set the same bundle.
        fragrowList.arguments = bundle

        // Only a linked list goes on the back stack, so back from an unlinked list skips this
        // screen.
        if (linkedFrom == "") {
            fragmentReplace(fragrowList, "listRow", bundle, false, R.id.main_container)
        } else {
            fragmentReplace(fragrowList, "listRow", bundle, true, R.id.main_container)
        }

    }


    /**
     * Works like loadListRows but with the documents call; zero documents open the list with an
     * empty document argument.
     */
    private fun loadDocuments(bubble: Bubble, linkedFrom: String){
        viewModel.getDocumentsCall(bubble, linkedFrom).observe(viewLifecycleOwner, Observer {
            if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)){
                isContinued = (it.data["isContinued"].toString()).toBoolean()
                val listRows =
                    JSONArray(it.data["rows"].toString())

                numberOfDocuments = listRows.length()
                viewModel.saveListRows(
                    listRows,
                    bubble.id_bubble,
                    navigation,
                    JSONObject(it.data.toString()),
                    -1)
                viewIsShown = true

                if (numberOfDocuments == 0) {

                    loadListRowsFragment("")
                }
            }else{
                val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                if (data == "Connection Error") {
                    showConnectionErrorDialog()
                } else if (data == 401) {
                    refreshTokenObservable()
                } else if (data == 204) {
                    noContent()
                } else {
                    showConnectionErrorDialog()
                }
            }



        })
    }

    /**
     * Starts one description call per cached row. Each answer writes the row's description back
     * through updateListRow, and the list opens after a delay instead of waiting for every answer.
     */
    private fun getDocumentDescription(bubble: Bubble, listRows: List<ListRow>) {
        var count = 0
        for (index in listRows.indices) {
            // Each observer keeps its own index, so an answer updates the row it was requested
            // for, whatever order the answers arrive in.
            viewModel.getDocumentCall(bubble, listRows[index].id_listRow, "").observe(viewLifecycleOwner, Observer {

                if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)){
                    listRows[index].description = it.data["content"].toString()
                    viewModel.updateListRow(listRows[index])
                }else{
                    val data = JSONObject((it!!.data as JSONObject).toString())["error"]
                    if (data == "Connection Error") {
                        showConnectionErrorDialog()
                    } else if (data == 401) {
                        refreshTokenObservable()
                    } else if (data == 204) {
                        noContent()
                    } else {
                        showConnectionErrorDialog()
                    }
                }
            })
            // The count rises with each call that is started, not with each answer, so it equals
            // the row count once the loop ends.
            count += 1
        }
        // With 3 cached rows and numberOfDocuments 3 the list opens. With 3 cached rows and a
        // count of 5 nothing opens, documentDescription stays true, and the next emission asks
        // again.
        if (listRows.size == count && count == numberOfDocuments){
            documentDescription = false
            // Opened a second later without holding the main thread, so the descriptions' answers
            // can arrive meanwhile; leaving the page cancels it with the other posted work.
            handler.postDelayed({ loadListRowsFragment("") }, 1000)

        }
    }


    //----------------NEED REFRESH TOKEN-----------------------------------

    private fun refreshTokenObservable(){

        // On success the new token, refresh token and client credentials are saved, and the screen
        // restarts from getNavigation so the failed call is made again.
        viewModel.refreshTokenBubbles().observe(viewLifecycleOwner, Observer {
            if (((it != null) && (it.status == Status.SUCCESS)) && (it.data != null)) {
                viewModel.saveRefreshToken(
                    it.data["token"].toString(),
                    it.data["refreshToken"].toString(),
                    it.data["clientId"].toString(),
                    it.data["clientSecret"].toString())
                getNavigation()



            }else{
                // A failed refresh only shows the dialog; the screen keeps the progress overlay.
                showConnectionErrorDialog()
            }
        })

    }

    /**
     * The dialog is built on the activity, so this throws if the fragment is detached when an
     * error arrives.
     */
    private fun showConnectionErrorDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.dialog_server_error)
        // The OK button only closes the dialog.
        builder.setPositiveButton("OK") { _, _ -> }
        builder.create().show()
    }

    /**
     * Replaces the progress overlay with the "no content" text; whatever is already in
     * content_frame stays.
     */
    private fun noContent(){
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarConstructor)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textViewMessages)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textViewMessages)!!.text = getText(R.string.no_content)
    }
    //----------------FRAGMENT REPLACE------------------------

    private fun fragmentReplace(fragmentClass: Fragment, tag: String, bundle: Bundle?, isAddToBackStack: Boolean, contentV: Int) {
        // Any exception, such as a commit after the state was saved, is swallowed, so a failed
        // transaction leaves the screen as it was.
        try {
            // Uses the fragment manager that holds this fragment, so the new screen replaces this
            // one in main_container.
            val fragmentManager = fragmentManager
            val ft: FragmentTransaction? = fragmentManager?.beginTransaction()
            // The tag decides which of three cases applies, so the same tag reuses an existing
            // fragment of that screen.
            val currentFragment = fragmentManager?.findFragmentByTag(tag)
            //fragment does not exist
            if (currentFragment == null) {

                // No fragment has the tag yet, so the new instance gets the arguments and replaces
                // the container.
                if (bundle != null) {
                    fragmentClass.arguments = bundle
                }
                if (isAddToBackStack) {
                    ft?.addToBackStack(tag)
                }
                ft?.replace(contentV, fragmentClass, tag)
                ft?.commit()
            }
            //fragment has been created and shown
            else if ((currentFragment.isAdded)) {
                // An attached fragment with the tag has its arguments bundle emptied and refilled
                // in place and is shown again. The new instance passed in goes unused, and a null
                // arguments bundle stays null.
                currentFragment.arguments?.clear()
                if (bundle != null) {
                    currentFragment.arguments?.putAll(bundle)
                }
                if (isAddToBackStack) {
                    ft?.addToBackStack(tag)
                }
                ft?.show(currentFragment)?.commit()

            }
            //fragment exists but is not added
            else {
                // A fragment that has the tag but is not added is detached, and the new instance
                // takes its place.
                ft?.detach(currentFragment)
                if (bundle != null) {
                    fragmentClass.arguments = bundle
                }
                if (isAddToBackStack) {
                    ft?.addToBackStack(tag)
                }
                ft?.replace(contentV, fragmentClass, tag)
                ft?.commit()
            }
        } catch (e: Exception) {
        }
    }


    //----------------SPONSORS------------------------

    private fun addSponsors() {
        // sponsorListMain feeds the header with one random sponsor; sponsorList feeds the
        // scrolling strip.
        val sponsorList = viewModel.sponsorListMain
        // An image already in the header means the sponsors were set up on an earlier showPI call,
        // so a repeat call changes neither the sponsor nor the strip.
        if (requireView().findViewById<ImageView>(R.id.sponsor_img)!!.drawable != null) {
            return
        }
        if (sponsorList.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.sponsorHeader)!!.visibility = View.VISIBLE
            val sponsor = sponsorList.random()
            // Picasso loads the sponsor image into the header asynchronously.
            Picasso.get().load(sponsor.image).into(requireView().findViewById<ImageView>(R.id.sponsor_img))
            requireView().findViewById<TextView>(R.id.sponsor_name)!!.text = sponsor.title
        }
        if (viewModel.sponsorList.isNotEmpty()) {

            requireView().findViewById<RecyclerView>(R.id.sponsors)!!.visibility = View.VISIBLE
            initLayoutManager()
        }


    }

    private fun initLayoutManager() {
        // The layout manager changes only the scroll speed: 5 milliseconds per pixel, so a
        // 200-pixel move takes about a second.
        layoutManager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 5f
                    }
                }
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }

        // The image list is captured here and by the adapter; autoScroll maps its own copy from
        // the same view model list.
        val sponsorImages = viewModel.sponsorList.map { it.image }
        adapter = object : ScrollAdapter(requireContext(), sponsorImages) {
            override fun load() {
                // Once the strip has scrolled past its second item, the first position is reported
                // as moved to the end.
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    adapter.notifyItemMoved(0, sponsorImages.size - 1)

                }
            }
        }
        // Set after construction; the strip scrolls sideways.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.layoutManager = layoutManager
        // The sponsor strip's size is declared fixed, and up to 30 off-screen item views are
        // cached.
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.setItemViewCacheSize(30)
        requireView().findViewById<RecyclerView>(R.id.sponsors)!!.adapter = adapter
        autoScroll()


    }

    /**
     * Each tick, every 1200 ms, scrolls one position and moves scrollCount one step. With 3 images
     * the targets run 0, 1, 2, 1, 0, 1, ... because the direction flips at the last index and at 0
     * before the step.
     */
    private fun autoScroll() {
        scrollCount = 0
        val sponsorImages = viewModel.sponsorList.map { it.image }
        var scrollForward = true
        val run = object : Runnable {
            override fun run() {
                // scrollCount never goes above the last index, so this branch can only run with at
                // least 87 images and after the strip has scrolled halfway.
                if (scrollCount > 85 && layoutManager.findFirstVisibleItemPosition() >= sponsorImages.size/2) {
                    adapter.load()
                }

                if (scrollForward) {
                    if (scrollCount >= sponsorImages.size - 1) {
                        scrollForward = false
                    }
                } else if (!scrollForward && scrollCount <= 0) {
                    scrollForward = true
                }
                if (scrollForward) {
                    // The view is read through safe calls, so a tick that arrives after the view
                    // is gone does nothing; the post-increment scrolls to the current value and
                    // then steps.
                    view?.findViewById<RecyclerView>(R.id.sponsors)?.smoothScrollToPosition(scrollCount++)
                } else if (!scrollForward) {
                    view?.findViewById<RecyclerView>(R.id.sponsors)?.smoothScrollToPosition(scrollCount--)
                }
                // The runnable posts itself again, which keeps the loop going until the handler is
                // cleared.
                handler.postDelayed(this, 1200)

            }
        }

        // The first tick runs as soon as the looper gets to it.
        handler.postDelayed(run, 0)

    }

    override fun onDestroyView() {
        // The sponsor strip's ticks post themselves again; they stop with the view they scroll,
        // and the next view's page starts them again.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}

/**
 * Applies the fragment's backgroundColor argument to the view; with no argument the view keeps its
 * background.
 */
fun setBackgroundColor(fragment: Fragment, view: View) {
    fragment.requireArguments().getString("backgroundColor", null)?.let {
        // An empty string is skipped, so the view keeps its current background.
        if (it.isNotEmpty()) view.setBackgroundColor(it.asColor())
    }
}
