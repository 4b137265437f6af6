/*
 * Builds one app-wide branding configuration from Android resources and keeps it in a single
 * shared instance. BrandedApp.load calls Context.loadBranding, which reads the string, boolean and
 * font resources into a BrandedApp. Resources.socialMediaLinks and getNonEmptyString turn empty
 * social media links into nulls. Callers then read the stored value through getInstance, so load
 * must run before the first getInstance call.
 */
package com.melrovex.deltagare

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

/**
 * Holds the branding values as read from resources, with colors kept as raw strings rather than
 * parsed. Both splash images default to the same drawable, and loadBranding never passes them, so
 * every loaded instance uses that default for both.
 */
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

    val aboutTextHtml: String
        get() = "<html><body style=\"padding: 30;font-family: $newFontForWebView;\">" +
                "<p style=\"text-align: justify;\"><b>$customer</b> $aboutText" +
                "<br><p style=\"text-align: right\"><small><strong><a href=\"http://company.example/sv\">©2023 Example Company Ltd " +
                "</a></strong></small></p></p></body></html>"

    companion object {
        /**
         * Stays unset until load runs, so calling getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var instance: BrandedApp

        fun getInstance(): BrandedApp {
            return instance
        }

        /**
         * Each call replaces the shared instance with a fresh read, so a later call made with
         * another context's resources overwrites the earlier values.
         */
        fun load(context: Context) {
            instance = context.loadBranding()
        }
    }
}

/**
 * Reads each field once from this context's resources at call time. If the font resource resolves
 * to null, Typeface.DEFAULT is used instead.
 */
internal fun Context.loadBranding(): BrandedApp =
    BrandedApp(
        customer = getString(R.string.branding_customer),
        customerId = getString(R.string.branding_customer_id),
        privacyPolicyUrl = getString(R.string.branding_privacy_policy_url),
        titleForLoginProjects = getString(R.string.branding_title_for_login_projects),
        colorForNavBarOrStatusBar = getString(R.string.branding_color_for_nav_bar_or_status_bar),
        colorForTabs = getString(R.string.branding_color_for_tabs),
        colorForButton = getString(R.string.branding_color_for_button),
        colorForCheckButton = getString(R.string.branding_color_for_check_button),
        colorForIcons = getString(R.string.branding_color_for_icons),
        colorForIconBackground = getString(R.string.branding_color_for_icon_background),
        colorForBubbleText = getString(R.string.branding_color_for_bubble_text),
        colorForCalendarTrackText = getString(R.string.branding_color_for_calendar_track_text),
        colorForCalendarHour = getString(R.string.branding_color_for_calendar_hour),
        colorForCalendarBackground = getString(R.string.branding_color_for_calendar_background),
        ignoreBackgroundColor = resources.getBoolean(R.bool.branding_ignore_background_color),
        newFont = ResourcesCompat.getFont(this, R.font.branding_font) ?: Typeface.DEFAULT,
        newFontForWebView = getString(R.string.branding_new_font_for_webview),
        enableBanner = resources.getBoolean(R.bool.branding_enable_banner),
        banner = getString(R.string.branding_banner_url),
        enableFooter = resources.getBoolean(R.bool.branding_enable_footer),
        footer = getString(R.string.branding_footer_url),
        aboutText = getString(R.string.about_text),
        useActionbarLogo = resources.getBoolean(R.bool.branding_use_actionbar_logo),
        socialMediaLinks = resources.socialMediaLinks(),
        useNativeSponsorList = resources.getBoolean(R.bool.branding_use_native_list)
    )

/**
 * Each of the four links is read separately, so any one of them can be null while the others are
 * set.
 */
private fun Resources.socialMediaLinks(): SocialMediaLinks =
    SocialMediaLinks(
        facebook = getNonEmptyString(R.string.branding_social_media_facebook_link),
        instagram = getNonEmptyString(R.string.branding_social_media_instagram_link),
        twitter = getNonEmptyString(R.string.branding_social_media_twitter_link),
        linkedin = getNonEmptyString(R.string.branding_social_media_linkedin_link)
    )

/**
 * Only a zero-length string becomes null, while a string of spaces is returned as it is and so
 * still counts as a link.
 */
private fun Resources.getNonEmptyString(@StringRes resourceId: Int): String? {
    val string = getString(resourceId)
    return if (string.isEmpty()) null else string
}
