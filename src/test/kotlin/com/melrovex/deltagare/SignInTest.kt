/*
 * Tests the sign-in screen of AirCompanionActivity and what can be started from it, using the
 * shared AppTest helpers. They read results from the fragment shown, from dialogs, from
 * Robolectric's toast record, and from credentials read back through a CredentialHelper created
 * after sign-in. Some tests depend on an order inside the test. A sign-in in one started activity
 * leaves remembered credentials that the next start uses. A password reset on the server between
 * two starts makes the remembered password fail. Toast checks compare shownToastCount() before and
 * after a step, so toasts from earlier field checks do not count.
 */
package com.melrovex.deltagare

import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.about.AboutFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import com.melrovex.deltagare.feature.pushnotifications.PushMessageFragment
import com.melrovex.deltagare.feature.signin.SignInFragment
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The sign-in screen and what starts from it: sign-in, sign-in again at the start, privacy policy, about, push message. */
class SignInTest : AppTest() {

    @Test
    fun theRightPasswordStoresTheTokensAndOpensTheProjects() {
        val activity = start()
        // This is the data-file password for this address, so the server's signIn accepts it.
        signIn(activity, "anna@example.com", "Summit2031")
        waitForScreen<ProjectsFragment>(activity)
        val credentials = CredentialHelper()
        // The server's token answer holds a bare hex token, so the "Bearer " prefix is added on
        // the app side. The server's authenticate strips that prefix again.
        assertTrue(credentials.token!!.startsWith("Bearer "))
        assertTrue(credentials.refreshToken!!.isNotEmpty())
        // The server's RefreshToken call needs the client id and secret sent back together with
        // the refresh token, so all three must be stored.
        assertTrue(credentials.clientId!!.isNotEmpty() && credentials.clientSecret!!.isNotEmpty())
        assertEquals("anna@example.com", credentials.user)
    }

    @Test
    fun aWrongPasswordShowsTheIncorrectDialog() {
        val activity = start()
        // A password that does not match makes the server answer 401, and the app should stay on
        // the sign-in screen.
        signIn(activity, "anna@example.com", "wrong-password")
        assertEquals(text(R.string.dialog_email_or_password_incorrect), dialogMessage())
        assertTrue(shown(activity) is SignInFragment)
    }

    @Test
    fun signInSendsWhatTheFieldsHoldWhenTapped() {
        val activity = start()
        type(activity, R.id.emailLabel, "anna@example.com")
        type(activity, R.id.passwordLabel, "Summit2031")
        settle()
        // The password is cleared after the checks settled and the tap comes right away, so the
        // toast proves the tap reads what the fields hold at tap time.
        type(activity, R.id.passwordLabel, "")
        tap(activity, R.id.sign_in_button_id)
        assertTrue(ShadowToast.showedToast(text(R.string.email_pass_incorrect)))
        // Half a second more shows no later sign-in replaces the screen.
        idleFor(500)
        assertTrue(shown(activity) is SignInFragment)

        // Tapped before the fields' checks have run.
        type(activity, R.id.passwordLabel, "Summit2031")
        // There is no settle before this tap, yet the projects open: submitting does not depend on
        // the field checks having run.
        tap(activity, R.id.sign_in_button_id)
        waitForScreen<ProjectsFragment>(activity)
    }

    @Test
    fun emptyAndMalformedFieldsShowTheirToasts() {
        val activity = start()
        // With both fields empty, the tap itself shows the combined email-or-password toast.
        tap(activity, R.id.sign_in_button_id)
        assertTrue(ShadowToast.showedToast(text(R.string.email_pass_incorrect)))

        // Typing alone, followed by settle, triggers the email format check.
        type(activity, R.id.emailLabel, "not-an-email")
        settle()
        assertTrue(ShadowToast.showedToast(text(R.string.email_incorrect)))

        type(activity, R.id.emailLabel, "anna@example.com")
        // A single space is treated as an empty password.
        type(activity, R.id.passwordLabel, " ")
        settle()
        assertTrue(ShadowToast.showedToast(text(R.string.empty_password)))
        assertTrue(shown(activity) is SignInFragment)
    }

