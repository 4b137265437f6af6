/*
 * Connects the screens of this feature to local storage and to the remote CompanionRepository. The
 * *Call methods return LiveData<Either<JSONObject>> from the remote repository, and each passes a
 * value read from CredentialHelper. The save methods take those JSON responses apart and write
 * Bubble, ListRow, Tabs, Navigation, calendar and Messages records through their repositories,
 * mostly as a clear-then-add pair. The read methods return LiveData straight from repositories or
 * DAOs. getProject must run before getAllBubblesLiveData, and selectBubbleListRow before
 * getAllListRows, because those two getters return lateinit fields. Navigation ids are strings
 * joined with "-", and several methods split them apart again.
 */
package com.melrovex.deltagare.feature.constructor

import android.text.Html

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.bubble.BubbleRepository
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.calendarEvents.CalendarEventsRepository
import com.melrovex.deltagare.model.calendarTracks.CalendarTracks
import com.melrovex.deltagare.model.calendarTracks.CalendarTracksRepository
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEvents
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEventsDao
import com.melrovex.deltagare.model.eventDay.EventDay
import com.melrovex.deltagare.model.eventDay.EventDayRepository
import com.melrovex.deltagare.model.listrow.ListRow
import com.melrovex.deltagare.model.listrow.ListRowRepository
import com.melrovex.deltagare.model.messages.Messages
import com.melrovex.deltagare.model.messages.MessagesRepository
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.navigation.NavigationRepository
import com.melrovex.deltagare.model.tabs.Tabs
import com.melrovex.deltagare.model.tabs.TabsRepository
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubbles
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubblesDao
import com.melrovex.deltagare.repository.CompanionRepository
import com.melrovex.deltagare.repository.sponsor.Sponsor
import com.melrovex.deltagare.repository.sponsor.randomize
import com.melrovex.deltagare.repository.sponsor.SponsorRepository
import com.melrovex.kauevent.app.AirCompanionApp
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEvents
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEventsDao

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the bubbles, list rows, tabs, calendar and messages of the constructor feature.
 */
class ConstructorViewModel : ViewModel() {

    /**
     * Remote source for every method here that returns LiveData<Either<JSONObject>>.
     */
    private val repository: CompanionRepository = Injection.provideRepository()
    private val navigationRepository: NavigationRepository = Injection.provideNavigationRepository()
    private val bubbleRepository: BubbleRepository = Injection.provideBubblesRepository()
    /**
     * Reading this before getProject has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var allBubbles: LiveData<List<Bubble>>
    private val listRowRepository: ListRowRepository = Injection.provideListRowRepository()
    /**
     * Assigned only by selectBubbleListRow. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allListRows: LiveData<List<ListRow>>
    private val tabsRepository: TabsRepository = Injection.provideTabsRepository()
    /**
     * Taken directly from the app database instead of through Injection, like the two calendar
     * DAOs below.
     */
    private val tabsAndBubblesDao: TabsWithBubblesDao = AirCompanionApp.database.tabsWithBubblesDao()
    private val messagesRepository: MessagesRepository = Injection.provideMessagesRepository()
    private val tracksRepository: CalendarTracksRepository = Injection.provideTracksRepository()
    private val eventsRepository: CalendarEventsRepository = Injection.provideEventsRepository()
    private val tracksWithEvents: CalendarTracksWithEventsDao =
            AirCompanionApp.database.calendarTracksEvents()
    private val daysWithEvents: CalendarDayWithEventsDao =
            AirCompanionApp.database.calendarDaysEvents()
    private val eventDayDao: EventDayRepository = Injection.provideEventDayRepository()
    private val sponsorRepository: SponsorRepository = Injection.sponsorRepository()
    /**
     * Computed on first access and then cached for the life of the view model, so later changes in
     * the repository are not picked up.
     */
    val sponsorListMain: List<Sponsor> by lazy {
        sponsorRepository.getMainSponsors() }
    /**
     * randomize runs once, on first read. Every later read returns that same list in the same
     * order.
     */
    val sponsorList: List<Sponsor> by lazy {
        sponsorRepository.getAllSponsors().randomize() }


