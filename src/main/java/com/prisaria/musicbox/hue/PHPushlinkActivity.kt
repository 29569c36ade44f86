/*
 * Shows the push-link screen and listens to the Hue SDK notification manager for as long as the
 * activity exists. It closes itself on the first bridge connection it is told about. Every other
 * SDK callback is empty, so an error or a lost connection leaves the screen open until the user
 * leaves it.
 */
package com.prisaria.musicbox.hue

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prisaria.musicbox.R
import com.philips.lighting.hue.sdk.PHAccessPoint
import com.philips.lighting.hue.sdk.PHHueSDK
import com.philips.lighting.hue.sdk.PHSDKListener
import com.philips.lighting.model.PHBridge
import com.philips.lighting.model.PHHueParsingError

/**
 * Asks the user to press the bridge's link button while push-link authentication runs, and closes once the bridge is connected.
 */
class PHPushlinkActivity : AppCompatActivity(), PHSDKListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pushlink)
        title = ""
        // Registered here and removed in onDestroy, so the SDK stops calling the activity once it
        // is destroyed.
        PHHueSDK.getInstance().notificationManager.registerSDKListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PHHueSDK.getInstance().notificationManager.unregisterSDKListener(this)
    }

    override fun onBridgeConnected(bridge: PHBridge, username: String?) {
        // Finishing leads to onDestroy, which unregisters the listener.
        finish()
    }

    override fun onParsingErrors(parsingErrors: List<PHHueParsingError>) {}
    override fun onAuthenticationRequired(accessPoint: PHAccessPoint?) {}
    override fun onAccessPointsFound(accessPoints: List<PHAccessPoint>) {}
    override fun onError(code: Int, message: String?) {}
    override fun onConnectionResumed(bridge: PHBridge) {}
    override fun onConnectionLost(accessPoint: PHAccessPoint?) {}
    override fun onCacheUpdated(notifications: List<Int>?, bridge: PHBridge?) {}
}