    @Test
    fun showPasswordSwapsTheInputTypeAndTheButtonsDrawable() {
        val activity = start()
        val password = activity.view<EditText>(R.id.passwordLabel)
        val button = activity.view<Button>(R.id.buttonShowPass)
        // The password starts hidden. The first tap clears the transformation method and the
        // second one restores it.
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        val hiddenIcon = button.background

        tap(activity, R.id.buttonShowPass)
        assertNull(password.transformationMethod)
        // Comparing constantState compares the drawables' shared state rather than instances, so
        // it detects a real icon change.
        assertNotEquals(hiddenIcon.constantState, button.background.constantState)

        tap(activity, R.id.buttonShowPass)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun rememberedUserIsSignedInAgainAtTheNextStart() {
        signIn(start(), "anna@example.com", "Summit2031")
        // A plain sign-in with no option tapped is expected to set rememberMe.
        assertTrue(CredentialHelper().rememberMe!!)

        // This start does no sign-in of its own, so reaching the projects relies on the
        // credentials remembered above.
        val activity = start()
        waitForScreen<ProjectsFragment>(activity)
    }

    @Test
    fun aRememberedPasswordTheServerRefusesShowsTheDialogThenSignIn() {
        val email = "refused-${System.nanoTime()}@example.com"
        URI(server.baseUrl() + "companion/signup?user=" + email).toURL().readText()
        val first = start()
        // Signs in with the password the server generated at signup.
        signIn(first, email, server.passwordOf(email))
        waitForScreen<ProjectsFragment>(first)
        // ResetPwd replaces the password, so the remembered one is now refused. Access tokens
        // issued before stay in the server's token map.
        URI(server.baseUrl() + "companion/ResetPwd?user=" + email).toURL().readText()

        val splash = launch()
        // The same splash wait as in StartTest, after which the remembered sign-in has been tried
        // and refused.
        idleFor(1600)
        assertEquals(text(R.string.dialog_email_or_password_incorrect), dialogMessage())
        confirmDialog()
        // After the dialog is confirmed, the activity started from the splash shows sign-in.
        val activity = next(splash)
        waitForScreen<SignInFragment>(activity)
    }

    @Test
    fun privacyPolicyOpensTheBrandedUrl() {
        val activity = start()
        tap(activity, R.id.privacy_policy_button_id)
        // Robolectric records the intent instead of opening a browser, so its action and data can
        // be checked directly.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(BrandedApp.instance.privacyPolicyUrl, intent.dataString)
    }

    @Test
    fun aboutShowsTheBrandedTextAndBackReturnsToSignIn() {
        val activity = start()
        val toolbar = activity.view<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.action_about, 0))
        val about = waitForScreen<AboutFragment>(activity)
        // The shadow WebView keeps the data last passed to loadDataWithBaseURL, which is the HTML
        // of the about page.
        val html = shadowOf(about.requireView().findViewById<WebView>(R.id.about_web_view)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<b>${BrandedApp.instance.customer}</b> ${BrandedApp.instance.aboutText}"))

        activity.onBackPressedDispatcher.onBackPressed()
        waitForScreen<SignInFragment>(activity)

        // The screen shown again checks a field once, as it did the first time.
        settle()
        // A tap with empty fields shows a toast first. The count is read after it, so only the
        // check of the typed text is measured.
        tap(activity, R.id.sign_in_button_id)
        val toasts = ShadowToast.shownToastCount()
        type(activity, R.id.emailLabel, "not-an-email")
        settle()
        // A second settle gives any repeated check time to fire, yet exactly one new toast is
        // expected.
        settle()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(text(R.string.email_incorrect), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startedWithoutExtrasItOpensTheProjects() {
        // Starts the activity directly with no extras, bypassing the splash.
        val activity = startActivity(AirCompanionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AirCompanionActivity::class.java))
        waitForScreen<ProjectsFragment>(activity)
    }

    @Test
    fun aPushMessageOpensWithItsTitleAndBody() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AirCompanionActivity::class.java)
            .putExtras(Bundle().apply { putString("pushTitle", "Room change"); putString("pushBody", "The keynote moves to hall B.") })
        val activity = startActivity(AirCompanionActivity::class.java, intent)
        val push = waitForScreen<PushMessageFragment>(activity)
        assertEquals("Room change", push.requireView().findViewById<TextView>(R.id.push_title)!!.text.toString())
        assertEquals("The keynote moves to hall B.", push.requireView().findViewById<TextView>(R.id.push_body)!!.text.toString())
    }
}
