/*
 * Exchanges login details or a voter identity for an access token through the two authenticate
 * endpoints, and returns the result as an AuthorizationAccount through a callback.
 * requestAuthorizationAccount picks the endpoint by client type. Each private method builds a JSON
 * body and posts it with the shared lazily built client, which adds the same Bearer header to
 * every call. Answers arrive on OkHttp's callback thread, so completion runs off the main thread.
 * Transport and parse errors go through handleFailure, which logs them and passes null with an
 * Error.
 */
package com.prisaria.muboClientKit.models

import android.util.Base64
import android.util.Log

import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.Device

import java.io.IOException
import java.net.SocketTimeoutException

import kotlin.text.Charsets

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class MusicboxAuthorizationAPI private constructor() {

    companion object {
        /**
         * The only instance, since the constructor is private.
         */
        val shared = MusicboxAuthorizationAPI()

        /**
         * This runs after shared is built, but getToken is first reached through the lazy client,
         * so the native library is loaded before any native call.
         */
        init {
            System.loadLibrary("muboClientKitKeys")
        }

    }

    // Base64-encoded API token provided by the native library
    external fun getToken(): String
    private val client: OkHttpClient by lazy {

        // Runs once, on first use of client: the Base64 string is decoded with flag 0 (DEFAULT),
        // and the bytes are read as UTF-8 text.
        val okhttpToken = String( Base64.decode(getToken(), 0), Charsets.UTF_8)

        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // Added in the interceptor, so every request sent through this client carries the
                // same Bearer token.
                request.addHeader(
                    "Authorization",
                    "Bearer $okhttpToken"
                )
                chain.proceed(request.build())
            }
            .build()
    }

    fun requestAuthorizationAccount(
        pin: String?,
        clientType: MusicboxConnectionClientType,
        currentDevice: Device,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {

        // A voter without its own voterId is identified by the device id. A client type matching
        // neither branch sends nothing and never calls completion.
        if (clientType is MusicboxConnectionClientType.Voter) {
            requestVoterAuthorizationAccount(
                clientType.musicboxId,
                clientType.voterId ?: currentDevice.id,
                pin,
                currentDevice,
                completion
            )
        } else if (clientType is MusicboxConnectionClientType.Musicbox) {
            requestMusicboxAuthorizationAccount(
                clientType.username,
                clientType.password,
                currentDevice,
                completion
            )
        }

    }

    private fun requestMusicboxAuthorizationAccount(
        mail: String,
        password: String,
        currentDevice: Device,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {

        // Gson serialises the Device object as a nested JSON object inside the body.
        val body = mapOf(
            "clientType" to "musicboxAndroid",
            "device" to currentDevice,
            "mail" to mail,
            "password" to password
        ).asJsonRequestBody()

        val request = Request.Builder()
            .method("POST", body)
            .url(MuboKitConfiguration.baseGeneral("authenticate/musicbox"))
            .build()

        // enqueue returns at once, and the callbacks fire later on an OkHttp worker thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Error
                handleFailure("requestMusicboxAuthorizationAccount", e, false, completion)
            }

            override fun onResponse(call: Call, response: Response) {
                val token: String
                val id: String
                try {
                    // The body is parsed whatever the status code. Input that is not JSON, or that
                    // lacks "token" or "clientId", throws and is reported through handleFailure.
                    val responseBody = response.body!!.string()
                    val json = JSONObject(responseBody)
                    token = json.getString("token")
                    id = json.getString("clientId")
                } catch (e: java.lang.Exception) {
                    handleFailure("requestMusicboxAuthorizationAccount", e, false, completion)
                    return
                }
                // The account keeps the mail and password next to the token and id returned by the
                // server.
                val account = ManagerAuthorizationAccount(
                    id,
                    token,
                    mail,
                    password
                )
                completion(account, null)
            }
        })

    }

    private fun requestVoterAuthorizationAccount(
        musicboxId: String,
        voterId: String,
        pin: String?,
        currentDevice: Device,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {

        // Declared as var so the map can be replaced when a pin is given.
        var data = mapOf(
            "clientType" to "voterAndroid",
            "device" to currentDevice,
            "identifierForVendor" to voterId,
            "musicboxId" to musicboxId
        )

        if (pin != null) {
            // plus returns a new map, so "pin" is sent only when pin is non-null.
            data = data.plus(Pair("pin", pin))
        }

        val body = data.asJsonRequestBody()

        val request = Request.Builder()
            .method("POST", body)
            .url(MuboKitConfiguration.baseGeneral("authenticate/voter"))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Error
                handleFailure("requestVoterAuthorizationAccount", e, false, completion)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only a 200 answer is parsed. Any other answer becomes an Error named
                // message_code, e.g. "Unauthorized_401".
                if (response.code == 200) {
                    val token: String
                    val id: String
                    try {
                        val responseBody = response.body!!.string()
                        val json = JSONObject(responseBody)
                        token = json.getString("token")
                        id = json.getString("clientId")
                    } catch (e: Exception) {
                        handleFailure("requestVoterAuthorizationAccount", e, false, completion)
                        return
                    }

                    val account = VoterAuthorizationAccount(
                        id,
                        token,
                        musicboxId,
                        pin
                    )
                    completion(account, null)
                } else {
                    // The body is not read on this path, so closing the response frees its
                    // connection.
                    response.close()
                    completion(null, Error("${response.message}_${response.code}"))
                }

            }
        })


    }

    /**
     * Logs the failing method and the error, then reports it. With returnBool false, which both
     * callers here pass, the result is null.
     */
    private fun <T> handleFailure(
        method: String,
        error: Throwable,
        returnBool: Boolean = false,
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

    /**
     * Uses the shared gson from the core kit, so the body is sent as UTF-8 JSON.
     */
    private fun Map<*, *>.asJsonRequestBody(): RequestBody =
        gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())
}
