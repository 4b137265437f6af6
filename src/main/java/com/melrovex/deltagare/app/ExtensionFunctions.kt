/*
 * Kotlin extension helpers used across screens for inflating views, parsing colours from JSON and
 * strings, opening URLs, handling the keyboard and back key, and setting toolbar titles and menus.
 * Most Fragment helpers reach the context or activity through requireContext or requireActivity,
 * so they throw when the fragment is detached.
 */
package com.melrovex.deltagare.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.google.android.material.appbar.MaterialToolbar
import java.util.regex.Pattern
import org.json.JSONObject

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * getString throws JSONException when the tag is absent; an empty value becomes "000000". The
 * pattern accepts only lowercase hex of 3, 6 or 8 digits with no "#", so "1a2b3c" is kept while
 * "#1a2b3c" or "1A2B3C" comes back as "000000".
 */
fun JSONObject.getColor(tag: String): String {
    val color = (if (getString(tag).isNullOrEmpty()) "000000" else getString(tag)).toString()

    val pattern = Pattern.compile("([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})")

    return if (pattern.matcher(color).matches())
        color
    else
        "000000"
}

/**
 * Gives the focus to this fragment's view, whose key listener acts on the back key, and sends an
 * ACTION_UP back key event to it through the activity. Throws IllegalStateException if the
 * fragment is not attached.
 */
fun Fragment.goBack() {
    view?.requestFocus()
    requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}

fun Fragment.hideKeyboard() {
    // Skips the call when nothing in the window has focus; otherwise hides the keyboard using this
    // fragment's view's window token.
    if(requireActivity().window.currentFocus != null) {
        val inputMethodManager = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}

fun Fragment.openUrl(url: String) = requireContext().openUrl(url)
fun Fragment.openExternalUrl(url: String): Boolean = requireContext().openExternalUrl(url)

/**
 * Opens the URL in a Custom Tab rather than handing it to another app.
 */
fun Context.openUrl(url: String) {
    val intent = CustomTabsIntent.Builder().build()
    intent.launchUrl(this, Uri.parse(url))
}

/**
 * Returns false instead of throwing when no installed app can handle the ACTION_VIEW intent.
 */
fun Context.openExternalUrl(url: String): Boolean {
    return try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
       false
    }
}

/**
 * Empty strings and "transparent" give Color.TRANSPARENT. A missing "#" is prefixed, so "ff0000"
 * parses as "#ff0000" (opaque red). Color.parseColor throws IllegalArgumentException for text it
 * cannot parse.
 */
fun String.asColor(): Int {
    if(isNullOrEmpty() || this == "transparent") {
        return Color.TRANSPARENT
    }
    return if(startsWith("#")) {
        Color.parseColor(this)
    } else {
        Color.parseColor("#$this")
    }
}

fun String.asColorStateList() = ColorStateList.valueOf(asColor())

/**
 * Writes the title to the fragment's toolbar and to the activity's support action bar. The last
 * write to the toolbar uses the given title.
 */
fun Fragment.setActionBarTitle(title: String) {
    (view?.findViewById<View>(R.id.toolbar) as MaterialToolbar).title = BrandedApp.instance.titleForLoginProjects
    view?.findViewById<MaterialToolbar>(R.id.toolbar)?.title = title
    getActionBar()?.title = title
}

fun Fragment.getActionBar(): ActionBar? {
    // Logs the caller's class and method name, taken from the stack frame above this one, under
    // the "ACTIONBAR--" debug tag.
    val stackTrace = Throwable().stackTrace
    Log.d("ACTIONBAR--", stackTrace[1].className + " " + stackTrace[1].methodName)
    // Null when the host is not an AppCompatActivity or has no support action bar.
    return (activity as? AppCompatActivity)?.supportActionBar
}

fun Toolbar.setupMenu(menuRes: Int, callback: (MenuItem) -> Boolean) {
    inflateMenu(menuRes)
    // The callback's Boolean is returned to the toolbar, where true marks the item click as
    // handled.
    this.setOnMenuItemClickListener { callback(it) }
}

/**
 * Scales by the display density, so 8f dp at density 2.0 gives 16f px.
 */
fun Context.dp2px(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
