/*
 * Keeps the Hue settings and the reactor registered for them in MusicboxActionReactorsPipeline. A
 * single shared instance stores the selected room ids and an enabled flag in its own
 * SharedPreferences, and rebuilds the bridge access point from the last saved IP and username.
 * Enabling Hue or calling setup registers a HueMusicboxActionReactor for that access point after
 * removing any earlier one, and disabling removes it. Changing the selected rooms both saves them
 * and passes them to the live reactor.
 */
package com.prisaria.musicbox.services

import android.content.Context
import android.content.SharedPreferences
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.hue.HueSharedPreferences
import com.prisaria.musicbox.models.HueMusicboxActionReactor
import com.prisaria.musicbox.models.MusicboxActionReactorsPipeline
import com.philips.lighting.hue.sdk.PHAccessPoint

/**
 * A Controller for the Hue Light Bulbs
 */
class HueController {

    private var hueReactor: HueMusicboxActionReactor? = null
    val hueSharedPrefsKey = "com.prisaria.hueSharedPrefsKey"
    val selectedRoomIdsSharedPrefsKey = "com.prisaria.selectedRoomIds"
    val isHueEnabledUserSharedPrefsKey = "com.prisaria.isHueEnabled"

    val context: Context
        get() = Musicbox.appContext
    /**
     * Both fields are read when the shared instance is created, so Musicbox.appContext must be set
     * before HueController.shared is first used.
     */
    private var huePrefs: HueSharedPreferences = HueSharedPreferences.getInstance(context)
    private var sharedPref: SharedPreferences = context.getSharedPreferences(hueSharedPrefsKey, Context.MODE_PRIVATE)

    fun getLastAccessPoint(): PHAccessPoint? {
        val lastIp = huePrefs.lastConnectedIPAddress
        val lastUsername = huePrefs.username

        // An absent or empty IP means no bridge was saved. The username is copied even if it is
        // null.
        if (lastIp != null && lastIp != "") {
            val lastAccessPoint = PHAccessPoint()
            lastAccessPoint.ipAddress = lastIp
            lastAccessPoint.username = lastUsername

            return lastAccessPoint
        }
        return null
    }

    /**
     * True if a Hue bridge access point has been saved.
     */
    val isConfigured: Boolean
        get() {
            return getLastAccessPoint() != null
        }

    var selectedRoomIds: ArrayList<String>
        get() {
            // The ids are stored as a string set, so duplicates are dropped and their order is not
            // kept. Each read returns a new list.
            val roomIds = sharedPref.getStringSet(selectedRoomIdsSharedPrefsKey, null)
            if (roomIds != null) {
                return ArrayList(roomIds!!.toList())
            } else {
                return arrayListOf()
            }
        }
        set(newRoomIds) {
            val editor = sharedPref.edit()
            val roomIds = hashSetOf<String>()
            roomIds.addAll(newRoomIds)
            editor.putStringSet(selectedRoomIdsSharedPrefsKey, roomIds)
            editor.apply()

            this.hueReactor?.setRoomIdsToAffect(newRoomIds)
        }

    var isHueEnabled: Boolean
        get() {
            // Defaults to true when the flag has never been stored.
            return sharedPref.getBoolean(isHueEnabledUserSharedPrefsKey, true)
        }
        set(isEnabled) {
            val editor = sharedPref.edit()
            editor.putBoolean(isHueEnabledUserSharedPrefsKey, isEnabled)
            editor.apply()
            // Enabling with no saved access point only stores the flag. Otherwise any current
            // reactor is swapped for a new one that targets the saved rooms.
            if (isEnabled) {
                if (getLastAccessPoint() != null) {
                    this.hueReactor?.let { MusicboxActionReactorsPipeline.shared.removeReactor(it) }
                    hueReactor = HueMusicboxActionReactor(getLastAccessPoint()!!)
                    hueReactor!!.setRoomIdsToAffect(this.selectedRoomIds)
                    MusicboxActionReactorsPipeline.shared.addReactor(this.hueReactor!!)
                }
            } else {
                if (this.hueReactor != null) {
                    MusicboxActionReactorsPipeline.shared.removeReactor(this.hueReactor!!)
                    this.hueReactor = null
                }
            }
        }

    /**
     * Remove anything related to Hue that is stored in the user preferences.
     */
    fun resetSettings() {
        val editor = sharedPref.edit()
        editor.remove(this.selectedRoomIdsSharedPrefsKey)
        // This setter applies its own edit first and unregisters the reactor. This editor's
        // removal of the same key is applied afterwards, so the flag ends up absent and reads back
        // as the default.
        this.isHueEnabled = false
        editor.remove(this.isHueEnabledUserSharedPrefsKey)
        editor.apply()
    }

    /**
     * Registers the Hue reactor if Hue is enabled and configured.
     */
    fun setup() {
        setupReactor()
    }

    private fun setupReactor() {
        // Replaces the reactor of an earlier call, so that each event reaches the bridge once.
        this.hueReactor?.let { MusicboxActionReactorsPipeline.shared.removeReactor(it) }
        if (this.isHueEnabled && getLastAccessPoint() != null) {
            hueReactor = HueMusicboxActionReactor(getLastAccessPoint()!!)
            this.hueReactor!!.setRoomIdsToAffect(this.selectedRoomIds)
            MusicboxActionReactorsPipeline.shared.addReactor(this.hueReactor!!)
        }
    }

    companion object {
        /**
         * Created on first access to HueController.shared.
         */
        val shared = HueController()
    }
}