    /**
     * Get the LiveData that receives the information with all bubbles from a specific project from
     * the repository.
     */
    fun getAllBubblesLiveData(): LiveData<List<Bubble>> = allBubbles

    /**
     * Replaces the LiveData reference instead of feeding new data into it. Observers attached to
     * the earlier instance keep seeing the previous project, so callers must observe again after
     * switching projects.
     */
    fun getProject(project: String) {
        allBubbles = bubbleRepository.getProjectBubbles(project)
    }

    /**
     * getNavigationCall, getNextNavigationCall and getPreviousNavigationCall run the same lookup.
     * Only the id the caller passes selects current, next or previous.
     */
    fun getNavigationCall(idNavigation: String): LiveData<Navigation> {
        return navigationRepository.getNavigation(idNavigation)
    }

    fun getNextNavigationCall(idNavigation: String): LiveData<Navigation> {
        return navigationRepository.getNavigation(idNavigation)
    }

    fun getPreviousNavigationCall(idNavigation: String): LiveData<Navigation> {
        return navigationRepository.getNavigation(idNavigation)
    }

    /**
     * Swaps the reference the same way getProject does, so observers attached earlier are not
     * moved to the new bubble.
     */
    fun selectBubbleListRow(idBubble: String) {
        allListRows = listRowRepository.getBubbleListRow(idBubble)
    }

    fun getAllListRows(): LiveData<List<ListRow>> = allListRows

    fun getBubble(idBubble: String): LiveData<Bubble> {
        return bubbleRepository.getBubble(idBubble)
    }

    /**
     * Runs the same query as getBubble.
     */
    fun getBubbleCalendar(idBubble: String): LiveData<Bubble> {
        return bubbleRepository.getBubble(idBubble)
    }

    fun saveBubble(bubble: Bubble) {
        bubbleRepository.updateBubble(bubble)
    }

    /**
     * Each credential comes from a new CredentialHelper instance. If a stored value were null,
     * toString would send it as the text "null".
     */
    fun refreshTokenBubbles(): LiveData<Either<JSONObject>> {
        return repository.refreshToken(
                CredentialHelper().clientId.toString(),
                CredentialHelper().clientSecret.toString(),
                CredentialHelper().refreshToken.toString())
    }

    /**
     * Stores the four values from a refresh response. The token written here is what the other
     * network calls read next.
     */
    fun saveRefreshToken(
            token: String,
            refreshToken: String,
            clientId: String,
            clientSecret: String
    ) {
        CredentialHelper().token = token
        CredentialHelper().refreshToken = refreshToken
        CredentialHelper().clientId = clientId
        CredentialHelper().clientSecret = clientSecret
    }

    fun getPresentationCall(
            bubble: Bubble,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        // Sends the bubble's project and bubble ids, the caller's linkedFrom value and the current
        // token.
        return repository.presentation(bubble.id_project,
                bubble.id_bubble, linkedFrom, CredentialHelper().token.toString())

    }

    fun getInformationCall(
            bubble: Bubble,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        return repository.information(bubble.id_project,
                bubble.id_bubble, linkedFrom, CredentialHelper().token.toString())

    }

    fun getDocumentsCall(
            bubble: Bubble,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        // Requests the first page, which starts at "0" and holds "30" items.
        return repository.documents(bubble.id_project, bubble.id_bubble, "0", "30",
                linkedFrom, CredentialHelper().token.toString())

    }
    fun getDocumentPaginationCall(
            bubble: Bubble,
            linkedFrom: String,
            start: String
    ): LiveData<Either<JSONObject>> {

        // Same request with a caller-chosen start and the page size fixed at 30. For example,
        // start "30" asks for the second page.
        return repository.documents(bubble.id_project, bubble.id_bubble, start, "30",
                linkedFrom, CredentialHelper().token.toString())

    }

