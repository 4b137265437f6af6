/*
 * Drives the signed-in app under Robolectric through the pages a project's bubbles open, and
 * checks what each page shows. Each test starts from signedIn() and open() on the shared AppTest
 * base. It then polls with waitFor until the views or the loaded HTML appear, because the pages
 * fill in only after server calls. Web pages are checked through the WebView shadow's last loaded
 * data, lists through their RecyclerView adapters, and tabbed pages through TabLayout and
 * ViewPager. Several tests also return with the toolbar arrow and wait for BubbleFragment, so the
 * way back is checked along with the content.
 */
package com.melrovex.deltagare

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.ConstructorFragment
import com.melrovex.deltagare.feature.constructor.listrows.ListRowDialogFragment
import com.melrovex.deltagare.feature.constructor.listrows.ListRowFragment
import com.melrovex.deltagare.feature.constructor.tabview.TabsViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The pages a bubble opens (information, presentation, badge, list, documents, messages, tabs). */
class PagesTest : AppTest() {
    /**
     * The project every test opens; its title is also expected back on the toolbar after leaving a
     * nested tab view.
     */
    private val summit = "Nordic Dev Summit 2031"

    /** The HTML the page's WebView loaded, once it loaded some containing [text]. */
    private fun html(root: () -> View, id: Int, text: String): String = waitFor("a page showing $text") {
        // Yields null until the WebView exists and its last loadDataWithBaseURL data contains the
        // text, so the wait keeps polling. root is a lambda, so a view hierarchy replaced between
        // polls is looked up afresh on each poll.
        root().findViewById<WebView>(id)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.takeIf { it.contains(text) }
    }

