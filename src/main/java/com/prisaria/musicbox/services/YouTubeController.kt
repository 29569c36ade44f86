/*
 * Manages Google sign-in and the YouTube OAuth session behind a single shared instance held in the
 * companion object. Sign-in runs through the Google client, and setupSession exchanges the
 * account's server auth code for a session, saves it and then calls setup. Sessions are stored as
 * JSON in private SharedPreferences and loaded at construction. Every save passes through the
 * youTubeSession setter, which pushes the access token into the Youtube client. setup either keeps
 * a session with enough lifetime left or refreshes it, then sets isSetupFinished, which fires
 * setupFinishedDelegate; a timer keeps refreshing afterwards.
 */
package com.prisaria.musicbox.services

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.prisaria.musicbox.Musicbox
import com.prisaria.youtubeAPI.Youtube
import com.prisaria.youtubeAPI.models.YouTubeSession
import org.json.JSONObject
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class YouTubeController private constructor() {
    // Notifies the delegate before the new value is stored.
    var isSetupFinished = false
        set(value) {
            setupFinishedDelegate?.invoke()
            field = value
        }

    var setupFinishedDelegate: (() -> Unit)? = null
        set(value) {
            if (value != null && isSetupFinished) {
                value()
            }
            field = value
        }

    var youTubeSession: YouTubeSession? = null
        set(value) {
            // Assigning null leaves the client's existing access token in place.
            if (value != null) {
                youtube.accessToken = value.accessToken
            }
            field = value
        }

    /**
     * The init block below runs after this initializer because it is declared later, so the
     * youTubeSession setter never sees an uninitialized client.
     */
    var youtube = Youtube()
    private val YOUTUBE_SESSION_KEY = "youTubeSession"
    private val YouTube_PREF_KEY = "youTube_pref"
    private val tokenRefreshTimer = Timer()

    private val context: Context
        get() = Musicbox.appContext

    // Configure sign-in to request the user's ID, email address, and basic profile. ID and
    // basic profile are included in DEFAULT_SIGN_IN.
    private val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope("https://www.googleapis.com/auth/youtube.readonly"))
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
    /**
     * Built when the shared instance is created, so Musicbox.appContext must already be set by
     * then.
     */
    private val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(Musicbox.appContext, gso)

    fun getAccount(): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(Musicbox.appContext)
    }

    fun getSignInIntent(): Intent {
        return mGoogleSignInClient.signInIntent
    }

    fun revokeAccess() {
        mGoogleSignInClient.revokeAccess()
    }

    fun isConnectedWithYoutube(): Boolean {
        return getAccount() != null
    }

    fun setup() {
        val currentSession = youTubeSession
        if (currentSession == null) {
            isSetupFinished = true
            return
        }

        val now = Date().time
        // A missing expiration date becomes 0 below, so the remaining time is negative and the
        // session is refreshed.
        val expirationDate = currentSession.expirationDate?.time

        // A valid session is kept only if more than 2,700,000 ms (45 minutes) remain. For example,
        // expiry 50 minutes ahead keeps it, while 30 minutes ahead triggers a refresh.
        if (youTubeSession != null &&
            youTubeSession!!.isValid &&
            (((expirationDate ?: 0) - now) > 2700000)) {
            isSetupFinished = true
            startRefreshTimer()
        } else {
            youTubeSession?.let {
                // With no handler, this callback runs on whatever thread the Youtube client
                // reports on.
                refreshToken(it, null) { youTubeSession, error ->
                    if (error == null && youTubeSession != null) {
                        saveSession(youTubeSession)
                        isSetupFinished = true
                        startRefreshTimer()
                    } else {
                        // Setup is marked finished even on failure, so waiting delegates still
                        // run, but no refresh timer is started.
                        isSetupFinished = true
                    }
                }
            }
        }
    }

    private fun startRefreshTimer() {
        val mainHandler = Handler(Looper.getMainLooper())

        // The task runs on the Timer's own thread and posts the refresh to the main looper. Both
        // the first delay and the period are 3,600,000 × 0.75 = 2,700,000 ms.
        tokenRefreshTimer.scheduleAtFixedRate(object: TimerTask() {
                override fun run() {
                    mainHandler.post(Runnable {
                        youTubeSession?.let {
                            refreshToken(it, null) { youTubeSession, error ->
                                if (error != null) {
                                    Log.e("mubo", error.localizedMessage)
                                } else if (youTubeSession != null){
                                    saveSession(youTubeSession)
                                }
                            }
                        }
                    })
                }
            },
            (3600000 * 0.75).toLong(), (3600000 * 0.75).toLong())
    }

    fun setupSession(
        account: GoogleSignInAccount,
        callbackHandler: Handler,
        completion: (youTubeSession: YouTubeSession?, error: Error?) -> Unit) {
        // A server auth code is present only because the sign-in options request one.
        val authCode = account.serverAuthCode
        if (authCode != null) {
            youtube.exchangeAuthorizationCode(authCode) { youTubeSession, error ->
                if (error != null ) {
                    callbackHandler.post { completion(null, Error(error.localizedMessage)) }
                } else if (youTubeSession != null) {
                    youTubeSession.creationDate = Date()
                    saveSession(youTubeSession)
                    // Runs setup with the new session, which in turn decides whether to start the
                    // refresh timer.
                    setup()
                    callbackHandler.post { completion(youTubeSession, null) }
                } else {
                    callbackHandler.post { completion(null, Error("No session returned")) }
                }
            }
        } else {
            callbackHandler.post { completion(null, Error("No server auth code")) }
        }
    }

    fun refreshToken(youTubeSession: YouTubeSession, callbackHandler: Handler?, completion: (youTubeSession: YouTubeSession?, error: Error?) -> Unit) {
        youtube.refreshToken(youTubeSession.refreshToken) { newSession, refreshError ->
            if (refreshError != null || newSession == null) {
                val error = refreshError ?: Error("No session returned")
                if (callbackHandler != null) {
                    callbackHandler.post {
                        completion(null, error)
                    }
                } else {
                    completion(null, error)
                }
            } else if (newSession != null) {
                // The refreshed session gets the old refresh token copied onto it so that later
                // refreshes can use it again.
                newSession.refreshToken = youTubeSession.refreshToken
                newSession.creationDate = Date()
                // Saving also replaces youTubeSession and the client's access token before
                // completion runs.
                saveSession(newSession)
                if (callbackHandler != null) {
                    callbackHandler.post {
                        completion(newSession, null)
                    }
                } else {
                    completion(newSession, null)
                }
            }
        }
    }

    internal fun saveSession(youTubeSession: YouTubeSession) {
        val sharedPreferences = context.getSharedPreferences(YouTube_PREF_KEY, Context.MODE_PRIVATE)

        val edit = sharedPreferences.edit()

        // Convert youTubeSession to JSONString
        val jsonObject = JSONObject()
        jsonObject.put("access_token", youTubeSession.accessToken)
        jsonObject.put("refresh_token", youTubeSession.refreshToken)
        jsonObject.put("expires_in", youTubeSession.expiresIn)
        jsonObject.put("token_type", youTubeSession.tokenType)
        jsonObject.put("scope", youTubeSession.scope)
        // A null creation date leaves this key out, because JSONObject.put with a null value
        // removes the mapping. readSession checks for the key with has().
        jsonObject.put("creation_date_timestamp", youTubeSession.creationDate?.time)

        edit.putString(YOUTUBE_SESSION_KEY, jsonObject.toString())
        // apply writes to disk asynchronously, but the in-memory preferences update at once.
        edit.apply()

        this.youTubeSession = youTubeSession
    }

    private fun readSession(): YouTubeSession? {
        val sharedPreferences = context.getSharedPreferences(YouTube_PREF_KEY, Context.MODE_PRIVATE)

        // No stored string means no session, and setup then finishes immediately.
        val sessionString = sharedPreferences.getString(YOUTUBE_SESSION_KEY, null) ?: return null

        // Convert sessionString back to YouTubeSession
        val jsonObject = JSONObject(sessionString)
        // getString and getLong throw JSONException if a required key is missing.
        val accessToken = jsonObject.getString("access_token")
        val refreshToken = if(jsonObject.has("refresh_token"))  jsonObject.getString("refresh_token")  else null
        val expiresIn = jsonObject.getLong("expires_in")
        val tokenType = jsonObject.getString("token_type")
        val scope = jsonObject.getString("scope")
        val timestamp = if (jsonObject.has("creation_date_timestamp")) Date().run {time = jsonObject.getLong("creation_date_timestamp"); this} else null

        // A stored session without a refresh token is treated as if there were no stored session.
        return if (refreshToken != null) {
            YouTubeSession(accessToken, expiresIn, tokenType, scope, refreshToken, timestamp)
        } else {
            null
        }
    }

    companion object {
        /**
         * The constructor is private, so this is where instances come from.
         */
        var shared = YouTubeController()
    }

    init {
        // Restores the persisted session on construction and passes its access token to the
        // Youtube client through the setter.
        youTubeSession = readSession()
    }
}