    fun getDocumentCall(
            bubble: Bubble,
            idDocument: String,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        // Passes the same "0" and "30" paging values as getDocumentsCall, together with the
        // document id.
        return repository.document(idDocument, bubble.id_project, bubble.id_bubble, "0", "30",
                linkedFrom, CredentialHelper().token.toString())

    }

    fun getListRowsCall(bubble: Bubble, linkedFrom: String): LiveData<Either<JSONObject>> {

        // First page of rows, with the same paging values as the documents request.
        return repository.listRows(bubble.id_project, bubble.id_bubble, "0", "30",
                linkedFrom, CredentialHelper().token.toString())

    }

    fun getListRowsPaginationCall(
            bubble: Bubble,
            linkedFrom: String,
            start: String
    ): LiveData<Either<JSONObject>> {

        return repository.listRows(bubble.id_project, bubble.id_bubble, start, "30",
                linkedFrom, CredentialHelper().token.toString())

    }

    /**
     * A search always starts at the first page, "0" with "30" items. There is no paged variant for
     * search.
     */
    fun getListRowsSearch(bubble: Bubble, searchQuery: String,
                          linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        return repository.searchOnList(bubble.id_project, bubble.id_bubble,
                "0", "30", searchQuery, linkedFrom, CredentialHelper().token.toString())

    }

    /**
     * Turns each JSON row into a ListRow and a Navigation entry. The row title is the first
     * element of the JSON array in "content", and a missing "description" gives an empty subtitle.
     * Each navigation id is the parent navigation id plus "-" and the row id, so "12-45" with row
     * "7" becomes "12-45-7".
     */
    fun saveListRows(listRows: JSONArray, idBubble: String,
                     navigation: Navigation, jsonResponse: JSONObject, startPos: Int) {
        // Ensures createBubbleIfItNotExist runs at most once per call. If it throws, the flag
        // stays true and the next row tries again.
        var createBubble = true

        val size = listRows.length()
        for (i in 0 until size) {

            val listRow = listRows.get(i).toString()
            val listRowObject = JSONObject(listRow)

            val title = listRowObject.getString("content")
            // "content" must hold JSON array text. An empty array makes get(0) throw a
            // JSONException that is not caught here, which ends the whole loop.
            val arrayTitle = JSONArray(title)
            val rowTitle = arrayTitle.get(0).toString()
            var subTitle: String
            try {
                subTitle = listRowObject.getString("description")
            } catch (e: JSONException) {
                // Stores the size of the whole batch, not the row index, each time a row lacks a
                // description.
                CredentialHelper().numberOfDocuments = listRows.length()
                subTitle = ""
            }
            val listRowsData: ListRow
            // A startPos other than -1 offsets the positions for pagination. For example, startPos
            // 30 gives row i=2 position 32; with -1 the positions start at 0.
            if (startPos != -1) {
                listRowsData = ListRow(
                        listRowObject.getString("id"),
                        idBubble, startPos + i, rowTitle, subTitle
                )
            } else {
                listRowsData = ListRow(
                        listRowObject.getString("id"),
                        idBubble, i, rowTitle, subTitle
                )
            }
            // Clears this row before adding it, the same clear-then-add pair used below for
            // navigation.
            listRowRepository.clearListRow(listRowsData)
            listRowRepository.addListRow(listRowsData)

            var rowNavigation: Navigation
            try {
                if (createBubble) {
                    createBubbleIfItNotExist(jsonResponse, listRowObject, navigation)
                    createBubble = false
                }
                // The fourth field joins linkedBubble, "-" and the HTML-decoded linkedBubbleTitle.
                // For example, "88" and "<b>News</b>" give "88-News".
                rowNavigation = Navigation(
                        (navigation.actualNavigation + "-" + listRowObject.getString("id")),
                        navigation.id_structure,
                        jsonResponse.getString("linkedBubbleType"),
                        jsonResponse.getString("linkedBubble") + "-" + Html.fromHtml(
                                jsonResponse.getString("linkedBubbleTitle"),
                                Html.FROM_HTML_MODE_LEGACY
                        ),
                        navigation.style, ""
                )

            } catch (e: JSONException) {
                // This fallback is used if linkedBubbleType, linkedBubble or linkedBubbleTitle is
                // missing, or if createBubbleIfItNotExist threw. The row still gets a navigation
                // entry, with empty type and title.
                println("No linked bubble on server response")

                rowNavigation = Navigation(
                        (navigation.actualNavigation + "-" + listRowObject.getString("id")),
                        navigation.id_structure, "", "", navigation.style, ""
                )
            }

            navigationRepository.clearNavigation(rowNavigation)
            navigationRepository.addNavigation(rowNavigation)

        }
    }

