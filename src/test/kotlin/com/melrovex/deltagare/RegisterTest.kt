/*
 * Drives the register and reset-password screens from the sign-in screen through the app's own UI.
 * Each test checks two sides: what the app shows (dialog text, toasts, current fragment) and what
 * the in-memory server recorded (the current password and the last mail). The two helpers run the
 * whole submit path: tap the entry button, wait for the screen, fill both fields, settle, tap
 * submit. Tests that must edit a field between matching and submitting repeat those steps by hand.
 * Addresses built from System.nanoTime() are new to the server, so signup and reset start from a
 * known state.
 */
package com.melrovex.deltagare

import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.register.RegisterFragment
import com.melrovex.deltagare.feature.resetpassword.ResetPasswordFragment
import com.melrovex.deltagare.feature.signin.SignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Register and reset password, from the sign-in screen and back to it. */
class RegisterTest : AppTest() {

    /**
     * The confirmation defaults to the same text, so callers get matching fields unless they pass
     * a different second value.
     */
    private fun register(activity: AirCompanionActivity, email: String, confirmation: String = email) {
        tap(activity, R.id.register_button_id)
        waitForScreen<RegisterFragment>(activity)
        type(activity, R.id.password_register_label, email)
        type(activity, R.id.password_confirmation_register_label, confirmation)
        // Settling before the tap lets whatever the screen does on text changes finish before
        // submit is pressed.
        settle()
        tap(activity, R.id.fragment_register_button)
    }

    private fun reset(activity: AirCompanionActivity, email: String) {
        tap(activity, R.id.reset_password_button_id)
        waitForScreen<ResetPasswordFragment>(activity)
        type(activity, R.id.password_reset_label, email)
        type(activity, R.id.password_confirmation_reset_label, email)
        settle()
        tap(activity, R.id.fragment_reset_button)
    }

    @Test
    fun aNewEmailIsSignedUpAndOkReturnsToSignIn() {
        // A fresh address keeps signup away from the server's "user already exists" (409) branch.
        val email = "new-${System.nanoTime()}@example.com"
        val activity = start()
        register(activity, email)
        assertEquals(text(R.string.dialog_user_signup), dialogMessage())
        assertNotNull(server.passwordOf(email))
        // The server's mail text ends with "Your password: " and the generated password, so a
        // password in the last mail shows the account was mailed its own password.
        assertTrue(server.lastMail()!!.contains(server.passwordOf(email)))
        confirmDialog()
        waitForScreen<SignInFragment>(activity)
    }

    @Test
    fun aKnownEmailGetsTheUserExistsDialog() {
        val activity = start()
        // This address comes from the server's data file. putIfAbsent keeps that account, so the
        // password stays the file's value.
        register(activity, "bertil@example.com")
        assertEquals(text(R.string.dialog_user_exist), dialogMessage())
        assertEquals("Partner42", server.passwordOf("bertil@example.com"))
    }

    @Test
    fun differentOrMalformedEmailsAreRefused() {
        val email = "typo-${System.nanoTime()}@example.com"
        val activity = start()
        // The confirmation differs by one leading character, so the app refuses the submission
        // with the email_incorrect toast.
        register(activity, email, "x$email")
        assertTrue(ShadowToast.showedToast(text(R.string.email_incorrect)))
        // Both fields agree, then one changes before the tap.
        type(activity, R.id.password_confirmation_register_label, email)
        settle()
        type(activity, R.id.password_register_label, "no-at-sign")
        settle()
        // The toast count is taken just before the tap, so only the toast caused by the tap itself
        // is counted, not those shown by field checks while typing.
        val toasts = ShadowToast.shownToastCount()
        tap(activity, R.id.fragment_register_button)
        // Exactly one new toast and still the register screen: the tap judged the fields as they
        // are now, not the earlier match.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertTrue(shown(activity) is RegisterFragment)
        // No password for the address means no signup reached the server.
        assertNull(server.passwordOf(email))
    }

    @Test
    fun aKnownEmailGetsANewPassword() {
        val email = "reset-${System.nanoTime()}@example.com"
        // Creates the account directly through the server's signup path, which answers GET, so the
        // reset has a user and a password to compare against.
        java.net.URI(server.baseUrl() + "companion/signup?user=" + email).toURL().readText()
        val before = server.passwordOf(email)
        val activity = start()
        reset(activity, email)
        assertEquals(text(R.string.dialog_user_signup), dialogMessage())
        // resetPassword draws a new random 10-character password, so it matches the old one only
        // by chance.
        assertNotEquals(before, server.passwordOf(email))
        confirmDialog()
        waitForScreen<SignInFragment>(activity)
    }

    @Test
    fun aResetAddressChangedAfterItMatchedIsNotSent() {
        val email = "reset-edit-${System.nanoTime()}@example.com"
        java.net.URI(server.baseUrl() + "companion/signup?user=" + email).toURL().readText()
        val before = server.passwordOf(email)
        val activity = start()
        tap(activity, R.id.reset_password_button_id)
        waitForScreen<ResetPasswordFragment>(activity)
        type(activity, R.id.password_reset_label, email)
        type(activity, R.id.password_confirmation_reset_label, email)
        settle()
        // The confirmation changes after the fields have matched and settled, which is the case
        // the tap must still catch.
        type(activity, R.id.password_confirmation_reset_label, "x$email")
        settle()
        val toasts = ShadowToast.shownToastCount()
        tap(activity, R.id.fragment_reset_button)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // An unchanged password shows the reset request was never sent.
        assertEquals(before, server.passwordOf(email))
    }

    @Test
    fun anUnknownEmailIsNotRegistered() {
        val activity = start()
        // The server answers 404 "user not registered" for an address it does not know. The test
        // expects that to show as the not-registered dialog.
        reset(activity, "nobody-${System.nanoTime()}@example.com")
        assertEquals(text(R.string.dialog_user_email_not_registered), dialogMessage())
    }
}
