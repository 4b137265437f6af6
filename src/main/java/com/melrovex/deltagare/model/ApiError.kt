/*
 * Names which API operation failed, one constant per request kind, and is carried as the error
 * field of Either.
 */
package com.melrovex.deltagare.model

enum class ApiError {
    SIGN_IN,
    REFRESH_TOKEN,
    REMEMBER_PASSWORD,
    SIGN_UP,
    BOOKINGS,
    BOOKINGS_BUBBLES,
    DOCUMENTS,
    DOCUMENT,
    INFORMATION,
    LIST_ROWS,
    LIST_ROWS_SEARCH,
    MESSAGES,
    PRESENTATION,
    TABS,
    CALENDAR,
    REGISTER_REMOTE_NOTIFICATIONS,
    UNREGISTER_REMOTE_NOTIFICATIONS
}
