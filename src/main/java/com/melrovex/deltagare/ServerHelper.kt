/*
 * Sends the app's requests to its backend and to an Instagram endpoint, and hands each parsed
 * result to the caller's callbacks. Each public method builds a one-off Volley request subclass
 * and adds it to a single shared queue. The subclass overrides getParams, getUrl and getHeaders,
 * so the query string, form body and headers are computed when Volley dispatches the request. The
 * shared state is that queue plus the values read from and written to CredentialHelper.
 * refreshToken writes new tokens there, and most other calls read the token or user with !!, so
 * those values must be stored before such requests are sent.
 */
package com.melrovex.deltagare

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.melrovex.deltagare.repository.Endpoints
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.HashMap

/**
 * Entry point for server calls, sharing one request queue. Every method queues one request and
 * returns at once; results arrive only through responseBLock or errorBlock, and both default to
 * doing nothing.
 */
object ServerHelper {

    /** One request queue, with its dispatcher threads, started by the first call and kept. */
    private var requestQueue: RequestQueue? = null

    /**
     * Creates the queue on first use and reuses it afterwards. applicationContext is passed so the
     * long-lived queue does not keep a short-lived Activity alive.
     */
    private fun queue(context: Context): RequestQueue =
        requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }

    /** A GET request has no body, so its parameters go into the URL's query string. */
    private fun withQuery(url: String, params: Map<String, String>): String =
        url + "?" + params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }

    //region Auth

    fun signIn(user : String,
               password : String,
               context: Context,
               responseBLock: (response : JSONObject) -> Unit = {},
               errorBlock: (error : VolleyError) -> Unit = {}) {

        // These parameters go in a JSON body, not a query string, because JsonObjectRequest
        // serialises them as {"user":…,"password":…} with a JSON content type.
        val parameters = HashMap<String,String>()
        parameters["user"] = user
        parameters["password"] = password

        val signInParameter = JSONObject(parameters)
        // JsonObjectRequest parses the reply itself, so a body that is not a JSON object reaches
        // errorBlock as a parse error rather than throwing in the listener.
        val signInRequest = object : JsonObjectRequest(
            Method.POST,
            Endpoints.SIGNIN.value,
            signInParameter,
            Response.Listener{ response -> responseBLock(response)},
            Response.ErrorListener {error -> errorBlock(error)}) {}
        // The request runs off the main thread and listeners are delivered on the main thread, so
        // signIn returns before any result exists.
        queue(context).add(signInRequest)
    }

    /**
     * Exchanges the stored credentials for fresh ones and saves the reply's token, refreshToken
     * and clientId before calling responseBLock.
     */
    fun refreshToken(context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                     errorBlock: (error : VolleyError) -> Unit = {}) {

        val refreshTokenRequest = object : StringRequest(
            Method.POST,
            Endpoints.REFRESHTOKEN.value,
            Response.Listener { response -> run {
                // Parsing happens in the listener on the main thread. A malformed body or a
                // missing key throws here and is not passed to errorBlock. If a later key is
                // missing, the fields already assigned above it keep their new values.
                val jsonResponse = JSONObject(response)
                CredentialHelper().token = jsonResponse.getString("token")
                CredentialHelper().refreshToken = jsonResponse.getString("refreshToken")
                CredentialHelper().clientId = jsonResponse.getString("clientId")
                // The callback runs only after all three values are stored, so any request it
                // queues reads the new token.
                responseBLock(jsonResponse)
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            // Sent as the form body of this POST. Volley calls this when the request is sent, so it
            // reads the credentials current at dispatch, not those present when refreshToken was
            // called.
            override fun getParams(): Map<String, String?> {
                // Because this is a POST StringRequest, Volley sends this map form-encoded as the
                // request body.
                return mapOf(
                    "userSecret" to CredentialHelper().clientSecret,
                    "token" to CredentialHelper().token,
                    "refreshToken" to CredentialHelper().refreshToken)
            }
        }

        // Nothing waits for the refresh, so requests queued before its reply arrives still carry
        // the old token.
        queue(context).add(refreshTokenRequest)
    }

    fun rememberPassword(user : String, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                             errorBlock: (error : VolleyError) -> Unit = {}) {

        // This is a GET request, so Volley sends no body. The user reaches the server only through
        // the getUrl override below, as "?user=<encoded>".
        val rememberPasswordRequest = object : StringRequest(
            Method.GET,
            Endpoints.REMEMBERPASSWORD.value,
            Response.Listener { response -> run {
                responseBLock(JSONObject(response))
            }},
            Response.ErrorListener { error -> errorBlock(error) }) {

            // Inside this object, params is this request's own getParams(), so the query always
            // matches the map below.
            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf(
                    "user" to user)
            }
        }

        queue(context).add(rememberPasswordRequest)
    }

    fun signUp(user : String, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                         errorBlock: (error : VolleyError) -> Unit = {}) {

        // This is built the same way as rememberPassword: a GET whose single user parameter
        // travels in the query string. The raw reply is parsed into a JSONObject in the listener.
        val signUpRequest = object : StringRequest(
            Method.GET,
            Endpoints.SIGNUP.value,
            Response.Listener { response -> run {
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("user" to user)
            }
        }

        queue(context).add(signUpRequest)
    }

    fun bookings(context: Context, responseBLock: (response : JSONArray) -> Unit = {},
                 errorBlock: (error : VolleyError) -> Unit = {}) {

        val bookingsRequest = object : JsonArrayRequest(
            Method.GET,
            Endpoints.BOOKINGS.value+"?user="+CredentialHelper().user!!+"&customer=",
            null,
            Response.Listener { response -> responseBLock(response) },
            Response.ErrorListener { error -> errorBlock(error) }) {

            // Headers are read at dispatch, so the token sent is the one stored at that moment. A
            // null token or user makes !! throw there rather than in the caller.
            override fun getHeaders(): HashMap<String, String> {
                return hashMapOf(
                    "user" to CredentialHelper().user!!,
                    "customer" to "",
                    "Content-Type" to "application/json; charset=utf-8",
                    "Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(bookingsRequest)
    }

    //endregion

    //region Arrangements

    fun bookingsBubbles(bookingId : String, context: Context, responseBLock: (response : JSONArray) -> Unit = {},
                        errorBlock: (error : VolleyError) -> Unit = {}) {

        // The response is read as plain text and parsed into a JSONArray in the listener. Invalid
        // JSON therefore throws on the main thread instead of reaching errorBlock.
        val bookingsBubblesRequest = object : StringRequest(
            Method.GET,
            Endpoints.BOOKINGSBUBBLES.value,
            Response.Listener { response -> run{
                responseBLock(JSONArray(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId)
            }

            // The token goes into Authorization exactly as stored, with nothing prefixed. The
            // other token-bearing requests below send it the same way.
            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(bookingsBubblesRequest)
    }

    //endregion

    //region Documents

    fun documents(bookingId: String, bubbleId : String, linkedFrom : String?, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                  errorBlock: (error : VolleyError) -> Unit = {}) {

        // The reply is parsed into a JSONObject. The document method below instead appends an id
        // to the same endpoint and expects a JSONArray.
        val documentsRequest = object : StringRequest(
            Method.GET,
            Endpoints.DOCUMENTS.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
            }},
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                // eventStart and max are fixed strings sent on every call. A null linkedFrom is
                // sent as an empty value ("linkedFrom=") rather than omitted.
                return mapOf(
                    "booking" to bookingId,
                    "bubble" to bubbleId,
                    "eventStart" to "0",
                    "max" to "800",
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(documentsRequest)
    }

    fun document(id : String, bookingId: String, bubbleId : String, linkedFrom : String?, context: Context, responseBLock: (response : JSONArray) -> Unit = {},
                 errorBlock: (error : VolleyError) -> Unit = {}) {

        // The id is joined straight onto the endpoint string, with no separator and no encoding.
        // The query from getParams is then added after it, for example
        // "<endpoint>abc?booking=…&bubble=…".
        val documentRequest = object : StringRequest(
            Method.GET,
            Endpoints.DOCUMENTS.value + id,
            Response.Listener { response -> run {
                responseBLock(JSONArray(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf(
                    "booking" to bookingId,
                    "bubble" to bubbleId,
                    "eventStart" to "0",
                    "max" to "800",
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(documentRequest)
    }

    //endregion

    //region Instagram

    fun instagram(access_token: String,
                  hashtag: String,
                  context: Context,
                  responseBLock: (response : JSONObject) -> Unit = {},
                  errorBlock: (error : VolleyError) -> Unit = {})
    {
        // The hashtag is placed in the path unencoded. Only access_token goes through withQuery's
        // encoding. No Authorization header is sent to this endpoint.
        var instragramRequest = object : StringRequest(Method.GET, Endpoints.INSTAGRAM.value+hashtag+"/media/recent", Response.Listener { response -> run{
            responseBLock(JSONObject(response))
            }
        },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf( "access_token" to access_token )
            }
        }

        queue(context).add(instragramRequest)
    }

    /**
     * Fetches the next page from whatever URL CredentialHelper holds as nextUrlInstagram when this
     * method is called.
     */
    fun nextInstagram(context: Context,
                      responseBLock: (response : JSONObject) -> Unit = {},
                      errorBlock: (error : VolleyError) -> Unit = {}) {

        // The stored URL is used as-is: no query is added and no headers are set, so any paging
        // parameters must already be in that stored string.
        val nextInstagramRequest = object : StringRequest(Method.GET, CredentialHelper().nextUrlInstagram, Response.Listener { response -> run{
            responseBLock(JSONObject(response))
            }
        },
            Response.ErrorListener { error -> errorBlock(error) }) {}

        queue(context).add(nextInstagramRequest)
    }

    //endregion

    //region Info

    fun information(bookingId: String, bubbleId : String, linkedFrom : String?, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                    errorBlock: (error : VolleyError) -> Unit = {}) {

        // The parameters are the same as for documents, without eventStart and max. A null
        // linkedFrom again becomes an empty value.
        val informationRequest = object : StringRequest(
            Method.GET,
            Endpoints.INFORMATION.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId,
                    "bubble" to bubbleId,
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(informationRequest)
    }

    //endregion

    //region Lists

    fun listRows(bookingId: String, bubbleId : String,
                 linkedFrom: String?, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                 errorBlock: (error : VolleyError) -> Unit = {}) {

        // This sends the same query as documents (booking, bubble, fixed eventStart and max, and
        // linkedFrom) to the list-rows endpoint. The reply is parsed as a JSONObject.
        val listRowsRequest = object : StringRequest(
            Method.GET,
            Endpoints.LISTROWS.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId,
                    "bubble" to bubbleId,
                    "eventStart" to "0",
                    "max" to "800",
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(listRowsRequest)
    }

    //endregion

    //region Messages

    fun messages(bookingId: String, bubbleId : String, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                 errorBlock: (error : VolleyError) -> Unit = {})
    {
        // Only booking and bubble are sent; this request has no linkedFrom parameter.
        val messagesRequest = object : StringRequest(
            Method.GET,
            Endpoints.MESSAGES.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId, "bubble" to bubbleId)
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(messagesRequest)
    }

    //endregion

    //region Presentation

    fun presentation(bookingId: String, bubbleId : String, linkedFrom : String?, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                     errorBlock: (error : VolleyError) -> Unit = {})
    {
        // The reply is a JSONObject built in the listener, so a non-object body throws there
        // rather than calling errorBlock.
        val presentationRequest = object : StringRequest(
            Method.GET,
            Endpoints.PRESENTATION.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId,
                    "bubble" to bubbleId,
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(presentationRequest)
    }

    //endregion

    //region Tabs

    fun tabs(bookingId: String, bubbleId : String, linkedFrom : String?, context: Context,
             responseBLock: (response : JSONArray) -> Unit = {},
             errorBlock: (error : VolleyError) -> Unit = {})
    {
        // Unlike most calls here, the reply is parsed as a JSONArray, so the server must return a
        // top-level array.
        var tabsRequest = object : StringRequest(Method.GET, Endpoints.TABS.value, Response.Listener { response -> run{
            responseBLock(JSONArray(response))
            }
        },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId,
                    "bubble" to bubbleId,
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(tabsRequest)
    }

    //endregion

    //region Calendar

    fun calendar(bookingId: String, bubbleId : String, linkedFrom : String?, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                 errorBlock: (error : VolleyError) -> Unit = {})
    {
        // The query, header and parsing match information and presentation; only the endpoint
        // differs.
        val calendarRequest = object : StringRequest(
            Method.GET,
            Endpoints.CALENDAR.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            override fun getUrl(): String = withQuery(super.getUrl(), params)

            override fun getParams(): Map<String, String> {
                return mapOf("booking" to bookingId,
                    "bubble" to bubbleId,
                    "linkedFrom" to (linkedFrom ?: ""))
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(calendarRequest)
    }

    //endregion

    //region Remote Notification

    fun registerRemoteNotifications(deviceId: String, customer : String, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                                    errorBlock: (error : VolleyError) -> Unit = {})
    {
        // This is a POST, so getParams below becomes a form-encoded body and no query string is
        // added.
        val registerRemoteNotificationsRequest = object : StringRequest(
            Method.POST,
            Endpoints.REGISTERNOTIFICATIONS.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            // The email is read from CredentialHelper at dispatch, and !! throws then if no user
            // is stored. customerId is always sent as an empty string.
            override fun getParams(): Map<String, String> {
                return mapOf("deviceId" to deviceId,
                    "email" to CredentialHelper().user!!,
                    "devicePlatform" to "androiddev",
                    "customerId" to ""
                )
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(registerRemoteNotificationsRequest)
    }

    /**
     * Sends the given deviceARN as the only form field. The reply is parsed as a JSONObject, like
     * the register call.
     */
    fun unregisterRemoteNotifications(deviceARN: String, context: Context, responseBLock: (response : JSONObject) -> Unit = {},
                                      errorBlock: (error : VolleyError) -> Unit = {})
    {
        val unregisterRemoteNotificationsRequest = object : StringRequest(
            Method.POST,
            Endpoints.UNREGISTERNOTIFICATIONS.value,
            Response.Listener { response -> run{
                responseBLock(JSONObject(response))
                }
            },
            Response.ErrorListener { error -> errorBlock(error) }) {

            // The value is sent exactly as passed. Volley's form encoding escapes it, so no manual
            // encoding is needed.
            override fun getParams(): Map<String, String> {
                return mapOf("deviceARN" to deviceARN)
            }

            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to CredentialHelper().token!!)
            }
        }

        queue(context).add(unregisterRemoteNotificationsRequest)
    }

    //endregion

}
