/*
 * Launches the app as a user would and lets the splash delay pass. It then follows to the activity
 * the splash started and checks the branded status bar colour and the visible sign-in fields.
 * NATIVE graphics mode makes Robolectric draw real pixels, which save() needs to write a
 * meaningful PNG of that screen.
 */
package com.melrovex.deltagare

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.melrovex.deltagare.feature.AirCompanionActivity
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.feature.splash.SplashActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The app's start, splash then sign-in, and the README's start command: the screen the start reaches is saved as target/start-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    @Test
    fun startShowsTheSplashThenTheSignInScreen() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        assertNotNull(splash.findViewById<ImageView>(R.id.splash_image_top)!!.drawable)

        idleFor(1600)
        val activity = next(splash)
        val signIn = waitForScreen<SignInFragment>(activity)
        assertEquals(Color.parseColor(BrandedApp.instance.colorForNavBarOrStatusBar), activity.window.statusBarColor)
        for (id in listOf(R.id.emailLabel, R.id.passwordLabel, R.id.sign_in_button_id, R.id.register_button_id)) {
            assertTrue(signIn.requireView().findViewById<View>(id)!!.isShown)
        }
        save(activity, File("target/start-screen.png"))
    }

    private fun save(activity: AirCompanionActivity, file: File) {
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // size is zero, so the view must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value 100 has no effect. The target folder must exist,
        // or opening the output stream throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