    /**
     * Saves a bubble for the response's linkedBubble, with only its id and parent set and every
     * other field empty or false. It also saves a navigation entry for that bubble of type
     * "bubble", whose id is the parent's first segment plus "-" plus the linked id.
     */
    private fun createBubbleIfItNotExist(
            presentation: JSONObject,
            listRowObject: JSONObject,
            navigation: Navigation
    ) {

        // split always returns at least one element, so index 0 exists even without a hyphen. For
        // example, "12-45" gives parent "12".
        val bubbleParent = navigation.actualNavigation.split("-")

        val bubbleToSave = Bubble(
                presentation.getString("linkedBubble"), bubbleParent[0], "", "", 0, "", "", "",
                false, "", "", "", "", "", "", false
        )
        // Added without a matching clear, unlike the navigation entry saved next.
        bubbleRepository.addBubble(bubbleToSave)

        // For example, actualNavigation "12-45" and linkedBubble "88" give the id "12-88".
        var navigationsBack = Navigation(
                bubbleParent[0] + "-" + presentation.getString("linkedBubble"),
                "",
                presentation.getString("linkedBubbleType"),
                "bubble",
                navigation.style, ""
        )

        navigationRepository.clearNavigation(navigationsBack)
        navigationRepository.addNavigation(navigationsBack)

    }

    /**
     * Passes the whole list to the repository in one call.
     */
    fun deleteListRows(listRows: List<ListRow>) {
        listRowRepository.clearBubbleListRow(listRows)
    }

    fun updateListRow(listRow: ListRow) {
        listRowRepository.updateListRow(listRow)

    }

    /**
     * Local copy of a bubble's tabs, read by the parent bubble's id.
     */
    fun getTabsFromDataBase(bubbleId: String): LiveData<TabsWithBubbles> {

        return tabsAndBubblesDao.getTabWithBubbles(bubbleId)

    }

    fun getTabsCall(
            bubble: Bubble,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        return repository.tabs(
                bubble.id_project, bubble.id_bubble, linkedFrom,
                CredentialHelper().token.toString()
        )

    }

