/*
 * Callbacks that each receive a JSONObject, one per kind of content. Every callback has a default
 * getter that returns a lambda doing nothing, so an implementer overrides only the callbacks it
 * needs.
 */
package com.melrovex.deltagare

import org.json.JSONObject

interface CompletitionInterface {
    /**
     * The getter builds a new empty lambda on each read, so a caller can always invoke any
     * callback, even one the implementer never supplied.
     */
    val instagramCompletition: (JSONObject) -> Unit
        get() = {
        }

    val nextInstagramCompletition: (JSONObject) -> Unit
        get() = {
        }

    val tabCompletition: (JSONObject) -> Unit
        get() = {
        }

    val bubblesCompletition: (JSONObject) -> Unit
        get() = {
        }

    val listCompletition: (JSONObject) -> Unit
        get() = {
        }

    val documentsCompletition: (JSONObject) -> Unit
        get() = {
        }

    val calendarCompletition: (JSONObject) -> Unit
        get() = {
        }

    val messagesCompletition: (JSONObject) -> Unit
        get() = {
        }

    val bookingCompletition: (JSONObject) -> Unit
        get() = {
        }
}
