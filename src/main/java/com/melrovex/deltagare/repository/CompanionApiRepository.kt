/*
 * Turns each remote call of the companion API into a LiveData of Either that carries either the
 * server's JSON or an error object tagged with the ApiError for that request. Every method takes
 * the same path: build a fresh MutableLiveData, enqueue the Retrofit call from the shared api,
 * return the LiveData at once, and set its value at most once later from onResponse or onFailure.
 * Successful bodies are converted from the untyped converter result into org.json types. HTTP
 * errors, empty bodies and transport failures become small error objects with an "error" key. The
 * object holds no state besides api, so calls do not affect each other.
 */
package com.melrovex.deltagare.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.ApiError
import com.melrovex.deltagare.model.Either
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.HttpURLConnection

/**
 * As a Kotlin object, one instance serves the whole app, and api is resolved on first use. Each
 * call gets its own new LiveData, so an observer of one result never sees the outcome of a later
 * request.
 */
object CompanionApiRepository : CompanionRepository {

    /**
     * Fetched once from Injection and shared by every method. Each method only builds and enqueues
     * a Call on it and never keeps the Call, so a request cannot be cancelled through this object.
     */
    private val api: CompanionApi = Injection.airCompanionApi()

    /**
     * Sends user and password and returns the reply object on success. Every object-returning
     * method reuses its error shapes: a non-2xx status such as 401 gives for example
     * {"error":401,"message":"Unauthorized"}, an empty reply gives {"error":204}, and a transport
     * failure gives {"error":"Connection Error"}.
     */
    override fun signIn(user: String, password: String): LiveData<Either<JSONObject>> {
        // Starts with no value; observers see nothing until one of the callbacks assigns one.
        val data = MutableLiveData<Either<JSONObject>>()

        // The Call is only built here and is not sent until enqueue runs; building it does not
        // touch the network.
        val call = api.signIn(user, password)
        // enqueue runs the request off the calling thread and returns immediately, which is why
        // the LiveData is returned before any result exists. data.value is assigned directly in
        // the callbacks, and LiveData permits that only on the main thread, so the callbacks must
        // be delivered there.
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                // isSuccessful covers status codes 200 to 299. Anything else, such as 404 or 500,
                // takes the else branch and never reads the body.
                if (response.isSuccessful) {
                    // The body arrives as an untyped Gson object, a map for a JSON object. It is
                    // written back to a JSON string so that org.json can parse it into a
                    // JSONObject for the callers; a missing body is written as an empty object.
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    // A reply of {} and a missing body both end here with length 0. Retrofit hands
                    // out no body for a 204 or 205 status, so a real 204 No Content reply is
                    // turned into an error rather than a success.
                    if (jsonObject.length() == 0) {
                        // HTTP_NO_CONTENT is the int 204, so here "error" holds a number, as it
                        // does for HTTP failures, while onFailure stores a string; callers reading
                        // "error" must accept both types.
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.SIGN_IN, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    // response.message() is the HTTP reason phrase. The error body the server may
                    // have sent is not read, so any detail inside it is not passed on.
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.SIGN_IN, jsonError)
                }
            }

