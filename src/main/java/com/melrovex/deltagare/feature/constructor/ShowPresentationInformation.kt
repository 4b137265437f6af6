package com.melrovex.deltagare.feature.constructor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.kauevent.app.AirCompanionApp

/**
 * Shows an information or presentation page (HTML) in a WebView over the container, replacing a page
 * shown there before. A bare web address (a tab whose action is openLink) is loaded as that page
 * instead. The container keeps its other views (progress overlay, message text), which the page
 * still looks up when a newer copy of the content arrives.
 */
class ShowPresentationInformation {

    /**
     * Returns true when something was shown; empty content leaves the container untouched and
     * returns false.
     */
    fun showPI(presentationInformation: String, container: ConstraintLayout): Boolean {
        if (presentationInformation.isEmpty()) {
            return false
        }
        container.findViewById<View>(R.id.presentInform_webView)?.let { container.removeView(it) }
        val webView = WebView(AirCompanionApp.appContext)
        webView.setBackgroundColor(0x00000000)
        webView.id = R.id.presentInform_webView
        webView.tag = "webViewPresentInform"

        val websettings = webView.settings
        websettings.displayZoomControls = false
        websettings.builtInZoomControls = true
        websettings.setSupportZoom(true) // allow pinch to zoom

        container.addView(webView)
        webView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        // Link taps open in a Custom Tab instead of inside the page.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val customTabsIntent: CustomTabsIntent =
                    CustomTabsIntent.Builder().addDefaultShareMenuItem()
                        .setToolbarColor(
                            AirCompanionApp.appContext.resources.getColor(R.color.colorPrimary, null)
                        )
                        .setShowTitle(true)
                        .build()

                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                customTabsIntent.launchUrl(AirCompanionApp.appContext, Uri.parse(url))
                return true
            }
        }
        webView.settings.javaScriptEnabled = true

        if (URLUtil.isNetworkUrl(presentationInformation)) {
            webView.loadUrl(presentationInformation)
        } else {
            var html = """<!doctype html><html lang="en"><head>"""
            html += """<meta charset="utf-8"><meta name="viewport" content="width=device-width, user-scalable=yes">"""
            html += """<link rel="stylesheet" href="https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css">"""
            html += """</head>"""
            html += """<body style="font-family: ${BrandedApp.instance.newFontForWebView};background-color:transparent" >"""
            html += """<div style="padding:10px">$presentationInformation</div>"""
            html += """</body> </html>"""
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
        container.findViewById<View>(R.id.constraintProgressBarConstructor)?.visibility = View.GONE
        return true
    }
}
