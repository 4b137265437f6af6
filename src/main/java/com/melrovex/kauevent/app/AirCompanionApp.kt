/*
 * Application subclass that stores itself statically and builds the Room database at startup, so
 * other code can reach the context and database through the companion object. Both lateinit fields
 * are only set in onCreate, so reading them earlier throws an
 * UninitializedPropertyAccessException.
 */
package com.melrovex.kauevent.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.room.Room
import com.melrovex.deltagare.model.AirCompanionDatabase

class AirCompanionApp : Application() {

    companion object {
        private lateinit var instance: AirCompanionApp
        val appContext: Context get() = instance.applicationContext

        lateinit var database: AirCompanionDatabase

        fun hideSoftKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    activity.currentFocus?.windowToken, 0)
        }
    }

    override fun onCreate() {
        instance = this
        super.onCreate()

        // build() does not open the database file; Room opens it on first access.
        database = Room.databaseBuilder(this, AirCompanionDatabase::class.java, "aircompanion_database").build()

    }
}