    /**
     * Saves the parent Tabs record, then one Bubble and one Navigation entry per element of the
     * "tabs" array. The visibility and position of each tab come from the matching entry in
     * visibleBubbles. Each tab's params decide doAction, idLink and type.
     */
    fun saveTabs(
            jsonResponse: JSONObject,
            navigation: Navigation,
            idBubble: String,
            idProject: String,
            projectTitle: String,
            linkedFrom: String,
            visibleBubbles: List<Bubble>
    ) {
        // Replaces the parent's tab record before its child bubbles are written.
        val tab = Tabs(idBubble, idProject, projectTitle)
        tabsRepository.clearTab(tab)
        tabsRepository.addTab(tab)
        // The "tabs" value is turned into text and parsed again as a JSONArray, so it must be
        // array-shaped.
        val tabsBubbles = jsonResponse.get("tabs").toString()
        val tabsTabs = JSONArray(tabsBubbles)
        // Records the number of tabs in this response.
        CredentialHelper().numberOfTabs = tabsTabs.length()
        for (i in 0 until tabsTabs.length()) {

            val singleTab = tabsTabs.get(i).toString()
            val singleTabObject = JSONObject(singleTab)
            var bubble: Bubble
            var hasParams = false
            var doAction: String = ""
            // An empty params string leaves hasParams false and doAction, idLink and type empty.
            val params = singleTabObject.getString("params")
            var type = ""
            var idLink = ""

            if (params != "") {
                var behaviour = false

                // Params that parse as a JSON object give a link. For "openLink" the link is
                // "Url"; otherwise doAction becomes the params "text" and the link is "id". A
                // missing link key or params that are not JSON set behaviour. When params are not
                // JSON, doAction is also emptied.
                try {
                    val jsonParams = JSONObject(singleTabObject.getString("params"))
                    if (singleTabObject.getString("doAction") == "openLink") {
                        doAction = singleTabObject.getString("doAction")
                        try {
                            idLink = jsonParams.getString("Url")
                        } catch (e: JSONException) {
                            behaviour = true
                        }
                    } else {
                        doAction = jsonParams.getString("text")
                        try {
                            idLink = jsonParams.getString("id")
                        } catch (e: JSONException) {
                            behaviour = true
                        }
                    }
                } catch (e: JSONException) {
                    doAction = ""
                    behaviour = true
                }
                // Params that can't be read as a link are a comma separated list of types
                if (behaviour) {
                    // For example, "a,b" gives type "both" and "a" gives type "a". A missing Url
                    // can leave doAction as "openLink" together with a type.
                    val paramsList = singleTabObject.getString("params").split(",")
                    type = if (paramsList.size > 1) {
                        "both"
                    } else {
                        paramsList[0]
                    }
                }
                // Set for any non-empty params, whether or not they parsed.
                hasParams = true
            }

            // A "list" action replaces any doAction taken from params.
            if (singleTabObject.getString("doAction") == "list") {
                doAction = singleTabObject.getString("doAction")
            }

            // Defaults mean hidden, with position -1. When more than one visible entry has the
            // same id, the last one sets the position.
            var visibility: Int = 0
            var position: Int = -1
            for (item in visibleBubbles.indices) {
                if (visibleBubbles[item].id_bubble == singleTabObject.getString("bubbleId")) {
                    if (visibleBubbles[item].visibility) {
                        visibility = 1
                        position = visibleBubbles[item].position
                    }
                }
            }

            // The two branches differ only in the position, taken from the visible entry or set to
            // -1, and in the final visibility flag.
            if (visibility != 0) {
                bubble = Bubble(
                        singleTabObject.getString("bubbleId"),
                        idProject,
                        Html.fromHtml(singleTabObject.getString("subTitle"), Html.FROM_HTML_MODE_LEGACY).toString(),
                        singleTabObject.getString("iconImg"),
                        position,
                        singleTabObject.getString("color"),
                        singleTabObject.getString("textColor"),
                        singleTabObject.getString("backgroundColor"),
                        hasParams,
                        idBubble,
                        singleTabObject.getString("linkedBubble"),
                        doAction, idLink, type, "", true
                )
            } else {
                bubble = Bubble(
                        singleTabObject.getString("bubbleId"),
                        idProject,
                        Html.fromHtml(singleTabObject.getString("subTitle"), Html.FROM_HTML_MODE_LEGACY).toString(),
                        singleTabObject.getString("iconImg"),
                        -1,
                        singleTabObject.getString("color"),
                        singleTabObject.getString("textColor"),
                        singleTabObject.getString("backgroundColor"),
                        hasParams,
                        idBubble,
                        singleTabObject.getString("linkedBubble"),
                        doAction, idLink, type, "", false
                )
            }
            // Each tab bubble is cleared and then added again, so it is saved anew on every save.
            bubbleRepository.clearBubble(bubble)
            bubbleRepository.addBubble(bubble)

            // The id joins the first navigation segment and the tab's bubbleId, so "12-45" and tab
            // "9" give "12-9". It keeps the raw doAction from the JSON, not the derived one, plus
            // linkedFrom.
            val tabNavigation = Navigation(
                    navigation.actualNavigation.split("-")[0] + "-" + singleTabObject.getString
                        ("bubbleId"),
                    "",
                    singleTabObject.getString("doAction"),
                    "bubble",
                    navigation.style, linkedFrom
            )
            navigationRepository.clearNavigation(tabNavigation)
            navigationRepository.addNavigation(tabNavigation)
        }
    }

