/*
 * Checks the projects screen end to end against the test server. It covers bookings stored in Room
 * and reloaded on refresh, a project's bubbles saved with their own params, the empty state, token
 * renewal, push registration, reopening the last project and signing out. Tests read the Room
 * database through its open helper and count the requests the server recorded, polling with
 * waitFor because loading and storing run in the background. The sign-out tests set a fresh push
 * token before signing in, so the server's registered devices can single out this run's device.
 * assertSignedOut then checks the server, Room, the stored credentials and a new start together.
 */
package com.melrovex.deltagare

import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.feature.projects.ProjectsViewModel
import com.melrovex.deltagare.model.StyleDataClass
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp
import java.net.URI
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The projects list, and signing out from it or from the bubbles. */
class ProjectsTest : AppTest() {
    /**
     * The four projects the default signed-in user's bookings produce; both the list and Room are
     * compared with this set.
     */
    private val annasProjects = setOf("Nordic Dev Summit 2031", "Partner Day", "Alumni Meetup", "Workshop Series")

    /**
     * Reads every stored title into a set, so order and duplicates don't matter; use closes the
     * cursor.
     */
    private fun projectTitles(): Set<String> =
        AirCompanionApp.database.openHelper.readableDatabase.query("SELECT title FROM project_table").use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet()
        }

    /** The titles the projects list shows, once it shows [expected]. */
    private fun waitForList(activity: AirCompanionActivity, expected: Set<String>) = waitFor("the projects $expected") {
        // Passes only when every expected title is found and the progress bar is gone, so a list
        // that is still loading doesn't count.
        expected.all { title -> findText(activity.view(R.id.projectRecycleView), title) != null } &&
            activity.view<View>(R.id.constraintProgressBar).visibility == View.GONE
    }

    private fun bookingsCalls() = requestCount("GET companion/Bookings")

    @Test
    fun bookingsAreStoredInRoomListedAndLoadedAgainOnRefresh() {
        val activity = signedIn()
        waitForList(activity, annasProjects)
        waitFor("the projects in Room") { projectTitles() == annasProjects }
        assertEquals(BrandedApp.instance.titleForLoginProjects, activity.view<MaterialToolbar>(R.id.toolbar).title)

        val calls = bookingsCalls()
        // True here means the refresh item exists and handled the action.
        assertTrue(activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_refresh, 0))
        waitFor("a second Bookings call") { bookingsCalls() > calls }
        waitForList(activity, annasProjects)
        waitFor("the projects stored again") { projectTitles() == annasProjects }
        // No error dialog may be left showing after the reload.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun aProjectsBubblesAreStoredEachWithItsOwnParams() {
        signedIn()
        waitForRoomToSettle()
        // Fetches booking 106012's bubbles straight from the server with the stored token. It then
        // saves them through a new ProjectsViewModel and a Navigation built from that id with
        // empty fields, without going through the UI.
        val bubbles = URI(server.baseUrl() + "companion/BookingBubbles?booking=106012").toURL().openConnection()
            .apply { setRequestProperty("Authorization", CredentialHelper().token) }.getInputStream().use { it.reader().readText() }
        ProjectsViewModel().saveBubbles(JSONArray(bubbles), "106012", Navigation("106012", "", "", "", StyleDataClass("", "", "", "", ""), ""))
        // The portal (a link) follows Sessions, a timeline calendar.
        val calendarType = { AirCompanionApp.database.openHelper.readableDatabase
            .query("SELECT calendarType FROM bubble_table WHERE id_bubble = '106012.5503.20531'").use { if (it.moveToFirst()) it.getString(0) else null } }
        // The portal row must store an empty calendarType rather than the timeline type of the
        // Sessions bubble saved just before it.
        assertEquals("", waitFor("the portal in Room") { calendarType() })
    }

    @Test
    fun aUserWithoutProjectsSeesNoContent() {
        val activity = signedIn("cecilia@example.com", "NoEvents7")
        val message = activity.view<TextView>(R.id.textViewProjects)
        waitFor("no content") { message.isShown && message.text.toString() == text(R.string.no_content) }
        // Nothing is stored for a user with no bookings.
        assertEquals(0, count("project_table"))
    }

    @Test
    fun anExpiredTokenIsRenewedAndTheListStillLoads() {
        val activity = signedIn()
        waitForList(activity, annasProjects)
        val oldToken = CredentialHelper().token
        server.expireTokens()

        val calls = bookingsCalls()
        activity.view<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_refresh, 0)
        // With the tokens expired, the refresh's first Bookings call fails, so a second call is
        // awaited, made after POST RefreshToken replaced the stored token.
        waitFor("the Bookings call after the refresh") { bookingsCalls() >= calls + 2 }
        waitForList(activity, annasProjects)
        assertTrue(server.requests().contains("POST RefreshToken"))
        assertTrue(CredentialHelper().token != oldToken)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun pushRegistrationIsSentOnlyWhenRememberMeIsOn() {
        // A device name unique to this run, so registrations left by other tests can't match it.
        val device = "device-${System.nanoTime()}"
        CredentialHelper().pushToken = device
        val forgotten = start()
        forgotten.view<CheckBox>(R.id.rememberCheckBox).isChecked = false
        signIn(forgotten, "anna@example.com", "Summit2031")
        waitForScreen<ProjectsFragment>(forgotten)
        waitForList(forgotten, annasProjects)
        // Checked only after the list has loaded, so registration has had its chance to happen.
        assertFalse(device in server.registeredDevices())

        val remembered = start()
        signIn(remembered, "anna@example.com", "Summit2031")
        waitForScreen<ProjectsFragment>(remembered)
        waitFor("the device registered") { device in server.registeredDevices() }
    }

    @Test
    fun theLastOpenedProjectReopensAtTheNextStartUntilTheUserGoesBackToProjects() {
        // Opening Partner Day makes it the project that later starts go back to.
        open(signedIn(), "Partner Day")

        val again = start()
        waitForScreen<BubbleFragment>(again)
        assertEquals("Partner Day", again.view<MaterialToolbar>(R.id.toolbar).title)
        waitFor("the Partner Day bubbles") { findText(again.view(R.id.bubbleRecycleView), "Partner portal") }

        // Going back to the projects list ends that, so the third start stays on the list.
        tapToolbarNavigation(again)
        waitForScreen<ProjectsFragment>(again)

        val third = start()
        waitForScreen<ProjectsFragment>(third)
        waitForList(third, annasProjects)
        assertTrue(shown(third) is ProjectsFragment)
    }

    /** Unregistered at the server, Room and the stored credentials cleared, and the next start asks to sign in. */
    private fun assertSignedOut(activity: AirCompanionActivity, device: String) {
        waitForScreen<SignInFragment>(activity)
        waitFor("the device unregistered") { device !in server.registeredDevices() }
        // All three tables must be empty.
        waitFor("Room cleared") { count("project_table") + count("navigation_table") + count("bubble_table") == 0 }
        val credentials = CredentialHelper()
        assertEquals("", credentials.user)
        assertEquals("", credentials.userPassword)
        assertEquals("", credentials.refreshToken)
        assertFalse(credentials.rememberMe!!)
        // A fresh activity must land on sign-in too.
        waitForScreen<SignInFragment>(start())
    }

    @Test
    fun theLogoutIconOnProjectsSignsOut() {
        val device = "device-${System.nanoTime()}"
        CredentialHelper().pushToken = device
        val activity = signedIn()
        waitForList(activity, annasProjects)
        waitFor("the device registered") { device in server.registeredDevices() }
        waitForRoomToSettle()

        tapToolbarNavigation(activity)
        assertSignedOut(activity, device)
    }

    @Test
    fun backOnTheBubblesSignsOut() {
        val device = "device-${System.nanoTime()}"
        CredentialHelper().pushToken = device
        val activity = signedIn()
        open(activity, "Alumni Meetup")
        waitFor("the bubbles") { findText(activity.view(R.id.bubbleRecycleView), "Entry badge") }
        waitFor("the device registered") { device in server.registeredDevices() }
        waitForRoomToSettle()

        // Back arrives as a down and up key pair, as a real key press would.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertSignedOut(activity, device)
    }
}
