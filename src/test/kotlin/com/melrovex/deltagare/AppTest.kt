package com.melrovex.deltagare

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import androidx.fragment.app.Fragment
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.kauevent.app.AirCompanionApp
import companion.CompanionServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** One companion server stand-in for the whole run: the app's Retrofit keeps its first base URL. */
object TestServer {
    val server: CompanionServer by lazy {
        CompanionServer.start(0).also { System.setProperty("companion.baseUrl", it.baseUrl()) }
    }
}

/**
 * Base of the app's tests: the app runs from its manifest under Robolectric against the server
 * stand-in. Helpers drive it as a user would and let the main looper and background work run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: CompanionServer get() = TestServer.server

    @Before
    fun hostAsAndroid() {
        // Retrofit delivers callbacks on Android's main thread only when it sees Android's VM, as the
        // app's repository expects; Robolectric runs on a desktop VM.
        System.setProperty("java.vm.name", "Dalvik")
        server
        // Android creates the manifest's content providers (androidx.startup's among them) as the
        // app starts; Robolectric leaves that to the test.
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** Runs the main looper (and waits for background work) until value gives non-null and not false. */
    fun <T : Any> waitFor(what: String, seconds: Long = 15, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val v = try { value() } catch (e: RuntimeException) { null }
            if (v != null && v != false) return v
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
        throw IllegalStateException()
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts [type] with [intent] as Android would; the activity is closed after the test. */
    fun <A : Activity> startActivity(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).setup().also { started += it }.get()

    /**
     * Destroys the test's activities, so that no screen of theirs still observes Room or the server:
     * a result of theirs arriving once the next test has begun would otherwise be handled there.
     */
    @After
    fun closeActivities() = started.asReversed().forEach { it.close() }

    /** The launcher activity of the manifest, started as the launcher would. */
    fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        return startActivity(launcher, intent)
    }

    /** The intent of the next activity the app starts, once it starts one. */
    fun nextStartedIntent(): Intent =
        waitFor("a started activity") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** Follows the activity that [from] started, as Android would start it. */
    fun next(from: Activity): AirCompanionActivity {
        val intent: Intent = waitFor("an activity started") { shadowOf(from).nextStartedActivity }
        return startActivity(AirCompanionActivity::class.java, intent)
    }

    /** Start to the sign-in screen: the splash, then the activity it opens. */
    fun start(): AirCompanionActivity {
        val splash = launch()
        idleFor(1600)
        return next(splash)
    }

    fun shown(activity: AirCompanionActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.main_container)

    inline fun <reified F : Fragment> waitForScreen(activity: AirCompanionActivity): F =
        waitFor(F::class.java.simpleName) { shown(activity) as? F }

    fun <V : View> AirCompanionActivity.view(id: Int): V = findViewById<V>(id)!!

    fun type(activity: AirCompanionActivity, id: Int, text: String) {
        activity.view<EditText>(id).setText(text)
    }

    /** Lets the screens' input checks (debounced by 1.5 s of real time) run while the looper idles. */
    fun settle() {
        val end = System.currentTimeMillis() + 1700
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the credentials into the sign-in screen and taps sign in. */
    fun signIn(activity: AirCompanionActivity, email: String, password: String) {
        type(activity, R.id.emailLabel, email)
        type(activity, R.id.passwordLabel, password)
        settle()
        tap(activity, R.id.sign_in_button_id)
    }

    /** Signed in through the sign-in screen, on the projects list. */
    fun signedIn(email: String = "anna@example.com", password: String = "Summit2031"): AirCompanionActivity {
        val activity = start()
        signIn(activity, email, password)
        waitForScreen<ProjectsFragment>(activity)
        return activity
    }

    /** The view under [root] (itself included) that shows exactly [text], if any. */
    fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the row of the list [listId] that shows [text], scrolling the list to it as a user would. */
    fun tapRow(activity: AirCompanionActivity, listId: Int, text: String) {
        var position = 0
        val row = waitFor("a row showing $text") {
            val list = activity.findViewById<RecyclerView>(listId)
            list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { row -> findText(row, text) != null } }
                ?: null.also {
                    val count = list?.adapter?.itemCount ?: 0
                    if (count > 0) list!!.scrollToPosition(position++ % count)
                    idleFor(50)
                }
        }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** How many requests the server stand-in has had that begin with [prefix]. */
    fun requestCount(prefix: String): Int = server.requests().count { it.startsWith(prefix) }

    /** The number of rows the app's Room database holds in [table]. */
    fun count(table: String): Int =
        AirCompanionApp.database.openHelper.readableDatabase.query("SELECT count(*) FROM $table").use {
            it.moveToFirst(); it.getInt(0)
        }

    /**
     * Lets the app finish storing what it loaded, each row being its own background write: the
     * projects, navigations and bubbles in Room unchanged for a second.
     */
    fun waitForRoomToSettle() {
        var last = ""
        var since = System.currentTimeMillis()
        waitFor("Room settled") {
            val now = listOf("project_table", "navigation_table", "bubble_table").joinToString { count(it).toString() }
            if (now != last) { last = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1000
        }
    }

    /**
     * From the projects list, once it has stored what it loaded: opens the project titled [project],
     * returns once the bubbles screen has stored its own load and then, if given, opens its bubble
     * titled [bubble].
     */
    fun open(activity: AirCompanionActivity, project: String, bubble: String? = null) {
        waitForRoomToSettle()
        val before = requestCount("GET companion/BookingBubbles")
        tapRow(activity, R.id.projectRecycleView, project)
        waitForScreen<BubbleFragment>(activity)
        // The bubbles screen loads and stores the bubbles again after the projects list did; storing a
        // bubble deletes it first, and with it (cascading) what was stored for it, such as its calendar.
        waitFor("the bubbles screen's own load") { requestCount("GET companion/BookingBubbles") >= before + 2 }
        waitForRoomToSettle()
        if (bubble != null) tapRow(activity, R.id.bubbleRecycleView, bubble)
    }

    /** The message of the dialog the app shows last, once it shows one. */
    fun dialogMessage(): String = waitFor("a dialog") {
        (ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { shadowOf(it).message }
            ?: (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
                ?.findViewById<android.widget.TextView>(android.R.id.message)?.text)?.toString()
    }

    /** Taps the positive button of the dialog on show. */
    fun confirmDialog() {
        val dialog = ShadowDialog.getLatestDialog()
        when (dialog) {
            is android.app.AlertDialog -> dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun tap(activity: AirCompanionActivity, id: Int) {
        activity.view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the navigation button (up arrow or sign-out icon) of the shown screen's toolbar. */
    fun tapToolbarNavigation(
        activity: AirCompanionActivity,
        toolbar: androidx.appcompat.widget.Toolbar = activity.view(R.id.toolbar)
    ) {
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is android.widget.ImageButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