    /**
     * All tracks with their events, not filtered by bubble.
     */
    fun getCalendarListFromDataBase(): LiveData<List<CalendarTracksWithEvents>> {
        return tracksWithEvents.getTrackWithEvents()

    }

    /**
     * All days with their events, likewise unfiltered.
     */
    fun getCalendarFromDataBase(): LiveData<List<CalendarDayWithEvents>> {
        return daysWithEvents.getDayWithEvents()
    }

    fun getCalendarCall(
            bubble: Bubble,
            linkedFrom: String
    ): LiveData<Either<JSONObject>> {

        return repository.calendar(
                bubble.id_project, bubble.id_bubble, linkedFrom,
                CredentialHelper().token.toString()
        )

    }

    /**
     * Each track is saved with its id parsed as Int, and then each of its events is saved. A
     * missing track title becomes "". A non-numeric id throws NumberFormatException, which is not
     * caught here.
     */
    fun saveCalendar(calendarEvents: JSONArray, idBubble: String) {

        for (i in 0 until calendarEvents.length()) {
            val tracks = calendarEvents.get(i).toString()
            val tracksObject = JSONObject(tracks)
            var trackTitle: String = ""
            try {
                trackTitle = tracksObject.get("title").toString()
            } catch (e: JSONException) {
            }
            val tracksId = tracksObject.get("id").toString()
            val tracksArray = CalendarTracks(
                    idBubble, tracksId, trackTitle,
                    tracksId.toInt()
            )
            // Added without a clear, unlike the list rows, tabs and messages.
            tracksRepository.addTrack(tracksArray)
            val events = tracksObject.get("events").toString()
            val eventsArray = JSONArray(events)
            if (eventsArray.length() > 0) {

                for (i in 0 until eventsArray.length()) {
                    // Both formatters are built for each event and use the default locale and time
                    // zone. A date string that does not match throws ParseException, which is not
                    // caught here.
                    val dateFormat: SimpleDateFormat =
                            SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                    val dateFormatToDays: SimpleDateFormat =
                            SimpleDateFormat("dd/MM/yyyy")
                    val cal: Calendar = GregorianCalendar.getInstance()
                    val single = eventsArray.get(i).toString()
                    val singleEvent = JSONObject(single)
                    val description = singleEvent.get("description").toString()
                    val eventsCalendarId = singleEvent.get("id").toString()
                    val title = Html.fromHtml(
                            singleEvent.get("title").toString(),
                            Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                    val startDate = dateFormat.parse(singleEvent.get("startDate").toString())
                    val endDate = dateFormat.parse(singleEvent.get("endDate").toString())
                    // The day key is the start date formatted as dd/MM/yyyy. An event that ends on
                    // a later day is filed only under its start day.
                    cal.time = startDate
                    val day = dateFormatToDays.format(cal.time)
                    val eventDay = EventDay(idBubble, day)
                    // One EventDay is inserted per event, so several events on one day insert the
                    // same day value more than once.
                    eventDayDao.insertEventDay(eventDay)
                    // The event id, track id and day string are joined without separators. For
                    // example, event "5" and track "3" give "53" followed by the day.
                    val id = eventsCalendarId + tracksId + day
                    val events = CalendarEvents(
                            id, eventsCalendarId, tracksId, trackTitle, title, day,
                            startDate, endDate, description
                    )

                    eventsRepository.addCalendarEvent(events)

                }
            }
        }
    }

    /**
     * Unlike the other calls, this one sends no linkedFrom value.
     */
    fun getMessagesCall(bubble: Bubble): LiveData<Either<JSONObject>> {

        return repository.messages(bubble.id_project, bubble.id_bubble,
                CredentialHelper().token.toString())

    }

    /**
     * Each of the three arrays is saved under the last navigation segment, with type 1 for email,
     * 2 for notifications and 3 for SMS. For example, "12-45" files every message under "45". The
     * three fields must hold JSON array text.
     */
    fun saveMessages(jsonResponse: JSONObject, navigation: Navigation) {
        val emails = JSONArray(jsonResponse.getString("email"))
        val notifications = JSONArray(jsonResponse.getString("notifications"))
        val sms = JSONArray(jsonResponse.getString("sms"))
        val actualNavigation = navigation.actualNavigation.split("-")

        saveMessageList(notifications, actualNavigation.last(), 2)
        saveMessageList(sms, actualNavigation.last(), 3)
        saveMessageList(emails, actualNavigation.last(), 1)


    }

    /**
     * Saves each message with the given owner id and type code, clearing it and then adding it. An
     * empty array saves one placeholder whose id is "0", "1" or "2" depending on type 1, 2 or 3.
     * Any other type code saves nothing when the array is empty.
     */
    private fun saveMessageList(messages: JSONArray, actualNavigation: String, type: Int) {

        for (i in 0 until messages.length()) {
            val single = messages.get(i).toString()
            val singleObject = JSONObject(single)
            val messagesToSave = Messages(
                    singleObject.getString("idMsg"),
                    actualNavigation,
                    singleObject.getString("from"),
                    singleObject.getString("subject"),
                    singleObject.getString("body"),
                    singleObject.getString("created"),
                    type
            )
            messagesRepository.clearMessage(messagesToSave)
            messagesRepository.addMessage(messagesToSave)
        }
        // An empty list gets a placeholder message for its type
        if (messages.length() == 0) when {
            (type == 1) -> {
                val messagesToSave = Messages(
                        "0",
                        actualNavigation,
                        "",
                        "",
                        "",
                        "",
                        type
                )
                messagesRepository.clearMessage(messagesToSave)
                messagesRepository.addMessage(messagesToSave)
            }
            (type == 2) -> {
                val messagesToSave = Messages(
                        "1",
                        actualNavigation,
                        "",
                        "",
                        "",
                        "",
                        type
                )
                messagesRepository.clearMessage(messagesToSave)
                messagesRepository.addMessage(messagesToSave)
            }

            (type == 3) -> {
                val messagesToSave = Messages(
                        "2",
                        actualNavigation,
                        "",
                        "",
                        "",
                        "",
                        type
                )
                messagesRepository.clearMessage(messagesToSave)
                messagesRepository.addMessage(messagesToSave)
            }
        }

    }

    /**
     * Reads by the owner id. saveMessages stored that id as the last navigation segment.
     */
    fun getEmails(idBubble: String): LiveData<List<Messages>> {
        return messagesRepository.getAllEmails(idBubble)

    }

    /**
     * Same lookup rule as getEmails, for notifications.
     */
    fun getNotifications(idBubble: String): LiveData<List<Messages>> {
        return messagesRepository.getAllNotifications(idBubble)
    }

    /**
     * Same lookup rule as getEmails, for SMS.
     */
    fun getSms(idBubble: String): LiveData<List<Messages>> {
        return messagesRepository.getAllSMS(idBubble)
    }

}
