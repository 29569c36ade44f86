package com.prisaria.musicbox

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat

// Diese Klasse öffnet Weiterleitungen im eingebetteten Browser.
// Im Bedarfsfall wird ein System-Browser geöffnet.
class InAppBrowserManager(var activity: Activity) {
    private var mClient: CustomTabsClient? = null
    private var mCustomTabsSession: CustomTabsSession? = null
    private var customTabsIntent: CustomTabsIntent? = null

    /**
     * Once connected, this warms up the browser and opens the session that later intents are built
     * with. Until then mCustomTabsSession stays null.
     */
    private val mCustomTabsServiceConnection: CustomTabsServiceConnection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            mClient = client
            mClient?.warmup(0L)
            mCustomTabsSession = mClient?.newSession(null)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the client is cleared; the session from the old connection is still passed to
            // later builders.
            mClient = null
        }
    }

    /**
     * Opens a given URL in a browser. First, it tries to open it using a Custom Tabs Intent.
     * If that fails, it tries to open it using a VIEW Intent. If both fail, it shows an alert.
     *
     * @param urlString The URL to be opened.
     */
    fun openUrlInBrowser(urlString: String) {
        // The intent is rebuilt on every call, so it uses whatever session exists at that moment.
        // A null session is accepted.
        customTabsIntent = CustomTabsIntent.Builder(mCustomTabsSession)
                .setToolbarColor(ContextCompat.getColor(activity, R.color.orange))
                .setShowTitle(true)
                .build()

        // check if the Custom Tabs Intent has a target package
        if (customTabsIntent!!.intent.getPackage() != null) {
            try {
                customTabsIntent!!.launchUrl(activity, Uri.parse(urlString))
            } catch (exception: ActivityNotFoundException) {
                tryToOpenUrlWithoutCustomTabsIntent(urlString)
            }
        } else {
            tryToOpenUrlWithoutCustomTabsIntent(urlString)
        }
    }

    /**
     * Attempts to open a given URL using a VIEW Intent. If no app can handle this Intent,
     * it shows an alert.
     *
     * @param url The URL to be opened.
     */
    private fun tryToOpenUrlWithoutCustomTabsIntent(url: String) {
        val customTabIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Checking for a handler first avoids ActivityNotFoundException from startActivity. An
        // empty result shows the alert instead.
        val resolveInfoList =  activity.packageManager.queryIntentActivities(customTabIntent, 0)
        if (resolveInfoList.size > 0) {
            activity.startActivity(customTabIntent);
        } else {
            showNoBrowserOnDeviceAlert()
        }
    }

    /**
     * Shows an alert dialog indicating that no browser is available on the device.
     */
    private fun showNoBrowserOnDeviceAlert() {
        val alertDialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
        alertDialogBuilder.setTitle(activity.getString(R.string.no_browser_on_device_alert_title))
        alertDialogBuilder.setMessage(activity.getString(R.string.no_browser_on_device_alert_message))
        // A null listener means the button just dismisses the dialog.
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok), null)
        alertDialogBuilder.show()
    }
}
