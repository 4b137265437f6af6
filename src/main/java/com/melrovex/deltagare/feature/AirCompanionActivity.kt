/*
 * Hosts a single fragment container and chooses what fills it when created: sign-in, the fragment
 * named in saved state, a push-message screen, or the projects list. The order of the checks sets
 * priority, so saved state is consulted only when the sign-in case does not apply, and push extras
 * only when there is no saved state. Every touch passes through dispatchTouchEvent, which turns
 * finger movement into scroll offsets for four calendar scroll views. mx/my hold the previous
 * pointer position and curX/curY the current one, and moveScrolls reads all four between each pair
 * of updates.
 */
package com.melrovex.deltagare.feature

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.feature.about.AboutFragment
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.calendar.scrolls.HScroll
import com.melrovex.deltagare.feature.constructor.calendar.scrolls.VScroll
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import com.melrovex.deltagare.feature.pushnotifications.PushMessageFragment
import com.melrovex.deltagare.feature.register.RegisterFragment
import com.melrovex.deltagare.feature.resetpassword.ResetPasswordFragment
import com.melrovex.deltagare.feature.signin.SignInFragment

class AirCompanionActivity : AppCompatActivity() {

    /**
     * Previous pointer position: set on ACTION_DOWN, then advanced after each move so each scroll
     * uses only the movement since the last event.
     */
    private var mx: Float = 0F
    private var my: Float = 0F
    /**
     * Latest pointer position, compared against mx/my to get the scroll delta.
     */
    private var curX: Float = 0F
    private var curY: Float = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_air_companion)

        val extras = intent.extras
        val fromSignOutFragment = extras?.getString("fragment")

        // Sign-in applies only when the "fragment" extra is present and empty; a missing or
        // non-empty value falls through to the checks below.
        if (extras != null && fromSignOutFragment != null && fromSignOutFragment.isEmpty()) {
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, SignInFragment()).commit()
            } else {
                // when rotated will enter here and nav to desired fragment.
                changeFragmentOnRotation(savedInstanceState)
            }
        } else if (savedInstanceState != null) {
            // when rotated will enter here and nav to desired fragment.
            changeFragmentOnRotation(savedInstanceState)
        } else {
            // check if opened via push.
            if (intent.extras?.getString("pushTitle") != null &&
                !intent.extras!!.getString("pushTitle")!!.isEmpty()
            ) {
                // The push title and body are passed to PushMessageFragment as arguments under the
                // keys "title" and "body".
                val bundle = Bundle()
                bundle.putString("title", intent.extras!!.getString("pushTitle"))
                bundle.putString("body", intent.extras!!.getString("pushBody"))
                val pushMessageFragment = PushMessageFragment()
                pushMessageFragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, pushMessageFragment).commit()
            } else {
                // set main container to display.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, ProjectsFragment()).commit()
            }
        }
        // Runs on every path, including restores after rotation.
        changeStatusBarColor()

    }

    private fun changeStatusBarColor() {
        val colorString = BrandedApp.instance.colorForNavBarOrStatusBar
        // Color.parseColor throws IllegalArgumentException if the branded string is not a colour
        // it can parse.
        window.statusBarColor = Color.parseColor(colorString)
    }

    private fun changeFragmentOnRotation(savedInstance: Bundle) {
        when {
            // Missing or unrecognised values match no branch, so no transaction is committed.
            savedInstance["fragment"] == "about" ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, AboutFragment()).commit()
            savedInstance["fragment"] == "register" ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, RegisterFragment()).commit()
            savedInstance["fragment"] == "reset" ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, ResetPasswordFragment()).commit()
            savedInstance["fragment"] == "projects" ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, ProjectsFragment()).commit()
            savedInstance["fragment"] == "bubble" ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, BubbleFragment()).commit()
        }
    }//end changeFragment


    override fun onPause() {
        super.onPause()
        // Runtime.gc only requests a collection; the runtime may ignore it.
        Runtime.getRuntime().gc()
    }


    /**
     * Receives only events that no view consumed. By then dispatchTouchEvent has already set mx/my
     * to this ACTION_MOVE position, so the delta it passes is zero. Returning true consumes the
     * event.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    curX = event.x
                    curY = event.y
                    moveScrolls(curX, curY)
                    mx = curX
                    my = curY
                }
                MotionEvent.ACTION_UP -> {
                    curX = event.x
                    curY = event.y
                    moveScrolls(curX, curY)
                }
            }
        }
        return true
    }

    /**
     * Runs before any child view sees the event, so calendar scrolling still happens when a child
     * consumes the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mx = ev.x
                my = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                curX = ev.x
                curY = ev.y
                moveScrolls(curX, curY)
                // Advancing mx/my makes the next move scroll only by the new movement.
                mx = curX
                my = curY
            }
            // mx/my are left as they are, since the gesture ends here.
            MotionEvent.ACTION_UP -> {
                curX = ev.x
                curY = ev.y
                moveScrolls(curX, curY)
            }
        }
        // The event is still passed on, so child views keep their own touch handling.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Every view is scrolled by previous minus current. For example, mx = 100 and curX = 70 give
     * scrollBy(30, …), so content follows a finger moving left.
     */
    private fun moveScrolls(curX: Float, curY: Float) {
        try {
            // findViewById returns null when the view is absent from the current layout, so the !!
            // below throws.
            val vScroll = this.findViewById<VScroll>(R.id.vScroll)
            val vScrollHours = this.findViewById<VScroll>(R.id.vScrollHours)
            val hScroll = this.findViewById<HScroll>(R.id.hScroll)
            val hScrollTracks = this.findViewById<HScroll>(R.id.hScrollTracks)

            // The same delta on both axes goes to all four views. A null view stops the sequence,
            // leaving the views before it already scrolled.
            vScroll!!.scrollBy((mx - curX).toInt(), (my - curY).toInt())
            vScrollHours!!.scrollBy((mx - curX).toInt(), (my - curY).toInt())
            hScroll!!.scrollBy((mx - curX).toInt(), (my - curY).toInt())

            hScrollTracks!!.scrollBy((mx - curX).toInt(), (my - curY).toInt())
        } catch (ex: NullPointerException) {
            // A NullPointerException here means one of the scroll views was not found; it is only
            // printed.
            println("FlowScrolls not initialized")
        }
    }
}
