/*
 * These Robolectric tests check the app's start. Each one launches StartActivity through
 * AppDriver.launch. Activities that the start only records as started are then built with
 * AppDriver.open and their screens inspected. The tests cover the offline and update gates, the
 * first-start tour, the web popup for each locale and on return to the foreground, box selection
 * by list and map with and without a location, and typed stored settings.
 */
package com.prisaria.musicbox

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.AppDriver.boxNames
import com.prisaria.musicbox.AppDriver.launch
import com.prisaria.musicbox.AppDriver.location
import com.prisaria.musicbox.AppDriver.open
import com.prisaria.musicbox.AppDriver.shownTexts
import com.prisaria.musicbox.AppDriver.startedActivities
import com.prisaria.musicbox.AppDriver.startedActivity
import com.prisaria.musicbox.AppDriver.tap
import com.prisaria.musicbox.AppDriver.tapText
import com.prisaria.musicbox.AppDriver.waitUntil
import com.prisaria.musicbox.activities.ServerOfflineActivity
import com.prisaria.musicbox.activities.SimpleWebViewActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.activities.UpdateRequiredActivity
import com.prisaria.musicbox.activities.WelcomeActivity
import com.prisaria.musicbox.musicbox_selection.MusicboxSelectionMapFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The start and jobs 1-4: version check, intro tour, web popup, the musicbox selection. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * This hint text appears when no box is listed.
     */
    private fun hint(a: android.app.Activity) = a.findViewById<View>(R.id.hintTextView)

    /** The seed's public boxes as listed (other tests may add boxes to the shared server). */
    private fun seedBoxes(a: android.app.Activity) = boxNames(a).filter { it == "Cafe Central" || it == "Club Locked" }

    @Test
    fun startListsTheServersBoxes() {
        val a = launch()
        // The two seed boxes must appear in this order.
        assertEquals(listOf("Cafe Central", "Club Locked"), seedBoxes(a))
        assertFalse(hint(a).isShown)
        val started = startedActivities()
        // The list of started activities is passed as the failure message, so a failure shows what
        // did start.
        assertFalse(started.toString(), "ServerOfflineActivity" in started || "UpdateRequiredActivity" in started)
    }

    @Test
    fun versionCheck() {
        // Port 1 cannot be reached, so the app opens the offline screen. The list never arrives,
        // so launch must not wait for it.
        launch(waitForList = false, before = { MuboKitConfiguration.baseUrlEndpoint = "https://api-server.example:1" })
        val offline = open(ServerOfflineActivity::class.java, startedActivity(ServerOfflineActivity::class.java))
        tapText(offline.window.decorView, "Retry")
        // Gives the failing retry half a second before checking that the offline screen stays
        // open.
        Thread.sleep(500)
        waitUntil { true }
        assertFalse(offline.isFinishing) // still unreachable
        // Once the endpoint is valid again, the next Retry reaches the server and the offline
        // screen finishes.
        MuboKitConfiguration.baseUrlEndpoint = "https://api-server.example"
        tapText(offline.window.decorView, "Retry")
        waitUntil("the offline screen to close") { offline.isFinishing }

        // An old reported app version makes the start open the update screen.
        launch(before = { OpenAPICommunicator.shared.setAppVersion("0.9.12") })
        val update = open(UpdateRequiredActivity::class.java, startedActivity(UpdateRequiredActivity::class.java))
        tapText(update.window.decorView, update.getString(R.string.update_action_title))
        val store = shadowOf(update).nextStartedActivity
        // The update action must open the store page for the app's own package.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.prisaria.musicbox", store.action to store.dataString)
    }

    @Test
    fun introTourOnlyOnFirstStart() {
        launch(introSeen = false)
        val tour = open(WelcomeActivity::class.java, startedActivity(WelcomeActivity::class.java))
        val texts = shownTexts(tour.window.decorView)
        // The tour must show its title and exactly six "●" texts.
        assertTrue(texts.toString(), tour.getString(R.string.welcome_page_title) in texts && texts.count { it.trim() == "●" } == 6)
        tapText(tour.window.decorView, "SKIP")
        assertTrue(tour.isFinishing)
        // After the tour was skipped, a second launch must not start it again.
        launch(introSeen = false)
        assertFalse("WelcomeActivity" in startedActivities())
    }

    @Test
    fun popupPageShowsInWebView() {
        launch()
        val popup = open(SimpleWebViewActivity::class.java, startedActivity(SimpleWebViewActivity::class.java))
        val url = "https://www.popup-site.example/musicbox-app-block-page"
        // A default launch opens the popup with the block page URL.
        assertEquals(url, shadowOf(popup.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(popup.findViewById<View>(R.id.closeButton).isShown) // the block page can't be closed
        AppDriver.background()
        AppDriver.foreground() // coming back to the foreground closes the popup and asks the page again
        assertTrue(popup.isFinishing)
        // The popup is started again with the same url extra.
        assertEquals(url, startedActivity(SimpleWebViewActivity::class.java).getStringExtra("url"))
        val english = Locale.getDefault()
        Locale.setDefault(Locale.GERMAN) // the stand-in site has no German block page, only the German news page
        // The finally block restores the default locale so that later tests run in English.
        try {
            AppDriver.background()
            AppDriver.foreground()
            val news = open(SimpleWebViewActivity::class.java, startedActivity(SimpleWebViewActivity::class.java))
            assertEquals("https://www.popup-site.example/de/musicbox-app-news-seite", shadowOf(news.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            // The German news page, unlike the block page, shows its close button.
            assertTrue(news.findViewById<View>(R.id.closeButton).isShown)
        } finally { Locale.setDefault(english) }
    }

    /** Opens the map tab of [a], waits for both seed boxes' markers and joins Cafe Central through its info window. */
    private fun mapMarksTheBoxesAndItsInfoWindowJoins(a: StartActivity) {
        // Tab index 1 is the map.
        tap(a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        // The map is the single MusicboxSelectionMapFragment among the selection's child
        // fragments. requireView throws if its view has not been created.
        val map = AppDriver.selection(a)!!.childFragmentManager.fragments.filterIsInstance<MusicboxSelectionMapFragment>().single().requireView()
        waitUntil("the markers") { shownTexts(map).containsAll(listOf("Cafe Central", "Club Locked")) }
        // Tapping the marker text joins that box, and the stored voter account must then name the
        // box "mb-cafe".
        tapText(map, "Cafe Central")
        AppDriver.connected()
        assertEquals("mb-cafe", CredentialsDao.shared.loadVoterAuthorizationAccount()!!.musicboxId)
    }

    @Test
    fun mapTabMarksTheBoxesAndItsInfoWindowJoins() {
        mapMarksTheBoxesAndItsInfoWindowJoins(launch())
    }

    @Test
    fun mapTabWithoutLocationPermissionStillMarksTheBoxes() {
        // With no location and the fine location permission denied before launch, the map must
        // still show both markers.
        mapMarksTheBoxesAndItsInfoWindowJoins(launch(location = null, before = { shadowOf(AppDriver.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION) }))
    }

    @Test
    fun storedSettingsKeepTheirTypes() {
        launch()
        // Each local property is backed by stored preferences through SharedPreferencesDelegate.
        // The Long value of 1,700,000,000,000 lies beyond the Int maximum of about 2.1 billion, so
        // it shows the Long is not stored as an Int.
        var plays: Int by SharedPreferencesDelegate("plays", 0)
        var shown: Boolean by SharedPreferencesDelegate("shown", false)
        var since: Long by SharedPreferencesDelegate("since", 0L)
        plays = 3; shown = true; since = 1_700_000_000_000L
        assertEquals(Triple(3, true, 1_700_000_000_000L), Triple(plays, shown, since))
    }

    @Test
    fun selectionSortsByDistanceReloadsAndHints() {
        // Without a location, the seed boxes keep their plain order and no distance is shown.
        val a = launch(location = null)
        assertEquals(listOf("Cafe Central", "Club Locked"), seedBoxes(a))
        assertFalse(a.findViewById<View>(R.id.distanceTextView).isShown) // no location, no distance
        val model = AppDriver.model(a)
        // location takes longitude first; 151.2 below could not be a latitude.
        val nearClub = location(13.411, 52.5235)
        // Calling the listener directly delivers the fix as the location service would.
        AppDriver.selection(a)!!.locationManager!!.onLocationChanged(nearClub) // the first fix loads again
        // With the fix near the club, Club Locked sorts before Cafe Central and distances appear.
        waitUntil("the list near the club") { seedBoxes(a) == listOf("Club Locked", "Cafe Central") }
        assertTrue(a.findViewById<View>(R.id.distanceTextView).isShown)
        val farAway = location(151.2, -33.87)
        AppDriver.selection(a)!!.locationManager!!.onLocationChanged(farAway) // later fixes wait for Reload
        // Reload makes the selection query again with the far-away fix.
        tap(a.findViewById(R.id.reloadButton))
        // The second part of the pair is the location the list was fetched for. Waiting until it
        // equals farAway makes sure the empty answer belongs to this fix.
        waitUntil("the empty answer") { model.musicboxesInRange.value?.second == farAway }
        waitUntil("the hint") { boxNames(a).isEmpty() && hint(a).isShown }
        assertEquals(a.getString(R.string.no_musicboxes_in_range_hint), (hint(a) as android.widget.TextView).text)
    }
}
