/*
 * Declares the Retrofit HTTP calls to the companion backend. Each method only builds a Call<Any>;
 * the caller must execute or enqueue it, and the body stays untyped until the configured converter
 * turns it into something. The companion GETs take booking and bubble ids as query parameters and
 * the token in the Authorization header. The push notification POSTs send their token as a form
 * field instead. Paths have no leading slash, so Retrofit resolves them against the base URL's
 * path.
 */
package com.melrovex.deltagare.repository

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CompanionApi {

    /**
     * Both user and customer are non-null Kotlin strings, so an empty value is still sent as an
     * empty query parameter rather than left out.
     */
    @GET("companion/Bookings") @Headers("Content-Type: application/json; charset=utf-8")
    fun bookings(
        @Query("user") user: String,
        @Query("customer") customer: String,
        @Header("Authorization") authorization: String): Call<Any>

    @GET("companion/BookingBubbles") @Headers("Content-Type: application/json; charset=utf-8")
    fun bookingsBubbles(
        @Query("booking") bookingId: String,
        @Header("Authorization") token: String): Call<Any>

    @GET("companion/Calendar") @Headers("Content-Type: application/json; charset=utf-8")
    fun calendar(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    /**
     * The id fills the path segment, which Retrofit URL-encodes by default; the other parameters
     * are the same query filters that documents() sends.
     */
    @GET("companion/Documents/{id}")
    @Headers("Content-Type: Application/json; charset=utf-8")
    fun document(
        @Path("id") id: String,
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("start") start: String,
        @Query("max") max: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    /**
     * The Kotlin parameter is spelled linkedForm, but the query key on the wire is linkedFrom, the
     * same key the other calls use.
     */
    @GET("companion/Documents") @Headers("Content-Type: Application/json; charset=utf-8")
    fun documents(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("start") start: String,
        @Query("max") max: String,
        @Query("linkedFrom") linkedForm: String,
        @Header("Authorization") token: String): Call<Any>

    @GET("companion/Information") @Headers("Content-Type: application/json; charset=utf-8")
    fun information(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    /**
     * start and max go out as strings exactly as passed; nothing here parses or bounds them.
     */
    @GET("companion/Listrows") @Headers("Content-Type: application/json; charset=utf-8")
    fun listRows(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("start") start: String,
        @Query("max") max: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    @GET("companion/Messages") @Headers("Content-Type: application/json; charset=utf-8")
    fun messages(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Header("Authorization") token: String): Call<Any>

    @GET("companion/Presentation") @Headers("Content-Type: application/json; charset=utf-8")
    fun presentation(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    /**
     * This form-encoded POST sends userId as clientId and userSecret as clientSecret. It takes no
     * Authorization header at all.
     */
    @POST("RefreshToken") @FormUrlEncoded
    fun refreshToken(
        @Field("clientId") userId: String,
        @Field("clientSecret") userSecret: String,
        @Field("refreshToken") refreshToken: String): Call<Any>

    /**
     * Unlike the companion GETs, the token here travels in the POST body as a form field named
     * Authorization, not as an HTTP header.
     */
    @POST("pushnotifications/register") @FormUrlEncoded
    fun registerRemoteNotifications(
        @Field("deviceId") deviceId: String,
        @Field("email") user: String,
        @Field("devicePlatform") androidDev: String,
        @Field("customerId") customer: String,
        @Field("Authorization") token: String): Call<Any>

    /**
     * This is one of four calls, with refreshToken, signIn and signUp, that send no token.
     */
    @GET("companion/ResetPwd") @Headers("Content-Type: application/json; charset=utf-8")
    fun rememberPassword(@Query("user") user: String): Call<Any>

    @GET("companion/SearchOnList") @Headers("Content-Type: application/json; charset=utf-8")
    fun searchOnList(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("start") start: String,
        @Query("max") max: String,
        @Query("textToSearch") textToSearch: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    /**
     * Credentials go in the form-encoded POST body rather than in the query string.
     */
    @POST("companion/signin") @FormUrlEncoded
    fun signIn(
        @Field("user") user: String,
        @Field("password") password: String): Call<Any>

    @GET("companion/signup") @Headers("Content-Type: application/json; charset=utf-8")
    fun signUp(@Query("user") user: String): Call<Any>

    @GET("companion/Tabs") @Headers("Content-Type: application/json; charset=utf-8")
    fun tabs(
        @Query("booking") bookingId: String,
        @Query("bubble") bubbleId: String,
        @Query("linkedFrom") linkedFrom: String,
        @Header("Authorization") token: String): Call<Any>

    @POST("pushnotifications/unregister") @FormUrlEncoded
    fun unregisterRemoteNotifications(
        @Field("DeviceARN") deviceARN: String,
        @Field("Authorization") token: String): Call<Any>
}
