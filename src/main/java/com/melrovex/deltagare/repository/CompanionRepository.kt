/*
 * Mirrors CompanionApi call for call, with the same parameter order. Each result is exposed as
 * LiveData wrapped in Either instead of a raw Retrofit Call. Implementations decide how the
 * response body becomes org.json types, and callers observe the returned LiveData to receive it.
 */
package com.melrovex.deltagare.repository

import androidx.lifecycle.LiveData
import com.melrovex.deltagare.model.Either
import org.json.JSONArray
import org.json.JSONObject

/**
 * This class is a repository that declares the methods to be overriden and intended to work with the data coming from the server response
 */
interface CompanionRepository {

    /**
     * bookings and bookingsBubbles are the two calls typed with JSONArray; every other call yields
     * a JSONObject.
     */
    fun bookings(user: String, customer: String, authorization: String) : LiveData<Either<JSONArray>>
    fun bookingsBubbles(bookingId: String, token: String) : LiveData<Either<JSONArray>>
    fun calendar(bookingId: String, bubbleId: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    /**
     * linkedForm here fills CompanionApi's linkedFrom query parameter.
     */
    fun document(id: String, bookingId: String, bubbleId: String, start: String, max: String, linkedForm: String, token: String) : LiveData<Either<JSONObject>>
    fun documents(bookingId: String, bubbleId: String, start: String, max: String, linkedForm: String, token: String) : LiveData<Either<JSONObject>>
    fun information(bookingId: String, bubbleId: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    fun listRows(bookingId: String, bubbleId: String, start: String, max: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    fun messages(bookingId: String, bubbleId: String, token: String) : LiveData<Either<JSONObject>>
    fun presentation(bookingId: String, bubbleId: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    /**
     * The client id, client secret and refresh token, in the order CompanionApi.refreshToken sends
     * them.
     */
    fun refreshToken(userId: String, userSecret: String, refreshToken: String): LiveData<Either<JSONObject>>
    /**
     * token is the value that CompanionApi sends as the Authorization form field, not as a header.
     */
    fun registerRemoteNotifications(deviceId: String, user: String, androidDev: String, customer: String, token: String) : LiveData<Either<JSONObject>>
    fun rememberPassword(user: String) : LiveData<Either<JSONObject>>
    /**
     * textToSearch sits between max and linkedFrom, matching the query order declared in
     * CompanionApi.searchOnList.
     */
    fun searchOnList(bookingId: String, bubbleId: String, start: String, max: String, textToSearch: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    fun signIn(user: String, password: String) : LiveData<Either<JSONObject>>
    fun signUp(user: String) : LiveData<Either<JSONObject>>
    fun tabs(bookingId: String, bubbleId: String, linkedFrom: String, token: String) : LiveData<Either<JSONObject>>
    fun unregisterRemoteNotifications(deviceARN: String, token: String) : LiveData<Either<JSONObject>>
}
