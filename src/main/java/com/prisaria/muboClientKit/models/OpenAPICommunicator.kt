package com.prisaria.muboClientKit.models

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.MusicboxDescriptor

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * The API open to every client (no account needed): version check, musicbox discovery, guest and
 * user login, registration and password reset. Every request carries the app version header.
 */
class OpenAPICommunicator private constructor() {

    companion object {
        val shared = OpenAPICommunicator()
    }

    private var appVersion = ""

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            request.addHeader("X-App-Version", appVersion)
            chain.proceed(request.build())
        }
        .build()

    fun setAppVersion(version: String) {
        appVersion = version
    }

    /**
     * Completes with whether the app version set by setAppVersion is at least the server's
     * minClientVersion, compared part by part as numbers ("1.10.0" is above "1.9.2").
     */
    fun minClientVersion(completion: (Boolean?, Error?) -> Unit) {
        send("minClientVersion", null, completion) { body ->
            val minParts = JSONObject(body).getString("minClientVersion").split(".").map { it.toIntOrNull() ?: 0 }
            val parts = appVersion.split(".").map { it.toIntOrNull() ?: 0 }
            val diff = (0 until maxOf(parts.size, minParts.size))
                .map { parts.getOrElse(it) { 0 } - minParts.getOrElse(it) { 0 } }
                .firstOrNull { it != 0 } ?: 0
            diff >= 0
        }
    }

    /**
     * "location" is left out when from is null.
     */
    fun musicboxesInRange(radius: Float, from: GeoLoc?, completion: (List<MusicboxDescriptor>?, Error?) -> Unit) {
        send("musicboxesInRange", mapOf("radius" to radius, "location" to from), completion) { body ->
            gson.fromJson<List<MusicboxDescriptor>>(body, object : TypeToken<List<MusicboxDescriptor>>() {}.type)
        }
    }

    fun musicboxDescriptor(musicboxId: String, completion: (MusicboxDescriptor?, Error?) -> Unit) {
        send("musicbox/$musicboxId/descriptor", null, completion) { body ->
            gson.fromJson(body, MusicboxDescriptor::class.java)
        }
    }

    /**
     * Fails (Not Found_404) while the server knows no guest with this id; registerGuestUser
     * creates one.
     */
    fun requestGuestUserAuthorizationAccount(
        guestId: String,
        device: Device,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {
        send("authenticate/guest", mapOf("guestId" to guestId, "device" to device), completion) { body ->
            val json = JSONObject(body)
            ManagerAuthorizationAccount(json.getString("clientId"), json.getString("token"), guestId, null)
        }
    }

    fun registerGuestUser(guestId: String, completion: (Boolean?, Error?) -> Unit) {
        send("registerGuest", mapOf("guestId" to guestId), completion) { true }
    }

    fun requestUserAuthorizationAccount(
        mail: String,
        password: String,
        device: Device,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {
        send("authenticate/user", mapOf("mail" to mail, "password" to password, "device" to device), completion) { body ->
            val json = JSONObject(body)
            ManagerAuthorizationAccount(json.getString("clientId"), json.getString("token"), mail, password)
        }
    }

    /**
     * The guest's coins and purchases go over to the new user.
     */
    fun register(email: String, password: String, guestId: String, completion: (Boolean?, Error?) -> Unit) {
        send("register", mapOf("mail" to email, "password" to password, "guestId" to guestId), completion) { true }
    }

    fun requestPasswordResetForUserWithMail(mail: String, language: String, completion: (Boolean, Error?) -> Unit) {
        send<Boolean>("requestPasswordReset", mapOf("mail" to mail, "language" to language), { success, error ->
            completion(success == true, error)
        }) { true }
    }

    /**
     * GET without parameters, else POST them as JSON. A status other than 2xx completes with an
     * error built as message and code, e.g. "Not Found_404"; a body parse fails into handleFailure.
     */
    private fun <T> send(route: String, parameters: Map<String, Any?>?, completion: (T?, Error?) -> Unit, parse: (String) -> T) {
        val request = Request.Builder()
            .method(if (parameters == null) "GET" else "POST", parameters?.asJsonRequestBody())
            .url(MuboKitConfiguration.baseOpen(route))
            .build()

        // OkHttp runs these callbacks on its own background thread, so completion runs there too.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handleFailure(route, e, completion)
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    completion(null, Error("${response.message}_${response.code}"))
                    return
                }
                val result: T
                try {
                    result = parse(response.body!!.string())
                } catch (e: Exception) {
                    handleFailure(route, e, completion)
                    return
                }
                completion(result, null)
            }
        })
    }

    private fun <T> handleFailure(method: String, error: Throwable, completion: (T?, Error?) -> Unit) {
        Log.e("mubo", "failure in $method")
        if (error is SocketTimeoutException) {
            Log.e("mubo", "SocketTimeoutException")
        } else {
            Log.e("mubo", error.localizedMessage ?: "no message")
        }
        completion(null, Error(error.message))
    }

    private fun Map<*, *>.asJsonRequestBody(): RequestBody =
        gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())
}
