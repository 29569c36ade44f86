/*
 * Sends authenticated user calls (item purchase, user snapshot, pro upgrade) on behalf of one
 * AuthorizationAccount. Each method builds a request for MuboKitConfiguration.authenticatedUser
 * and enqueues it on one shared client. It then reports either the parsed object or an Error
 * through completion, on OkHttp's callback thread. The client's interceptor attaches the account's
 * access token to every request. Connect, write and read each allow 90 seconds before failing.
 */
package com.prisaria.muboClientKit.models

import android.util.Log

import com.google.gson.Gson
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.GetMuboProResponse
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.Transaction
import com.prisaria.muboCoreKit.models.UserSnapshot

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class UserAPICommunicator(val authorizationAccount: AuthorizationAccount) {

    /**
     * The timeouts apply to each call this instance makes, so a slow server can hold a callback
     * for up to 90 seconds per phase.
     */
    private var client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(90, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request().newBuilder()
                // accessToken is read each time a request is sent, not once when the client is
                // built.
                request.addHeader("Authorization", "Bearer ${authorizationAccount.accessToken}")
                return chain.proceed(request.build())
            }
        }).build()

    fun handlePurchase(
        itemPurchase: ItemPurchase,
        completion: (Transaction?, Error?) -> Unit
    ) {
        // The purchase is nested under the "itemPurchase" key and serialised by the shared gson.
        val body = mapOf(
            "itemPurchase" to itemPurchase
        ).asJsonRequestBody()

        val request = Request.Builder()
            .method("POST", body)
            .url(MuboKitConfiguration.authenticatedUser("handlePurchase"))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Error
                handleFailure("handlePurchase", e, false, completion)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is mapped straight to Transaction with the shared gson instance.
                val transaction = gson.fromJson(response.body!!.string(), Transaction::class.java)
                completion(transaction, null)
            }
        })
    }

    fun snapshot(
        completion: (UserSnapshot?, Error?) -> Unit
    ) {
        val request = Request.Builder()
            .method("GET", null)
            .url(MuboKitConfiguration.authenticatedUser("snapshot"))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("mubo", "error in snapshot")
                // The Error wraps e.cause, the throwable beneath the IOException, not the
                // IOException itself.
                completion(null, Error(e.cause))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // This call parses with a fresh Gson instance rather than the shared gson. Any
                    // exception while reading or parsing is turned into an Error from its cause.
                    val snapshot = Gson().fromJson(response.body!!.string(), UserSnapshot::class.java)
                    completion(snapshot, null)
                }
                catch (e: Exception) {
                    Log.e("mubo", "error in snapshot")
                    completion(null, Error(e.cause))
                }

            }
        })
    }

    fun upgradeToPro(
    completion: (GetMuboProResponse?, Error?) -> Unit
    ) {

        // The GET has no body, so null is passed as the request body.
        val request = Request.Builder()
            .method("GET", null)
            .url(MuboKitConfiguration.authenticatedUser("upgradeToPro"))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("mubo", "error in upgradeToPro")
                completion(null, Error(e.cause))
            }

            // The same parse-or-error pattern as snapshot, with GetMuboProResponse as the target
            // type.
            override fun onResponse(call: Call, response: Response) {
                try {
                    val snapshot = Gson().fromJson(response.body!!.string(), GetMuboProResponse::class.java)
                    completion(snapshot, null)
                }
                catch (e: Exception) {
                    Log.e("mubo", "error in upgradeToPro")
                    completion(null, Error(e.cause))
                }

            }
        })

    }


    /**
     * Same JSON encoding as in MusicboxAuthorizationAPI: gson output labelled as UTF-8 JSON.
     */
    private fun Map<*, *>.asJsonRequestBody(): RequestBody =
        gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())

    /**
     * internal, so other classes in this module can call it. It logs, then completes with null, or
     * false when returnBool is set, plus an Error built from the message.
     */
    internal fun <T> handleFailure(
        method: String,
        error: Throwable,
        returnBool: Boolean,
        completion: (T?, Error?) -> Unit
    ) {
        Log.e("mubo", "failure in $method")
        if (error is SocketTimeoutException) {
            Log.e("mubo", "SocketTimeoutException")
        } else {
            if (error.localizedMessage != null) {
                Log.e("mubo", error.localizedMessage ?: "no message")
            }
        }
        completion(if (returnBool) false as T else null, Error(error.message))

    }
}
