/*
 * Holds the address for each remote call in value. All entries but INSTAGRAM are relative paths
 * that start with a slash; INSTAGRAM is a full URL.
 */
package com.melrovex.deltagare

enum class Endpoints(val value: String) {
    SIGNIN("/companion/signin"),
    REFRESHTOKEN("/RefreshToken"),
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
     * Along with INSTAGRAM, this is the only value that ends in a slash, so a further segment can
     * be added directly.
     */
    BUBBLES("/companion/Bubbles/"),
    CALENDAR("/companion/CalendarEvents"),
    REGISTERNOTIFICATIONS("/pushnotifications/register"),
    UNREGISTERNOTIFICATIONS("/pushnotifications/unregister"),
    /**
     * An absolute URL rather than a relative path, so it stands on its own.
     */
    INSTAGRAM("https://api.instagram.com/v1/tags/")
}
