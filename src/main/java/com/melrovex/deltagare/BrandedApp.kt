package com.melrovex.deltagare

import android.content.Context
import android.graphics.Typeface

data class BrandedApp(
        val customer: String,
        val customerId: String,
        val privacyPolicyUrl: String,
        val firstSplashImage: Int = R.drawable.splashscreen,
        val secondSplashImage: Int = R.drawable.splashscreen,
        val titleForLoginProjects: String,
        val colorForNavBarOrStatusBar: String,
        val colorForTabs: String,
        val colorForButton: String,
        val colorForCheckButton: String,
        val colorForIcons: String,
        val colorForIconBackground: String,
        val colorForBubbleText: String,
        val colorForCalendarTrackText: String,
        val colorForCalendarHour: String,
        val colorForCalendarBackground: String,
        val ignoreBackgroundColor: Boolean,
        val newFont: Typeface,
        val newFontForWebView: String,
        val enableBanner: Boolean,
        val banner: String,
        val enableFooter: Boolean,
        val footer: String,
        val aboutText: String,
        val useActionbarLogo: Boolean,
        val socialMediaLinks: SocialMediaLinks,
        val useNativeSponsorList: Boolean) {

    /**
     * Rebuilt on every read. newFontForWebView becomes the CSS font-family, and customer is shown
     * in bold before aboutText.
     */
    val aboutTextHtml: String
        get() = "<html><body style=\"padding: 30;font-family: $newFontForWebView;\">" +
                "<p style=\"text-align: justify;\"><b>$customer</b> $aboutText" +
                "<br><p style=\"text-align: right\"><small><strong><a href=\"http://company.example/sv\">©2023 Example Company Ltd " +
                "</a></strong></small></p></p></body></html>"

    companion object {
        private lateinit var instance: BrandedApp

        /**
         * Throws UninitializedPropertyAccessException until load has run, so load must be called
         * before any getInstance.
         */
        fun getInstance(): BrandedApp {
            return instance
        }

        /**
         * Each call replaces the shared instance; objects fetched earlier through getInstance stay
         * unchanged.
         */
        fun load(context: Context) {
            instance = loadBranding(context)
        }
    }
}
