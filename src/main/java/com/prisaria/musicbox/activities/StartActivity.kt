/*
 * Hosts the navigation graph as the app's entry screen and runs the startup steps around it.
 * onCreate drops duplicate launcher starts and wires navigation and edge-to-edge insets. It then
 * shows any incoming message, starts the first-run welcome screen, runs the server version check
 * and looks up a dynamic link, publishing results through the view model's hasMessage and
 * magicLink. As BackgroundManager's delegate it stops the foreground service and shows popups on
 * returning to the foreground. It also passes a granted location permission on to the musicbox
 * selection fragment.
 */
package com.prisaria.musicbox.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.ViewGroup

import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration

import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.prisaria.muboClientKit.models.BackgroundManager
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.WordpressPopupDisplayer
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.musicbox_selection.MusicboxSelectionFragment

class StartActivity : AppCompatActivity(), BackgroundManager.BackgroundManagerDelegate {
	private lateinit var appBarConfiguration: AppBarConfiguration
	private lateinit var navController: NavController

	private val model: StartActivityViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// prevents starting an additional instance of StartActivity from the launcher when it is not the task root
		if (!isTaskRoot) {
			// Only a launcher MAIN intent is dropped; other intents reaching a non-root instance
			// still proceed.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
				finish()
				return
			}
		}

		setContentView(R.layout.activity_start)

		val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
		navController = navHostFragment.navController
		// No drawer layout is used, and a failed navigateUp yields false so onSupportNavigateUp
		// can defer to the superclass.
		appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
			.setOpenableLayout(null)
			.setFallbackOnNavigateUpListener { false }
			.build()

		// setup status bar
		enableEdgeToEdge()
		val wic = WindowCompat.getInsetsController(window, window.decorView)
		wic.isAppearanceLightStatusBars = false // -> set light text for dark background

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.nav_host_fragment)) { v, insets ->
			val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			// Apply the system bar insets as top and bottom margin of the view
			v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
				topMargin = systemBarsInsets.top
				bottomMargin = systemBarsInsets.bottom
			}

			// Consuming the insets keeps them from reaching child views, since the margins already
			// keep content clear of the system bars.
			WindowInsetsCompat.CONSUMED
		}

		if (intent.hasExtra("message")) {
			// hasMessage is true from here until the dialog's final callback resets it.
			model.hasMessage.postValue(true)
			AlertDialogHelper.showDialog(
				this@StartActivity,
				getString(R.string.common_alert_title_info),
				intent.getStringExtra("message"),
				null
			) {
				model.hasMessage.postValue(false)
			}
		} else {
			model.hasMessage.postValue(false)
		}

		try {
			// A failure to update the security provider is swallowed so startup continues
			// regardless.
			ProviderInstaller.installIfNeeded(this)
		} catch (_: Exception) {
			// ignored
		}

		showWelcomeScreen()

		startWithCheckup()

		// Registering here makes this activity receive onBecameForeground and onBecameBackground.
		Musicbox.backgroundManager.delegate = this

		//region FirebaseDynamicLinks.getInstance

		FirebaseDynamicLinks.getInstance()
			.getDynamicLink(intent)
			.addOnSuccessListener(this) { pendingDynamicLinkData ->
				// Get deep link from result (may be null if no link is found)
				var deepLink: Uri? = null
				if (pendingDynamicLinkData != null) {
					deepLink = pendingDynamicLinkData.link

					if (deepLink != null) {
						// Only a non-null link is posted, so magicLink is never set to null here.
						model.magicLink.postValue(deepLink)
					}
				}
			}

		//endregion
	}

	override fun onSupportNavigateUp(): Boolean {
		return navController.navigateUp() || super.onSupportNavigateUp()
	}

	/**
	 *
	 * Show welcome-screen on first start of app.
	 *
	 */
	private fun showWelcomeScreen() {
		Thread {
			// Preferences are read off the main thread; only starting the activity is posted back
			// to the UI thread.
			val settings = PreferenceManager.getDefaultSharedPreferences(baseContext)
			// The flag defaults to true, so the welcome screen appears on the first launch and not
			// again while the flag stays false.
			if (settings.getBoolean("firstStart", true)) {
				val intent = Intent(this, WelcomeActivity::class.java)
				runOnUiThread { startActivity(intent) }

				with(settings.edit()) {
					putBoolean("firstStart", false)
					apply()
				}
			}
		}.start()
	}

	/**
	 *
	 * Show 'outdated' or 'server offline' view when necessary.
	 *
	 */
	private fun startWithCheckup() {
		isClientVersionHighEnough { isClientVersionHighEnough, error ->
			if (error != null || isClientVersionHighEnough == null) {
				Log.w("mubo", "Server seems to be offline")
				this@StartActivity.showServerOfflineViewController()
			} else if (isClientVersionHighEnough) {
				// continue and load player
			} else {
				this@StartActivity.showNeedsUpdateViewController()
			}
		}
	}

	private fun isClientVersionHighEnough(completion: (isClientVersionHighEnough: Boolean?, error: Error?) -> Unit) {
		OpenAPICommunicator.shared.minClientVersion { isHighEnough, error ->
			if (error != null) {
				completion(null, error)
				return@minClientVersion
			}
			completion(isHighEnough, error)
		}
	}

	private fun showServerOfflineViewController() {
		val intent = Intent(this, ServerOfflineActivity::class.java)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(intent)
	}

	private fun showNeedsUpdateViewController() {
		val intent = Intent(this, UpdateRequiredActivity::class.java)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(intent)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		// permissions and grantResults are parallel arrays, matched by index.
		for (i in permissions.indices) {
			val permission = permissions[i]
			val grantResult = grantResults[i]
			if (permission == Manifest.permission.ACCESS_FINE_LOCATION && grantResult == PackageManager.PERMISSION_GRANTED) {
				// connect to musicbox when user gave us location permission
				val currentFragment = this.currentFragment

				(currentFragment as? MusicboxSelectionFragment)?.locationManager?.connect()
			}
		}
	}

	private val currentFragment: Fragment?
		get() {
			val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
			// The nav host's primary navigation fragment is the destination currently shown.
			return navHostFragment?.childFragmentManager?.primaryNavigationFragment
		}

	override fun onBecameForeground() {

		// runCatching discards any exception from stopping the service or showing popups, so such
		// a failure is ignored.
		runCatching {
			Musicbox.stopForegroundService()

			WordpressPopupDisplayer.shared.showBlockAppPopopIfNeeded { result: Boolean ->
				if (result == false) {
					WordpressPopupDisplayer.shared.showAppNewsPopopIfNeeded()
				}
			}
		}
	}

	override fun onBecameBackground() {
	}
}
