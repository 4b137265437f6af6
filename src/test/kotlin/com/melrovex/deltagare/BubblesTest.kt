/*
 * Signed-in tests of a project's bubbles screen: each project's tiles in its own style, a refresh
 * that loads them again, the social links menu and a bubble that opens a web page. Every test
 * signs in through the sign-in screen and opens a project from the projects list with the helpers
 * of AppTest. It then checks views and the intents the app starts.
 */
package com.melrovex.deltagare

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A project's bubbles, and the bubble that opens a web link. */
class BubblesTest : AppTest() {
    /**
     * Expected look of one project: the bubble whose tile is checked, the id of the title view its
     * tile layout uses, and the screen background as hex without the leading #.
     */
    private class Style(val project: String, val bubble: String, val titleView: Int, val background: String)

    /** The tile of the bubbles grid that shows [title], once it is on screen. */
    private fun tile(activity: AirCompanionActivity, title: String): View = waitFor("the tile $title") {
        /**
         * Only rows the grid has laid out are its children, so a tile further down is found only
         * once shown.
         */
        val grid = activity.view<RecyclerView>(R.id.bubbleRecycleView)
        (0 until grid.childCount).map(grid::getChildAt).firstOrNull { findText(it, title) != null }
    }

    @Test
    fun eachProjectShowsItsBubblesInItsStyleWithBannerAndFooterAndTheArrowGoesBack() {
        val activity = signedIn()
        // Each project is opened from the projects list and left through the toolbar arrow, so
        // every iteration starts from the list again.
        for (style in listOf(
            Style("Nordic Dev Summit 2031", "Programme", R.id.textViewProjectTitleMetro, "eef2f7"),
            Style("Partner Day", "Partner portal", R.id.textViewProjectTitleRoundedRectangle, "fdf6ec"),
            Style("Alumni Meetup", "Entry badge", R.id.textViewProjectTitleBubble, "f3eefa"),
            Style("Workshop Series", "Dates", R.id.textViewProjectTitle, "edf7ef")
        )) {
            open(activity, style.project)
            assertEquals(style.project, activity.view<MaterialToolbar>(R.id.toolbar).title)
            val title = findText(tile(activity, style.bubble), style.bubble) as TextView
            // The title view's id tells which tile layout the project's style uses.
            assertEquals(style.titleView, title.id)
            assertEquals(Color.parseColor(BrandedApp.instance.colorForBubbleText), title.currentTextColor)
            assertEquals(Color.parseColor("#" + style.background),
                (activity.view<ImageView>(R.id.background).background as ColorDrawable).color)
            // Banner and footer count only once shown and holding a drawable.
            waitFor("the banner") { activity.view<ImageView>(R.id.bubble_banner).run { isShown && drawable != null } }
            waitFor("the footer") { activity.view<ImageView>(R.id.bubble_footer).run { isShown && drawable != null } }

            tapToolbarNavigation(activity)
            waitForScreen<ProjectsFragment>(activity)
        }
    }

    @Test
    fun refreshLoadsTheBubblesAgainWithTheirIcons() {
        val activity = signedIn()
        open(activity, "Partner Day")
        assertTrue(tile(activity, "Welcome").findViewById<ImageView>(R.id.imageIconRoundedRectangle)!!.isShown)
        // Counts only requests for this project's booking, so calls made for other projects leave
        // it unchanged.
        val calls = { requestCount("GET companion/BookingBubbles?booking=106012") }
        val before = calls()

        assertTrue(activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_refresh, 0))
        waitFor("a second BookingBubbles call") { calls() > before }
        // The refresh has finished once the progress view is gone and the adapter holds all four
        // bubbles again.
        waitFor("the refreshed bubbles") {
            activity.view<View>(R.id.constraintProgressBarBubbles).visibility == View.GONE &&
                activity.view<RecyclerView>(R.id.bubbleRecycleView).adapter!!.itemCount == 4
        }
        for (title in listOf("Welcome", "Sessions", "Partner portal", "Our partners")) tile(activity, title)
        // Refreshing keeps the bubbles screen rather than leaving it.
        assertTrue(shown(activity) is BubbleFragment)
    }

    @Test
    fun theSocialMenuOpensEachConfiguredLink() {
        val activity = signedIn()
        open(activity, "Alumni Meetup")
        tile(activity, "About")
        assertTrue(activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_social_networks, 0))
        assertTrue(activity.view<View>(R.id.social_layout).isShown)
        // The LinkedIn entry stays hidden while the other three are tapped.
        assertFalse(activity.view<View>(R.id.action_linkedIn).isShown)

        val links = BrandedApp.instance.socialMediaLinks
        for ((id, url) in listOf(R.id.action_facebook to links.facebook, R.id.action_instagram to links.instagram,
                R.id.action_twitter to links.twitter)) {
            tap(activity, id)
            // nextStartedIntent takes the intent off the queue, so each tap is checked against its
            // own intent.
            val intent = nextStartedIntent()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    fun theWebsiteBubbleOpensItsUrlInACustomTab() {
        val activity = signedIn()
        open(activity, "Nordic Dev Summit 2031", "Website")
        val intent = nextStartedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.example.org/summit", intent.dataString)
        // The session extra marks the view intent as one built for a Custom Tab.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        // The page opens outside the app, and the bubbles screen stays shown.
        assertTrue(shown(activity) is BubbleFragment)
    }
}
