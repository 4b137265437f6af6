package com.melrovex.deltagare

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface

import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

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
        font = ResourcesCompat.getFont(this, R.font.branding_font) ?: Typeface.DEFAULT,
        newFontForWebview = getString(R.string.branding_new_font_for_webview),
        enableBanner = resources.getBoolean(R.bool.branding_enable_banner),
        bannerUrl = getString(R.string.branding_banner_url),
        enableFooter = resources.getBoolean(R.bool.branding_enable_footer),
        footerUrl = getString(R.string.branding_footer_url),
        aboutText = getString(R.string.about_text),
        useActionbarLogo = resources.getBoolean(R.bool.branding_use_actionbar_logo),
        socialMedia = resources.socialMediaLinks(),
        useNativeList = resources.getBoolean(R.bool.branding_use_native_list)
    )

private fun Resources.socialMediaLinks(): SocialMediaLinks =
    SocialMediaLinks(
        facebook = getNonEmptyString(R.string.branding_social_media_facebook_link),
        instagram = getNonEmptyString(R.string.branding_social_media_instagram_link),
        twitter = getNonEmptyString(R.string.branding_social_media_twitter_link),
        linkedin = getNonEmptyString(R.string.branding_social_media_linkedin_link)
    )

private fun Resources.getNonEmptyString(@StringRes resourceId: Int): String? {
    val string = getString(resourceId)
    return if (string.isEmpty()) null else string
}
