package com.melrovex.deltagare.feature.constructor.listrows

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar

/**
 * Shows one list row, document or message over the page that opened it. Callers add it into a
 * container (not as a window) under a back stack entry, so closing it pops that entry.
 *
 * Arguments: "content" (the row's HTML, or a message subject), "description" (the row's description,
 * the document's HTML, or a message body), "isDocument" ("true" shows the document alone) and an
 * optional "title".
 */
class ListRowDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list_row_dialog, container, false)
        val content = requireArguments().getString("content") ?: ""
        val description = requireArguments().getString("description") ?: ""
        val isDocument = requireArguments().getString("isDocument") == "true"

        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbarListRowDialog)!!
        toolbar.title = requireArguments().getString("title") ?: ""
        toolbar.setNavigationOnClickListener { close() }

        val webView = view.findViewById<WebView>(R.id.webViewListRowDialog)!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val customTabsIntent = CustomTabsIntent.Builder()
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
        val body = if (isDocument) description else "<div>$content</div><div>$description</div>"
        var html = """<!doctype html><html><head><meta charset="utf-8">"""
        html += """<meta name="viewport" content="width=device-width, user-scalable=yes"></head>"""
        html += """<body style="font-family: ${BrandedApp.instance.newFontForWebView}">"""
        html += """<div style="padding:10px">$body</div></body></html>"""
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

        // The page below keeps a back key listener of its own, so this view takes the focus to
        // close the dialog first.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                close()
                true
            } else {
                false
            }
        }
        return view
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }
}