            // Retrofit calls this for failures such as no network or a timeout, and also when the
            // converter cannot parse the body. The Throwable is dropped, so every such cause
            // reaches callers as the same string.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.SIGN_IN, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Passes userId, userSecret and refreshToken to the api in that order and handles the reply
     * exactly as signIn does. Errors are tagged REFRESH_TOKEN, so a caller observing several
     * requests can tell which one failed.
     */
    override fun refreshToken(userId: String, userSecret: String, refreshToken: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.refreshToken(userId, userSecret, refreshToken)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.REFRESH_TOKEN, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.REFRESH_TOKEN, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.REFRESH_TOKEN, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Unlike the object-returning methods, success does not look at the body: any 2xx status
     * becomes a success, and there is no 204 error case here.
     */
    override fun rememberPassword(user: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.rememberPassword(user)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    // body().toString() is stored, not JSON. A null body gives the string "null",
                    // and a map body gives its Map.toString form, for example {status=sent}, so
                    // the value under "ok" cannot be read back as JSON.
                    val jsonResult = JSONObject().put("ok", response.body().toString())
                    data.value = Either.success(jsonResult)
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.REMEMBER_PASSWORD, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.REMEMBER_PASSWORD, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Sends only user and shapes its result like rememberPassword: any 2xx becomes {"ok": body
     * text}, and failures are tagged SIGN_UP.
     */
    override fun signUp(user: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.signUp(user)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonResult = JSONObject().put("ok", response.body().toString())
                    data.value = Either.success(jsonResult)
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.SIGN_UP, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.SIGN_UP, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Returns a list, so errors are also wrapped in a JSONArray, with the single error object at
     * index 0 where callers read it. For example, a 500 reply gives
     * [{"error":500,"message":"Internal Server Error"}].
     */
    override fun bookings(user: String, customer: String, authorization: String): LiveData<Either<JSONArray>> {
        val data = MutableLiveData<Either<JSONArray>>()

        val call = api.bookings(user, customer, authorization)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    // Collects one JSONObject for each element of the reply, in the reply's order.
                    val jsonResultList = JSONArray()
                    // The body must be a JSON array. Gson turns an array into an ArrayList when
                    // the declared type is Any. An object body makes this cast throw inside the
                    // callback, and then no value is set; a missing body counts as an empty array.
                    val responseArrayList = response.body() as ArrayList<*>? ?: ArrayList<Any>()
                    // Each element is serialized and parsed on its own. For a body such as
                    // [{"name":"a"},{"name":"b"}] the loop runs twice and the result holds two
                    // JSONObjects.
                    for (i in responseArrayList.indices) {
                        val jsonString = Gson().toJson(responseArrayList[i], LinkedHashMap::class.java)
                        jsonResultList.put(JSONObject(jsonString))
                    }

                    // An empty array, from [] or a missing body, is reported as a 204 error, so a
                    // success always holds at least one booking.
                    if (jsonResultList.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        // put(0, ...) on a new JSONArray fills index 0 and gives a one-element
                        // array.
                        data.value = Either.error(ApiError.BOOKINGS, JSONArray().put(0, jsonNoData))
                    } else {
                        data.value = Either.success(jsonResultList)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    // The body is not read for a non-2xx status, so any list the server sent along
                    // with it is dropped.
                    data.value = Either.error(ApiError.BOOKINGS, JSONArray().put(0, jsonError))
                }

            }

            // The connection error is wrapped at index 0 like the HTTP errors, so all three error
            // shapes are read the same way.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.BOOKINGS, JSONArray().put(0, JSONObject().put("error", "Connection Error")))
            }
        })

