/*
 * Replaces the contents of a given ConstraintLayout with a white, scrollable badge. The badge
 * shows its text on top and, below it, a QR code that carries the text and the id as JSON. showB
 * adds the ScrollView to the container first. It then fills a vertical LinearLayout with a
 * TextView and an ImageView and attaches that layout to the scroll view last.
 */
package com.melrovex.deltagare.feature.constructor

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.dp2px
import com.melrovex.kauevent.app.AirCompanionApp
import net.glxn.qrgen.android.QRCode
import org.json.JSONObject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.wrapContent

class ShowBadge {
    fun showB(textBatch: String, idBatch: String, constructor_fragment_id: ConstraintLayout): Boolean {
        constructor_fragment_id.backgroundColor = Color.parseColor("#FFFFFF")
        // Clears whatever the container held, so after each call it holds only the badge.
        constructor_fragment_id.removeAllViews()
        val scrollView = ScrollView(AirCompanionApp.appContext)
        scrollView.id = View.generateViewId()
        // Fill viewport stretches the inner LinearLayout to at least the visible height, which
        // lets Gravity.CENTER center a short badge vertically.
        scrollView.isFillViewport = true
        scrollView.layoutParams = ConstraintLayout.LayoutParams(constructor_fragment_id.width, wrapContent)
        constructor_fragment_id.addView(scrollView)
        val linearLayout = LinearLayout(AirCompanionApp.appContext)
        linearLayout.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = scrollView.context.dp2px(80f).toInt()
        }
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        linearLayout.id = View.generateViewId()
        val textView = TextView(AirCompanionApp.appContext)
        textView.id = R.id.badge_textView
        // The fixed tag lets the text view be found by tag as well as by R.id.badge_textView.
        textView.tag = "badgeTextView"
        textView.typeface = BrandedApp.instance.newFont
        textView.setText(textBatch)
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        textView.setPadding(40,40,40,40)
        textView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        linearLayout.addView(textView)
        // Encodes a small JSON object, e.g. {"text":"Hall A", "id":"7"}, as a 900x900 px QR
        // bitmap; quote() escapes the quotes and backslashes a value may hold.
        val bitmap =
            QRCode.from("{\"text\":${JSONObject.quote(textBatch)}, \"id\":${JSONObject.quote(idBatch)}}").withSize(900, 900).bitmap()

        val layout = constructor_fragment_id
        // The image width comes from comparing the container's own layout params. A container that
        // is narrower than tall gives the scroll view's width; otherwise the scroll view's height
        // param is used, which was set to wrapContent above.
        var viableWidth = if(layout.layoutParams.width < layout.layoutParams.height){
            scrollView.layoutParams.width
        } else { scrollView.layoutParams.height }
        var layoutParamsImage = LinearLayout.LayoutParams(
            viableWidth, wrapContent )

        var imageView = ImageView(AirCompanionApp.appContext)
        imageView.id = R.id.badge_imageView
        // Keeps the same bitmap on the view's tag, so it can be taken from the view later.
        imageView.tag = bitmap
        imageView.setImageBitmap(bitmap)
        // CENTER_INSIDE with adjustViewBounds scales the 900 px square down to fit, and the view's
        // height follows the bitmap's aspect ratio.
        imageView.scaleType=ImageView.ScaleType.CENTER_INSIDE
        imageView.adjustViewBounds = true
        imageView.layoutParams = layoutParamsImage
        linearLayout.addView(imageView)
        scrollView.addView(linearLayout)
        // Always returns true, because no path reports failure.
        return true
    }


}
