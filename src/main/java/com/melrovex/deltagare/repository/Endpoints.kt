/*
 * Lists endpoint strings, each a path with a leading slash except INSTAGRAM, which is the only
 * absolute URL.
 */
package com.melrovex.deltagare.repository

/**
 * Enum class which has the Constant Strings used as the EndPoints as fields.
 */
enum class Endpoints (val value: String) {
    SIGNIN("/companion/signin"),
    REFRESHTOKEN("/companion/RefreshToken"),
    REMEMBERPASSWORD("/companion/ResetPwd"),
    SIGNUP("/companion/signup"),
    BOOKINGS("/companion/Bookings"),
    BOOKINGSBUBBLES("/companion/BookingBubbles"),
    DOCUMENTS("/companion/Documents"),
    INFORMATION("/companion/Information"),
    LISTROWS("/companion/Listrows"),
    MESSAGES("/companion/Messages"),
    PRESENTATION("/companion/Presentation"),
    TABS("/companion/Tabs"),
    /**
     * This is the only path ending in a slash, so a suffix appended to it starts a new path
     * segment.
     */
    BUBBLES("/companion/Bubbles/"),
    CALENDAR("/companion/Calendar"),
    REGISTERNOTIFICATIONS("/pushnotifications/register"),
    UNREGISTERNOTIFICATIONS("/pushnotifications/unregister"),
    INSTAGRAM("https://api.instagram.com/v1/tags/")
}