        return data
    }

    /**
     * Same flow as bookings for the bubbles of one booking, keyed by bookingId and token, with
     * errors tagged BOOKINGS_BUBBLES.
     */
    override fun bookingsBubbles(bookingId: String, token: String): LiveData<Either<JSONArray>> {
        val data = MutableLiveData<Either<JSONArray>>()

        val call = api.bookingsBubbles(bookingId, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonResultList = JSONArray()
                    // This has the same array precondition as bookings: the body must be a JSON
                    // array of objects, otherwise the cast or the parse throws; none counts as empty.
                    val responseArrayList = response.body() as ArrayList<*>? ?: ArrayList<Any>()
                    for (i in responseArrayList.indices) {
                        val jsonString = Gson().toJson(responseArrayList[i], LinkedHashMap::class.java)
                        jsonResultList.put(JSONObject(jsonString))
                    }

                    // As in bookings, a success here always holds at least one element.
                    if (jsonResultList.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.BOOKINGS_BUBBLES, JSONArray().put(0, jsonNoData))
                    } else {
                        data.value = Either.success(jsonResultList)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.BOOKINGS_BUBBLES, JSONArray().put(0, jsonError))
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.BOOKINGS_BUBBLES, JSONArray().put(0, JSONObject().put("error", "Connection Error")))
            }
        })

        return data
    }

    /**
     * Passes the paging and filter arguments through unchanged as strings, in the order the api
     * takes them. Nothing here checks that start or max hold numbers.
     */
    override fun documents(
        bookingId: String,
        bubbleId: String,
        start: String,
        max: String,
        linkedForm: String,
        token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.documents(bookingId, bubbleId, start, max, linkedForm, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    // Only a reply of {} or no body fails here. An object whose list field is
                    // empty still has a key and counts as a success.
                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.DOCUMENTS, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.DOCUMENTS, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.DOCUMENTS, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Like documents, but also sends id first; the result is a single object, and errors are
     * tagged DOCUMENT.
     */
    override fun document(
        id: String,
        bookingId: String,
        bubbleId: String,
        start: String,
        max: String,
        linkedForm: String,
        token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.document(id, bookingId, bubbleId, start, max, linkedForm, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.DOCUMENT, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.DOCUMENT, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.DOCUMENT, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * One of four readers, with presentation, tabs and calendar, that take bookingId, bubbleId,
     * linkedFrom and token. They differ only in the api call and the ApiError tag, and each
     * returns the reply object whole.
     */
    override fun information(
        bookingId: String,
        bubbleId: String,
        linkedFrom: String,
        token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.information(bookingId, bubbleId, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.INFORMATION, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.INFORMATION, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.INFORMATION, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Takes the same arguments as documents, but the filter is passed as linkedFrom. A success is
     * the whole reply object, left for the caller to unpack.
     */
    override fun listRows(bookingId: String, bubbleId: String, start: String, max: String, linkedFrom: String, token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.listRows(bookingId, bubbleId, start, max, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.LIST_ROWS, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.LIST_ROWS, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.LIST_ROWS, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * textToSearch is placed between max and linkedFrom in the api call, and an empty search
     * string is passed as it is. Errors are tagged LIST_ROWS_SEARCH, not LIST_ROWS, so a failed
     * search can be told apart from a failed listing.
     */
    override fun searchOnList(bookingId: String, bubbleId: String, start: String, max: String, textToSearch: String, linkedFrom: String, token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.searchOnList(bookingId, bubbleId, start, max, textToSearch, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.LIST_ROWS_SEARCH, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.LIST_ROWS_SEARCH, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.LIST_ROWS_SEARCH, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Needs only bookingId, bubbleId and token; unlike the readers around it, it sends no
     * linkedFrom.
     */
    override fun messages(bookingId: String, bubbleId: String, token: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.messages(bookingId, bubbleId, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.MESSAGES, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.MESSAGES, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.MESSAGES, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Same reader shape as information, tagged PRESENTATION on every error.
     */
    override fun presentation(bookingId: String, bubbleId: String, linkedFrom: String, token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.presentation(bookingId, bubbleId, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.PRESENTATION, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.PRESENTATION, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.PRESENTATION, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Same reader shape as information; the tabs reply object is returned whole, tagged TABS on
     * error.
     */
    override fun tabs(bookingId: String, bubbleId: String, linkedFrom: String, token: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.tabs(bookingId, bubbleId, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.TABS, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.TABS, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.TABS, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Same reader shape as information, tagged CALENDAR on every error.
     */
    override fun calendar(bookingId: String, bubbleId: String, linkedFrom: String, token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.calendar(bookingId, bubbleId, linkedFrom, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.CALENDAR, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.CALENDAR, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.CALENDAR, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Registers deviceId for user and customer. Its result handling matches the object readers,
     * with errors tagged REGISTER_REMOTE_NOTIFICATIONS.
     */
    override fun registerRemoteNotifications(
        deviceId: String,
        user: String,
        androidDev: String,
        customer: String,
        token: String
    ): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        // The platform is always sent as "android", whatever androidDev holds
        val call = api.registerRemoteNotifications(deviceId, user, "android", customer, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    // A registration reply is handed back whole on success. An empty object, or no
                    // body, is reported as a 204 error, even though registration may have happened
                    // on the server.
                    val jsonString = Gson().toJson(response.body() ?: LinkedHashMap<String, Any>(), LinkedHashMap::class.java)
                    val jsonObject = JSONObject(jsonString)

                    if (jsonObject.length() == 0) {
                        val jsonNoData = JSONObject().put("error", HttpURLConnection.HTTP_NO_CONTENT)
                        data.value = Either.error(ApiError.REGISTER_REMOTE_NOTIFICATIONS, jsonNoData)
                    } else {
                        data.value = Either.success(jsonObject)
                    }
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.REGISTER_REMOTE_NOTIFICATIONS, jsonError)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.REGISTER_REMOTE_NOTIFICATIONS, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }

    /**
     * Takes deviceARN and token. On success the body is ignored and the status itself is returned,
     * so a 204 with no body counts as a success here, unlike in the object readers.
     */
    override fun unregisterRemoteNotifications(deviceARN: String, token: String): LiveData<Either<JSONObject>> {
        val data = MutableLiveData<Either<JSONObject>>()

        val call = api.unregisterRemoteNotifications(deviceARN, token)
        call.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    // For example, a 200 reply gives {"success":200}. The key is "success" rather
                    // than the "ok" used by rememberPassword and signUp.
                    val jsonResult = JSONObject().put("success", response.code())
                    data.value = Either.success(jsonResult)
                } else {
                    val jsonError = JSONObject().put("error", response.code()).put("message", response.message())
                    data.value = Either.error(ApiError.UNREGISTER_REMOTE_NOTIFICATIONS, jsonError)
                }
            }

            // Failure takes the same shape as in every other method; only the
            // UNREGISTER_REMOTE_NOTIFICATIONS tag tells it apart.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                data.value = Either.error(ApiError.UNREGISTER_REMOTE_NOTIFICATIONS, JSONObject().put("error", "Connection Error"))
            }
        })

        return data
    }
}
