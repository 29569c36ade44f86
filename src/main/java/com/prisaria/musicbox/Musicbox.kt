/*
 * Keeps app-wide state in a companion object that onCreate fills: the application context, the
 * background manager and logging destinations. Most helpers read appContext, so they work only
 * after onCreate has run. Identity builds up in steps: currentDevice uses voterOrGuestId, which
 * prefers the user snapshot's id and otherwise falls back to guestId, taken from ANDROID_ID or, on
 * older systems, from a hash kept in storedAndroidId. The source list and the device description
 * are rebuilt on each access.
 */
package com.prisaria.musicbox

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager

import com.prisaria.audiusAPI.AudiusController
import com.prisaria.muboClientKit.logger.ConsoleDestination
import com.prisaria.muboClientKit.logger.Log
import com.prisaria.muboClientKit.models.BackgroundManager
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.musicbox.models.AudioPlayer
import com.prisaria.musicbox.models.UserInfoStorage
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.models.VideoPlayer
import com.prisaria.musicbox.services.SpotifyController

import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.util.Date
import kotlin.math.ceil

class Musicbox : Application() {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws because it is lateinit.
         */
        lateinit var appContext: Context

        lateinit var backgroundManager: BackgroundManager

        val audioPlayer get() = AudioPlayer.shared
        val videoPlayer get() = VideoPlayer.shared

        /**
         * Spotify and Audius are added only while connected and YouTube always comes last, so with
         * only Audius connected the list is Audius, YouTube.
         */
        val supportedSources: List<MediaItemSourceType> get() {
            val sourceList = mutableListOf<MediaItemSourceType>()
            if (SpotifyController.shared.isConnectedWithSpotify) {
                sourceList.add(MediaItemSourceType.Spotify)
            }
            if (AudiusController.shared.isConnectedWithAudius()) {
                sourceList.add(MediaItemSourceType.Audius)
            }
            sourceList.add(MediaItemSourceType.YouTube)
            return sourceList
        }

        /**
         * Opened on first use, which needs appContext; the file carries the same name as the
         * Boolean key stored in it.
         */
        private val sharedPreferencesLazy: SharedPreferences by lazy {
            appContext.getSharedPreferences("USER_DEFAULTS_ALREADY_ASKED_FOR_USERNAME_KEY", Context.MODE_PRIVATE)
        }

        val sharedPreferences: SharedPreferences get() {
            return sharedPreferencesLazy
        }
        /**
         * True only when the flag is false or unset and the username is empty; after
         * setAlreadyAskUserToSetUsername(true) it stays false whatever the username.
         */
        fun shouldAskUserToSetUsername(): Boolean {
            return !sharedPreferences.getBoolean("USER_DEFAULTS_ALREADY_ASKED_FOR_USERNAME_KEY", false) && UserInfoStorage.shared.username.isEmpty()
        }

        fun setAlreadyAskUserToSetUsername(alreadyAskUserToSetUsername: Boolean) {
            with(sharedPreferences.edit()) {
                putBoolean("USER_DEFAULTS_ALREADY_ASKED_FOR_USERNAME_KEY", alreadyAskUserToSetUsername)
                apply()
            }
        }

        /**
         * Only guestId reads and writes this, and only below API 26.
         */
        private var storedAndroidId: String? by SharedPreferencesDelegate("androidId", null)

        /**
         * Multiplies by display density and rounds up: 10 dp at density 2.75 gives 27.5, returned
         * as 28.
         */
        fun pxForDp(dp: Int): Int {
            val windowMgr = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowMgr.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            return ceil(dp * outMetrics.density).toInt()
        }

        fun isClientVersionHighEnough(completion: ((Boolean, Error?) -> Unit)) {
           OpenAPICommunicator.shared.minClientVersion { isHighEnough, error ->
               if (error != null) {
                   completion(false, error)
               } else {
                   completion(true, error)
               }
           }
        }

        /**
         * Prefers the device name from global settings and falls back to the model string when
         * that setting is absent.
         */
        private fun getDeviceName(): String {
          return Settings.Global.getString(appContext.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL
        }

        val voterOrGuestId: String get() {
            return (UserSnapshotManager.userSnapshot.value)?.id ?: guestId
        }

        val guestId: String get() {
            return when {
                // From API 26 the secure ANDROID_ID is used directly; earlier versions hash once
                // and reuse storedAndroidId, so later reads return the same value.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    Settings.Secure.getString(
                        appContext.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )!!
                }

                else ->{
                    if (storedAndroidId == null) {
                            // The millisecond timestamp makes the input differ even between
                            // devices with the same name.
                            storedAndroidId = md5Hash("${Date().time}_${getDeviceName()}")
                    }
                    storedAndroidId!!
                }
            }
        }

        val currentDevice: Device get() {
            return Device(
              id = voterOrGuestId,
              name = getDeviceName(),
              platformType = "Android",
              platformInfo = "${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT}"
            )
        }

        fun createConnectConnectToMusicboxLink(musicboxId: String): URL {
            return URL("https://link.example" + "?musicboxId=$musicboxId")
        }

        /**
         * Start and stop both go through startService and differ only in the action string.
         */
        fun startForegroundService() {
            val startIntent = Intent(appContext, ForegroundService::class.java)
            startIntent.action = "STARTFOREGROUND_ACTION"
            appContext.startService(startIntent)
        }

        fun stopForegroundService() {
            val startIntent = Intent(appContext, ForegroundService::class.java)
            startIntent.action = "STOPFOREGROUND_ACTION"
            appContext.startService(startIntent)
        }

        /**
         * BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads with zeros
         * to 32 hex digits so leading zero bytes are kept.
         */
        fun md5Hash(str: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(str.toByteArray(Charsets.UTF_8))
            return String.format("%032x", BigInteger(1, digest))
        }
    }

    init {
        MuboKitConfiguration.baseUrlEndpoint = "https://api-server.example"
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the companion helpers that read appContext work from here on.
        appContext = applicationContext

        AudiusController.shared.setup(applicationContext)
        backgroundManager = BackgroundManager(this)

        val consoleDestination = ConsoleDestination()

        Log.addDestination(consoleDestination)

        val firebaseLogDestination = FirebaseLogDestination()

        Log.addDestination(firebaseLogDestination)

        // Only the part before the first "-" is reported as the app version
        OpenAPICommunicator.shared.setAppVersion("1.8.7".split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
    }
}
