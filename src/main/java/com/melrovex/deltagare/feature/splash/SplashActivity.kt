/*
 * Shows a branded splash for 1.5 seconds, then either opens the main activity directly or, when a
 * user is remembered, signs in again first. Sign-in goes through SplashViewModel, and this
 * activity observes its LiveData result. Success stores the returned tokens and opens the projects
 * view, while failure shows a dialog whose dismissal opens the main activity without a signed-in
 * user. Both outcomes end in loadProjects, which clears the task so the splash cannot be returned
 * to.
 */
package com.melrovex.deltagare.feature.splash

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.Status

import org.json.JSONObject

/**
 * Splash screen that signs the remembered user in again, if any, and then opens the main activity.
 */
class SplashActivity : AppCompatActivity() {
    private lateinit var viewModel: SplashViewModel
    /**
     * Chooses between the sponsor and the standard splash layout; shouldLoadSplash is its
     * negation, so the top image is only set when the standard layout is used.
     */
    private val useSponsorSplash: Boolean by lazy {
        resources.getBoolean(R.bool.branding_sponsor_splash)
    }
    private val shouldLoadSplash: Boolean by lazy {
        !useSponsorSplash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window is
        // already fullscreen when the content is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        if (useSponsorSplash) {
            setContentView(R.layout.activity_sponsor_splash)
        } else {
            setContentView(R.layout.activity_splash)
        }


        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // The no-argument Handler posts to the main thread's looper, so the remember-me check and
        // any navigation run on the UI thread 1500 ms after creation.
        Handler().postDelayed({
            if(CredentialHelper().rememberMe as Boolean){
                val user = CredentialHelper().user
                val userPassword = CredentialHelper().userPassword

                callResponseObservable(user as String, userPassword as String)
            } else {
                loadProjects(false)
            }
        }, 1500)

        if (shouldLoadSplash) {
            setSplash()
        }
    }

    private fun setSplash() {
        val firstSplashImage = BrandedApp.getInstance().firstSplashImage
        // The !! throws if the current layout has no splash_image_top view.
        val view = findViewById<ImageView>(R.id.splash_image_top)!!
        view.setImageDrawable(ResourcesCompat.getDrawable(resources, firstSplashImage, null))
    }

    private fun callResponseObservable(user:String, password:String) {
        viewModel.getUserCall(user,password).observe(this, Observer { either: Either<JSONObject>? ->
            if (either != null && either.status === Status.SUCCESS && either.data != null) {
                val email = user
                // JSONObject.get throws if a key is absent, so the response must carry all four
                // keys; toString turns whatever value type is found into the string that gets
                // stored.
                val clientId = either.data.get("clientId").toString()
                val clientSecret = either.data.get("clientSecret").toString()
                val refreshToken = either.data.get("refreshToken").toString()
                val token = either.data.get("token").toString()
                viewModel.saveUserInformation(email,clientId,clientSecret,refreshToken,token)
                loadProjects(true)
            } else {
                // Show dialog box
                val builder =
                        AlertDialog.Builder(this)
                builder.setMessage(R.string.dialog_email_or_password_incorrect)
                // The OK button only closes the dialog, and navigation happens in the dismiss
                // listener, so it also runs when the dialog is dismissed in other ways, such as
                // with Back.
                builder.setOnDismissListener { loadProjects(false) }
                builder.setPositiveButton(
                        "OK"
                ) { dialog, i -> }
                        .create().show()
            }
        })
    }

    private fun loadProjects(loggedIn:Boolean) {
        if (loggedIn) {
            val intent = Intent(this, AirCompanionActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the splash from the back stack, so pressing Back in
            // the main activity does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("fragment", "projects")
            startActivity(intent)
        } else {
            val intent = Intent(this, AirCompanionActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("fragment", "")
            startActivity(intent)
        }
    }

}