    /**
     * Searches the activity's fragments plus one level of their child fragments, since the row
     * dialog can be shown from either. It then waits on the dialog's own WebView.
     */
    private fun dialogHtml(activity: AirCompanionActivity, text: String): String = waitFor("the row dialog") {
        activity.supportFragmentManager.fragments.plus(activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<ListRowDialogFragment>().firstOrNull()?.view
    }.let { dialog -> html({ dialog }, R.id.webViewListRowDialog, text) }

    private fun rows(activity: AirCompanionActivity): RecyclerView = activity.view(R.id.recyclerViewListRow)

    @Test
    fun informationAndPresentationPagesShowTheirHtmlInTheBrandedFontWithSponsorsAndLinksOpenCustomTabs() {
        val activity = signedIn()
        // Both bubbles open the same kind of page, so one loop checks the font, the link handling,
        // the sponsors and the way back for each page text.
        for ((bubble, text) in listOf("Practical info" to "Hello Anna Lind! Registration opens", "Welcome" to "Three days of talks")) {
            open(activity, summit, bubble)
            val page = waitForScreen<ConstructorFragment>(activity)
            val html = html({ activity.window.decorView }, R.id.presentInform_webView, text)
            assertTrue(html.contains("font-family: " + text(R.string.branding_new_font_for_webview)))

            val web = activity.view<WebView>(R.id.presentInform_webView)
            val url = "https://www.example.org/summit/map"
            // A true return means the WebView does not load the link itself; the started intent
            // must carry the URL and the Custom Tabs session extra instead.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url))
            val intent = nextStartedIntent()
            assertEquals(Uri.parse(url), intent.data)
            assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))

            assertTrue(activity.view<View>(R.id.sponsorHeader).isShown)
            // Either of two sponsor names is accepted in the header.
            assertTrue(activity.view<TextView>(R.id.sponsor_name).text.toString() in listOf("Nordlys Energi", "Fjordbank"))
            val strip = activity.view<RecyclerView>(R.id.sponsors)
            assertTrue(strip.isShown)
            // The sponsor strip lists eight sponsors.
            assertEquals(8, strip.adapter!!.itemCount)

            tapToolbarNavigation(activity)
            waitForScreen<BubbleFragment>(activity)
            // The sponsor strip stops scrolling with the page it scrolls.
            assertTrue(!page.handler.hasMessages(0))
            // From the bubbles the arrow goes on to the projects list, where the next round's
            // open() starts again.
            tapToolbarNavigation(activity)
        }
    }

    /**
     * Native graphics mode gives the badge bitmap real pixels that ZXing can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun badgePageShowsTheTextAndAQrCodeOfTextAndId() {
        val activity = signedIn()
        open(activity, summit, "My badge")
        assertEquals("Anna Lind", waitFor("the badge text") { activity.findViewById<TextView>(R.id.badge_textView) }.text.toString())
        val bitmap = (activity.view<ImageView>(R.id.badge_imageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // PURE_BARCODE lets the reader treat the image as nothing but the code, which fits a
        // bitmap the app drew itself.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true))
        // The code holds a small JSON object of the badge text and the attendee id.
        assertEquals("{\"text\":\"Anna Lind\", \"id\":\"NDS0001\"}", decoded.text)
    }

    @Test
    fun listPageLoadsMoreRowsAtTheEndShowsARowAndSearches() {
        val activity = signedIn()
        open(activity, summit, "Attendees")
        waitForScreen<ListRowFragment>(activity)
        // The first page holds 30 rows; reaching the end grows the list to 45, so the follow-up
        // request asks from start=30.
        waitFor("the first 30 rows") { rows(activity).adapter?.itemCount == 30 }
        val search = activity.view<MaterialToolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // Searched and cleared twice first: reaching the end still asks for the next rows once.
        repeat(2) {
            search.setQuery("Axel", true)
            waitFor("the matching row") { rows(activity).adapter?.itemCount == 1 }
            search.setQuery("", false)
            waitFor<Boolean>("the first 30 rows") { rows(activity).adapter?.itemCount == 30 }
        }
        // Counts only the requests for the page that starts at row 30, so a repeat request shows
        // up in the total.
        val nextRows = { server.requests().count { it.startsWith("GET companion/Listrows?") && it.contains("start=30") } }
        val before = nextRows()
        rows(activity).smoothScrollToPosition(29)
        waitFor("the next rows") { rows(activity).adapter?.itemCount == 45 }
        // The extra idle time gives a duplicate request the chance to arrive before the count is
        // compared.
        idleFor(500)
        assertEquals(before + 1, nextRows())

        tapRow(activity, R.id.recyclerViewListRow, "Alva Berg")
        assertTrue(dialogHtml(activity, "Alva Berg").contains("Backend developer"))
        // Back closes only the row dialog, and the list page stays.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the dialog closed") { activity.supportFragmentManager.fragments.none { it is ListRowDialogFragment } }

        // A row found by a search also opens its dialog, and clearing the query afterwards must
        // bring back at least the first 30 rows.
        search.setQuery("Axel", true)
        waitFor("the matching row") { rows(activity).adapter?.itemCount == 1 }
        tapRow(activity, R.id.recyclerViewListRow, "Axel Nyberg")
        activity.onBackPressedDispatcher.onBackPressed()
        search.setQuery("", false)
        waitFor("the rows again") { (rows(activity).adapter?.itemCount ?: 0) >= 30 }

        // The arrow goes back while the search field has the focus.
        assertTrue(search.findViewById<View>(androidx.appcompat.R.id.search_src_text)!!.requestFocus())
        tapToolbarNavigation(activity)
        waitForScreen<BubbleFragment>(activity)
    }

    @Test
    fun aLinkedRowOpensTheLinkedBubblesPageForThatRow() {
        val activity = signedIn()
        open(activity, summit, "Speakers")
        waitForScreen<ListRowFragment>(activity)
        tapRow(activity, R.id.recyclerViewListRow, "Omar Haddad")
        waitForScreen<ConstructorFragment>(activity)
        // The linked bubble's page is a ConstructorFragment whose HTML describes the speaker who
        // was tapped.
        assertTrue(html({ activity.window.decorView }, R.id.presentInform_webView, "Omar Haddad")
            .contains("Omar maintains several open source persistence tools."))
    }

    @Test
    fun documentsPageListsTheDocumentsAndATapShowsTheDocument() {
        val activity = signedIn()
        open(activity, summit, "Documents")
        // The list opens a second after the documents' descriptions were asked for.
        waitFor("the documents") { idleFor(100); shown(activity) as? ListRowFragment }
        tapRow(activity, R.id.recyclerViewListRow, "Venue map")
        // Tapping a document fetches that document's own record before its dialog shows.
        assertTrue(server.requests().any { it.startsWith("GET companion/Documents/d02") })
        dialogHtml(activity, "Main stage on floor 1")
    }

    @Test
    fun messagesPageShowsThreeKindsATapShowsTheMessageAndAnEmptyKindSaysSo() {
        val activity = signedIn()
        open(activity, summit, "Messages")
        waitForScreen<TabsViewFragment>(activity)
        val tabs = activity.view<TabLayout>(R.id.tabs)
        waitFor("three tabs") { tabs.tabCount == 3 }
        // The tabs come in a fixed order: email, notification, SMS.
        assertEquals(listOf(text(R.string.tab_email), text(R.string.tab_notification), text(R.string.tab_sms)),
            (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = activity.view<ViewPager>(R.id.pager)
        for ((tab, subject) in listOf(0 to "Your ticket", 1 to "Keynote moved", 2 to "Door code")) {
            tabs.getTabAt(tab)!!.select()
            waitFor(subject) { findText(pager, subject) }
        }
        tabs.getTabAt(0)!!.select()
        var row: View = waitFor("Your ticket") { findText(pager, "Your ticket") }
        // Climbs from the matched text view to the row item directly inside the RecyclerView, so
        // the click goes to the whole row.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        dialogHtml(activity, "Your ticket for Nordic Dev Summit is confirmed.")

        activity.onBackPressedDispatcher.onBackPressed()
        tapToolbarNavigation(activity)
        waitForScreen<BubbleFragment>(activity)
        // News opens the same kind of page, but its third tab has no messages and shows the
        // empty-list text instead of rows.
        tapRow(activity, R.id.bubbleRecycleView, "News")
        waitFor("three tabs") { activity.view<TabLayout>(R.id.tabs).tabCount == 3 }
        activity.view<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        waitFor("the empty text") { findText(activity.view<ViewPager>(R.id.pager), text(R.string.empty_messages_list)) }
    }

    @Test
    fun tabViewPageShowsOneTabPerTabBuiltByItsAction() {
        val activity = signedIn()
        open(activity, summit, "Programme")
        waitForScreen<TabsViewFragment>(activity)
        val tabs = activity.view<TabLayout>(R.id.tabs)
        // The nine tab titles, expected in this order.
        val titles = listOf("Sessions", "Slides", "Venue", "Keynote", "Live stream", "Badge", "Today", "Messages", "More")
        waitFor("the tabs") { tabs.tabCount == titles.size }
        assertEquals(titles, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = activity.view<ViewPager>(R.id.pager)
        waitFor("the sessions") { findText(pager, "Opening keynote") }
        // Tab 2 is a web page, and tab 5 shows the badge.
        tabs.getTabAt(2)!!.select()
        html({ pager }, R.id.presentInform_webView, "Kongresshuset, Storgatan 1.")
        tabs.getTabAt(5)!!.select()
        waitFor("the badge") { findText(pager, "Anna Lind") }
    }

    @Test
    fun aTabViewTabOpensItsOwnTabsOnlyWhenTurnedToAndBackGoesToTheBubbles() {
        val activity = signedIn()
        open(activity, summit, "Programme")
        val outer = waitForScreen<TabsViewFragment>(activity)
        val tabs = activity.view<TabLayout>(R.id.tabs)
        waitFor("the tabs") { tabs.tabCount == 9 }
        // Swiped through one tab at a time: on "Messages" the pager has already built "More".
        for (tab in 1..7) {
            tabs.getTabAt(tab)!!.select()
            idleFor(300)
        }
        waitForRoomToSettle()
        // The nested tab view is added under the tag tabViewLinked in the outer page's child
        // fragment manager.
        assertNull(outer.childFragmentManager.findFragmentByTag("tabViewLinked"))

        tabs.getTabAt(8)!!.select()
        idleFor(300)
        val nested = waitFor("the nested tab view") { outer.childFragmentManager.findFragmentByTag("tabViewLinked")?.view }
        val nestedTabs = nested.findViewById<TabLayout>(R.id.tabs)!!
        waitFor("the nested tabs") { nestedTabs.tabCount == 2 }
        assertEquals(listOf("Exhibitors", "FAQ"), (0 until 2).map { nestedTabs.getTabAt(it)!!.text.toString() })
        assertEquals("More", nested.findViewById<MaterialToolbar>(R.id.toolbar)!!.title)
        waitFor("the exhibitors") { findText(nested, "Acme AB") }
        nestedTabs.getTabAt(1)!!.select()
        html({ nested }, R.id.presentInform_webView, "Is there Wi-Fi?")

        // The nested toolbar's arrow leaves both tab views at once and returns to the project's
        // bubbles.
        tapToolbarNavigation(activity, nested.findViewById(R.id.toolbar)!!)
        waitForScreen<BubbleFragment>(activity)
        assertEquals(summit, activity.view<MaterialToolbar>(R.id.toolbar).title)
    }
}
