/*
 * Runs the Hue bridge connection screen, hosts a HuePreferenceFragment child and serves as the
 * SDK's listener. The SDK instance is created and the listener registered when the fragment is
 * constructed, and the listener is removed in onDestroy. On view creation it shows the selected
 * bridge, or reconnects with the IP and username saved in HueSharedPreferences; otherwise the
 * connect button starts a search. SDK callbacks drive the rest. Found access points open the
 * bridge picker, and an authentication request opens pushlink. A connection saves the credentials
 * and then opens room selection or refreshes the view. Errors close the progress dialog.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.HueBridgeSelectionActivity
import com.prisaria.musicbox.activities.SelectRoomsActivity
import com.prisaria.musicbox.databinding.ActivityHueSettingsBinding
import com.prisaria.musicbox.hue.HueSharedPreferences
import com.prisaria.musicbox.hue.PHPushlinkActivity
import com.prisaria.musicbox.hue.PHWizardAlertDialog
import com.prisaria.musicbox.services.HueController
import com.philips.lighting.hue.sdk.PHAccessPoint
import com.philips.lighting.hue.sdk.PHBridgeSearchManager
import com.philips.lighting.hue.sdk.PHHueSDK
import com.philips.lighting.hue.sdk.PHSDKListener
import com.philips.lighting.model.PHBridge
import com.philips.lighting.model.PHHueParsingError

class HueSettingsFragment : BaseBindingFragment<ActivityHueSettingsBinding>(), PHSDKListener {

    private lateinit var prefs: HueSharedPreferences

    private var phHueSDK = PHHueSDK.create()

    /**
     * Cleared by doBridgeSearch and set after the fallback scan, so a "bridge not found" error
     * triggers at most one IP-scan retry per search.
     */
    private var lastSearchWasIPScan: Boolean = false
    private lateinit var huePreferenceFragment: HuePreferenceFragment

    /**
     * Registration happens at construction, before any view exists, so callbacks that touch
     * binding or huePreferenceFragment assume the view and child are already set up.
     */
    init {
        phHueSDK.setAppName("Musicbox - mubo")
        phHueSDK.deviceName = Build.MODEL

        phHueSDK.notificationManager.registerSDKListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the screen after SelectRoomsActivity or the bridge picker returns, because
        // onBridgeConnected may have opened room selection without updating the view.
        if (phHueSDK.getSelectedBridge() != null) {
            updateView(phHueSDK.getSelectedBridge())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        phHueSDK.notificationManager.unregisterSDKListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityHueSettingsBinding.inflate(inflater, container, false)
        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)
        return binding.root
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Every attached child is cast to HuePreferenceFragment; any other child type throws
        // ClassCastException here.
        huePreferenceFragment = childFragment as HuePreferenceFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two setPadding calls together apply the top and bottom system-bar insets and keep
        // the side padding. Returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Setting the padding of the top inset to the app bar
            v.setPadding(v.paddingLeft, insets.top, v.paddingRight, v.paddingBottom)
            // Setting the padding of the bottom insets to the bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom)
            WindowInsetsCompat.CONSUMED
        }

        prefs = HueSharedPreferences.getInstance(Musicbox.appContext)

        val lastIpAddress = prefs.lastConnectedIPAddress
        val lastUsername = prefs.username


        if (phHueSDK.getSelectedBridge() != null) {
            updateView(phHueSDK.getSelectedBridge())
        } else if (lastIpAddress != null && lastIpAddress != "") {
            // Try to automatically reconnect to the last connected bridge.
            val lastAccessPoint = PHAccessPoint().apply {
                ipAddress = lastIpAddress
                username = lastUsername
            }

            // connect only reports back through the listener. The result arrives later in
            // onBridgeConnected, onAuthenticationRequired or onError, and until then the view
            // keeps its layout state.
            if (!phHueSDK.isAccessPointConnected(lastAccessPoint)) {
                phHueSDK.connect(lastAccessPoint)
            } else {
                updateView(null)
            }
        } else {
            updateView(null)
        }
    }

    /**
     * A non-null bridge shows the account box and a disconnect button and enables the preferences.
     * Null hides the box, greys out the preferences and makes the button start a search. The click
     * listener is replaced on each call, so the button always matches the last state drawn.
     */
    private fun updateView(connectedBridge: PHBridge?) {
        if (connectedBridge != null) {
            binding.accountInfoLayout.visibility = View.VISIBLE
            binding.accountNameTextView.text = connectedBridge.resourceCache.bridgeConfiguration.name
            binding.connectButton.text = getString(R.string.disconnectButtonTitle)
            binding.connectButton.setOnClickListener {
                // The saved IP and username are cleared first, so the next onViewCreated does not
                // reconnect automatically.
                prefs.lastConnectedIPAddress = null
                prefs.username = null

                HueController.shared.resetSettings()
                huePreferenceFragment.updateView()

                phHueSDK.disconnect(connectedBridge)
                phHueSDK.setSelectedBridge(null)
                // The disconnected state is drawn at once, without waiting for an SDK callback.
                updateView(null)
            }
            huePreferenceFragment.setEnabled(true)
            huePreferenceFragment.updateView()
        } else {
            huePreferenceFragment.setEnabled(false)
            binding.accountInfoLayout.visibility = View.GONE
            binding.connectButton.text = getString(R.string.connectButtonTitle)
            binding.connectButton.setOnClickListener {
                doBridgeSearch()
            }
        }
    }

    private fun doBridgeSearch() {
        lastSearchWasIPScan = false
        // The progress dialog stays open until onAccessPointsFound or an error branch in onError
        // closes it.
        PHWizardAlertDialog.getInstance().showProgressDialog(R.string.search_menu_title, context)
        // Service 1 is the bridge search service
        val sm = phHueSDK.getSDKService(1.toByte()) as? PHBridgeSearchManager
        sm?.search(true, true)
    }

    // PHSDKListener
    override fun onBridgeConnected(b: PHBridge, username: String?) {
        // The IP and username are persisted here; onViewCreated reads them for automatic
        // reconnects.
        phHueSDK.setSelectedBridge(b)
        prefs.lastConnectedIPAddress = b.resourceCache.bridgeConfiguration.ipAddress
        prefs.username = username
        PHWizardAlertDialog.getInstance().closeProgressDialog()
        HueController.shared.setup()

        // The UI work is posted to the activity's thread, and is skipped when the fragment has no
        // activity.
        activity?.runOnUiThread {
            if (HueController.shared.selectedRoomIds.isEmpty()) {
                val intent = Intent(context, SelectRoomsActivity::class.java).apply {
                    // The "hideBack" extra is passed to room selection opened after a connection
                    // that has no rooms chosen yet.
                    putExtra("hideBack", true)
                }
                startActivity(intent)
            } else {
                updateView(b)
            }
        }
    }

    override fun onParsingErrors(parsingErrorsList: List<PHHueParsingError>) {
        parsingErrorsList.forEach { error ->
            Log.e(TAG, "ParsingError : ${error.message}")
        }
    }

    override fun onAuthenticationRequired(accessPoint: PHAccessPoint?) {
        Log.w(TAG, "Authentication Required.")
        // Pushlink is started before the activity is shown, so the SDK is already waiting when the
        // user sees the prompt.
        phHueSDK.startPushlinkAuthentication(accessPoint)
        val intent = Intent(context, PHPushlinkActivity::class.java)
        startActivity(intent)
    }

    override fun onAccessPointsFound(accessPoints: MutableList<PHAccessPoint>) {
        Log.w(TAG, "Access Points Found. ${accessPoints.size}")

        PHWizardAlertDialog.getInstance().closeProgressDialog()
        if (accessPoints.isNotEmpty()) {
            // The SDK's shared list is replaced rather than appended to, so results from an
            // earlier search do not linger. An empty result only closes the dialog.
            phHueSDK.accessPointsFound.clear()
            phHueSDK.accessPointsFound.addAll(accessPoints)

            val intent = Intent(context, HueBridgeSelectionActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onError(code: Int, message: String?) {
        Log.e(TAG, "on Error Called : $code:$message")

        if (code == 22) {
            // No connection
            Log.w(TAG, "On No Connection")
        } else if (code == 1 || code == 1158) {
            // Authentication or pushlink authentication failed
            PHWizardAlertDialog.getInstance().closeProgressDialog()
        } else if (code == 46) {
            // Bridge not responding
            Log.w(TAG, "Bridge Not Responding . . . ")
            PHWizardAlertDialog.getInstance().closeProgressDialog()
            activity?.runOnUiThread {
                PHWizardAlertDialog.showErrorDialog(context, message, R.string.ok)
            }
        } else if (code == 1157) {
            // Bridge not found: retry once with an IP scan
            if (!lastSearchWasIPScan) {
                // The retry uses the instance returned by PHHueSDK.getInstance() and keeps it in
                // phHueSDK for later calls.
                phHueSDK = PHHueSDK.getInstance()
                val sm = phHueSDK.getSDKService(1.toByte()) as PHBridgeSearchManager
                // Trace: a search fails with 1157 while the flag is false, so this scan runs and
                // sets it. A second 1157 then takes the else branch and shows the error.
                sm.search(false, false, true)
                lastSearchWasIPScan = true
            } else {
                PHWizardAlertDialog.getInstance().closeProgressDialog()
                activity?.runOnUiThread {
                    PHWizardAlertDialog.showErrorDialog(context, message, R.string.ok)
                }
            }
        }
    }

    override fun onConnectionResumed(bridge: PHBridge) {
        // Skipped while the host activity is finishing.
        if (activity?.isFinishing == true) return
        Log.v(TAG, "onConnectionResumed" + bridge.resourceCache.bridgeConfiguration.ipAddress)

        val ip = bridge.resourceCache.bridgeConfiguration.ipAddress
        // Records the time of the last heartbeat for this bridge, keyed by its IP address.
        phHueSDK.lastHeartbeat[ip] = System.currentTimeMillis()
        // Remove the bridge from the disconnected access points
        (0 until phHueSDK.disconnectedAccessPoint.size)
            .filter { phHueSDK.disconnectedAccessPoint[it].ipAddress == ip }
            .asReversed()
            .forEach { phHueSDK.disconnectedAccessPoint.removeAt(it) }
    }

    override fun onConnectionLost(accessPoint: PHAccessPoint?) {
        Log.v(TAG, "onConnectionLost : ${accessPoint?.ipAddress}")
        // Adds the access point only if it is not already listed, so repeated losses of the same
        // one are stored once.
        if (!phHueSDK.disconnectedAccessPoint.contains(accessPoint)) {
            phHueSDK.disconnectedAccessPoint.add(accessPoint)
        }
    }

    override fun onCacheUpdated(cacheNotificationsList: List<Int?>?, bridge: PHBridge?) {
        Log.w(TAG, "On CacheUpdated")
    }

    companion object {
        val TAG = "mubo"
    }
}
