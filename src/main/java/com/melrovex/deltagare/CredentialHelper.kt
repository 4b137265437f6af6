/*
 * Keeps session and app state as key/value pairs in one private SharedPreferences file: tokens,
 * client credentials, user details, the last project and item counts. Each property reads straight
 * from the preferences on get and writes through apply() on set, so instances share the stored
 * values and do not cache them. A key that has never been written reads as an empty string, false
 * or 0.
 */
package com.melrovex.deltagare

import android.content.Context
import android.content.SharedPreferences

import com.melrovex.kauevent.app.AirCompanionApp

class CredentialHelper {
    private var prefs: SharedPreferences?

    private val context = AirCompanionApp.appContext

    init {
        // The file is opened from the application-wide context, so the helper can be built outside
        // any activity. After this, prefs is non-null, which the !! in each accessor depends on.
        prefs = context.getSharedPreferences("com.melrovex.eme.prefs", Context.MODE_PRIVATE)
    }

    var refreshToken: String?
        get() = prefs!!.getString("refreshToken", "")
        set(value) = prefs!!.edit().putString("refreshToken", value).apply()
    /**
     * The setter adds "Bearer " before storing, so setting "abc" reads back "Bearer abc". Pass the
     * raw token; a value that already has the prefix gets it twice.
     */
    var token: String?
        get() = prefs!!.getString("token", "")
        set(value) = prefs!!.edit().putString("token", "Bearer " + value).apply()
    var user: String?
        get() = prefs!!.getString("user", "")
        set(value) = prefs!!.edit().putString("user", value).apply()
    var clientId: String?
        get() = prefs!!.getString("clientId", "")
        set(value) = prefs!!.edit().putString("clientId", value).apply()
    var clientSecret: String?
        get() = prefs!!.getString("clientSecret", "")
        set(value) = prefs!!.edit().putString("clientSecret", value).apply()
    /**
     * Stored under the key "nextUrl", not under the property's name.
     */
    var nextUrlInstagram: String?
        get() = prefs!!.getString("nextUrl", "")
        set(value) = prefs!!.edit().putString("nextUrl", value).apply()
    /**
     * A null assignment is skipped and the stored flag stays as it was. The getter never yields
     * null and returns false until a value has been written.
     */
    var rememberMe: Boolean?
        get() = prefs!!.getBoolean("rememberMe", false)
        set(value) { value?.let { prefs!!.edit().putBoolean("rememberMe", value).apply() } }
    var userEmail: String?
        get() = prefs!!.getString("userEmail", "")
        set(value) = prefs!!.edit().putString("userEmail", value).apply()
    var userPassword: String?
        get() = prefs!!.getString("userPassword", "")
        set(value) = prefs!!.edit().putString("userPassword", value).apply()
    var lastProject: String?
        get() = prefs!!.getString("lastProject", "")
        set(value) = prefs!!.edit().putString("lastProject", value).apply()
    var lastProjectName: String?
        get() = prefs!!.getString("lastProjectName", "")
        set(value) = prefs!!.edit().putString("lastProjectName", value).apply()
    var pushToken: String?
        get() = prefs!!.getString("pushToken", "")
        set(value) = prefs!!.edit().putString("pushToken", value).apply()
    /**
     * Assigning null throws NullPointerException at the !! before anything is written. The same
     * holds for the two counts below.
     */
    var numberOfProjects: Int?
        get() = prefs!!.getInt("numberOfProjects", 0)
        set(value) = prefs!!.edit().putInt("numberOfProjects", value!!).apply()
    var numberOfTabs: Int?
        get() = prefs!!.getInt("numberOfTabs", 0)
        set(value) = prefs!!.edit().putInt("numberOfTabs", value!!).apply()
    var numberOfDocuments: Int?
        get() = prefs!!.getInt("numberOfDocuments", 0)
        set(value) = prefs!!.edit().putInt("numberOfDocuments", value!!).apply()
}
