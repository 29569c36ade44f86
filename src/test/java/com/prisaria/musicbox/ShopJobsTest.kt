/*
 * These Robolectric tests launch the app through AppDriver, act on its screens and poll with
 * waitUntil until the expected state appears. They cover coin purchases, patronage, outbound
 * links, the review request and the playback foreground service. Purchases go through the
 * BillingClient class, whose static testPurchasesPaid flag decides whether a purchase is paid.
 * That flag and the stored patron flag outlive a single test, so the @After method resets both.
 * The internal top-level helpers joined and vote can also be called from other test files in the
 * module.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.measurement.AppMeasurementService
import com.prisaria.await
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntryVotedUpdateEvent
import com.prisaria.musicbox.AppDriver.app
import com.prisaria.musicbox.AppDriver.tap
import com.prisaria.musicbox.AppDriver.waitUntil
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.models.UserSnapshotManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.UUID

/** Jobs 55-61: shop, patronage, links, review, background service, logging. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {
    /**
     * Runs after every test and puts the process-wide purchase flag and the stored patron flag
     * back to unpaid, which later tests expect.
     */
    @After
    fun unpaid() { BillingClient.testPurchasesPaid = false; CredentialsDao.shared.saveIsPatron(false) }



    // 55. The shop lists the coin packages; unpaid nothing is credited; paid, the backend credits the coins and the purchase is consumed.
    @Test
    fun shopListsCoinPackagesAndCreditsOnlyPaidPurchases() {
        val c = joined()
        c.navController.navigate(NavGraphDirections.actionGlobalShopFragment())
        // Both buy buttons carry the same label, so a count of two means both coin packages have
        // loaded.
        waitUntil("the coin packages") { AppDriver.composeTexts(c).count { it == "Buy for €0.99" } == 2 }
        assertTrue(AppDriver.composeTexts(c).containsAll(listOf("coins package1 (Musicbox)", "coins package2 (Musicbox)")))
        // testPurchasesPaid is still false here, so this purchase is answered as cancelled by the
        // user.
        AppDriver.press(c, "Buy for €0.99")
        // The cancel log line shows the unpaid answer has been handled, and the loaded snapshot
        // supplies the coin baseline used below.
        waitUntil("the unpaid answer") { UserSnapshotManager.userSnapshot.value != null && ShadowLog.getLogsForTag("mubo").any { it.msg == "User has cancelled" } }
        val coins = UserSnapshotManager.userSnapshot.value!!.coins
        val wrapper = c.billingClientWrapper
        // After a cancelled purchase, no purchase is held and the running flag is back to false.
        assertEquals(null to false, wrapper._purchases.value to wrapper.purchaseIsRunning.value)
        val running = mutableListOf<Boolean>()
        // observeForever delivers the current value at once, which is why false is recorded before
        // the purchase starts.
        wrapper.purchaseIsRunning.observeForever { running += it }
        BillingClient.testPurchasesPaid = true
        AppDriver.press(c, "Buy for €0.99")
        // For a baseline of 100 coins this waits for 600. The three recorded flag values must be
        // the initial false, then true while the purchase runs, then false once it ends.
        waitUntil("the credited coins") { UserSnapshotManager.userSnapshot.value?.coins == coins + 500 && running.size == 3 }
        assertEquals(listOf(false, true, false), running) // the spinner replaces the list while the purchase runs
        var again: Boolean? = null
        // The stub answers ITEM_NOT_OWNED for a token it no longer holds, so consuming the same
        // purchases a second time must report false.
        wrapper.consumePurchases(wrapper._purchases.value) { again = it }
        assertEquals(false, again)
    }

    // 56. Patronage: the offer, an unpaid buy, a restore that finds nothing; paid, the flag is stored and sent with votes.
    @Test
    fun patronOfferUnpaidRestoreNothingPaidFlagGoesWithVotes() {
        val a = AppDriver.launch()
        tap(a.findViewById(R.id.becomePatronageButton))
        fun v(id: Int) = a.findViewById<TextView>(id)
        // The offer counts as shown only while the buy button is visible and the progress bar is
        // hidden, so no query or purchase is in flight.
        fun offered() = v(R.id.buyButton)?.isShown == true && !a.findViewById<android.view.View>(R.id.progressBar).isShown
        waitUntil("the offer") { offered() && v(R.id.buyButton).text == "Buy for €0.99" }
        tap(v(R.id.buyButton))
        waitUntil("the offer after the unpaid buy") { offered() }
        // The restore must leave the user a non-patron, as the assertions below check.
        tap(v(R.id.restoreButton))
        waitUntil("the restore") { offered() }
        assertFalse(CredentialsDao.shared.isUserPatron)
        assertEquals(a.getString(R.string.patron_label_text_isNoPatron), v(R.id.becomePatronTitleTextView).text)
        // From here on, purchases are paid, so the next buy must turn the user into a patron.
        BillingClient.testPurchasesPaid = true
        tap(v(R.id.buyButton))
        waitUntil("the patron screen") { v(R.id.becomePatronTitleTextView).text == a.getString(R.string.patron_label_text_isPatron) }
        assertTrue(CredentialsDao.shared.isUserPatron)
        a.onBackPressed()
        waitUntil("the list") { AppDriver.boxNames(a).isNotEmpty() }
        // The vote sent from a fresh join must carry the stored patron flag.
        assertTrue(vote(joined(a), 0).voterInfo.isPatron)
    }

    /**
     * Opens the given entry of the more menu. For each button, it waits until the button is shown,
     * taps it and checks that the next started activity is a VIEW intent for the paired URL.
     */
    private fun opensLinks(menuItem: Int, vararg buttons: Pair<Int, String>) {
        val a = AppDriver.launch()
        // Registers an activity for https VIEW intents, so that such an intent resolves to
        // something on the shadow package manager.
        shadowOf(app.packageManager).run { // a browser on the device
            val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https") })
        }
        tap(a.findViewById(R.id.moreMenuButton))
        // The more menu appears as a popup window, so the entry is looked up in that window's
        // content view.
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(menuItem))
        AppDriver.startedActivities()
        for ((id, url) in buttons) {
            waitUntil("the link button") { a.findViewById<android.view.View>(id)?.isShown == true }
            tap(a.findViewById(id))
            // nextStartedActivity takes the oldest started intent that has not yet been read.
            val i = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to url, i.action to i.dataString)
        }
    }

    // 57. Community links open in the browser.
    @Test
    fun communityLinksOpenInTheBrowser() = opensLinks(R.id.showCommunity,
        R.id.joinDiscordButton to "https://chat.example/invite/sample", R.id.joinFacebookButton to "https://groups.example/community/sample",
        R.id.instagramButton to "https://photos.example/sampleapp", R.id.twitterButton to "https://posts.example/sampleapp")

    // 58. More apps opens the store pages.
    @Test
    fun moreAppsOpensTheStorePages() = opensLinks(R.id.showMoreAppsMenuItem,
        R.id.haiAppStoreButton to "https://play.google.com/store/apps/details?id=com.example.firstapp",
        R.id.hueWidgetAppStoreButton to "https://play.google.com/store/apps/details?id=com.example.secondapp",
        R.id.emblazeeAppStoreButton to "https://apps.apple.com/app/third-app/id1000000001",
        R.id.bridgeInspectorAppStoreButton to "https://apps.apple.com/app/fourth-app/id1000000002")

    // 59. After enough votes the Play review flow is requested (the Play Store app, its service, is absent here).
    @Test
    fun reviewIsRequestedOnceEnoughVotesAreCast() {
        val c = joined()
        // sharedPreferences is a private static field, so it is read by reflection with a null
        // receiver.
        val prefs = ReviewManager::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(null) as SharedPreferences
        // Seeds the counter at 2 so that the first vote below raises it to 3.
        prefs.edit().clear().putInt("ReviewManager.ActionCountUserDefaultsKey", 2).commit() // two earlier votes, never asked
        // Review requests are counted by their log lines under the PlayCore tag.
        fun requests() = ShadowLog.getLogsForTag("PlayCore").count { "requestInAppReview (com.prisaria.musicbox)" in it.msg }
        vote(c, 0)
        waitUntil("the count") { prefs.getInt("ReviewManager.ActionCountUserDefaultsKey", 0) == 3 }
        assertEquals(0, requests())
        // Going from 3 to a fourth vote must trigger exactly one request and reset the stored
        // counter to 0.
        vote(c, 1)
        waitUntil("the review request") { requests() == 1 }
        // A default of -1 makes a missing key fail this check rather than pass it.
        assertEquals(0, prefs.getInt("ReviewManager.ActionCountUserDefaultsKey", -1))
    }

    // 60. While the box plays the foreground service shows its notification; stopping removes it.
    @Test
    fun foregroundServiceNotifiesWhilePlaying() {
        // Eight random characters make the account's email and name unique on the shared server.
        val run = UUID.randomUUID().toString().take(8)
        // Before launch, this drops the stored account and the last box login, then registers a
        // fresh account and blocks until the server answers.
        val a = AppDriver.launch(before = { CredentialsDao.shared.deleteAccount(); com.prisaria.musicbox.services.LastMusicboxLoginStore.shared.clear(); await<Boolean, Error> { cb -> OpenAPICommunicator.shared.register("j5-$run@example.com", "Pass-word1", "g-$run", cb) } })
        val c = AppDriver.loginAsOwner(a, "j5-$run@example.com", "Pass-word1")
        waitUntil("the connection") { runCatching { c.musicboxConnection }.isSuccess }
        val item = gson.fromJson("""{"id":"a1008","mediaType":"song","title":"Paper Planes","artist":"Lena Placeholder","playbackDuration":198.0,"source":{"type":"audius","trackId":"a1008"}}""", ConcreteMediaItem::class.java)
        await { cb -> c.musicboxConnection.add(listOf(item), cb) }
        val url = com.prisaria.audiusAPI.AudiusController.shared.audius!!.streamingURL(id = "a1008")
        // ShadowMediaPlayer only plays data sources it has media info for. This one is registered
        // with 198,000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(198_000, 0))
        waitUntil("the start button") { c.findViewById<android.view.View>(R.id.startStopButton)?.isShown == true }
        tap(c.findViewById(R.id.startStopButton))
        // Drains started service intents until one carries the given action. Any intents read
        // before it are discarded.
        fun started(action: String): Intent {
            var i: Intent? = null
            waitUntil(action) { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == action }?.also { i = it } != null }
            return i!!
        }
        // Robolectric only records startService calls, so the service is built by hand with the
        // recorded intent, created, and given start id 1.
        val service = Robolectric.buildService(ForegroundService::class.java, started("STARTFOREGROUND_ACTION")).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Exactly one notification may exist, and its title must be the running text.
        assertEquals(app.getString(R.string.musicbox_running_notification_title), notifications.allNotifications.single().extras.getString("android.title"))
        // Stopping asks for confirmation, and the positive button of that dialog is clicked next.
        tap(c.findViewById(R.id.startStopButton))
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The stop intent is delivered with start id 2. Afterwards, the notification must be gone
        // and the service must have stopped itself.
        service.withIntent(started("STOPFOREGROUND_ACTION")).startCommand(0, 2)
        assertTrue(notifications.allNotifications.isEmpty() && shadowOf(service.get()).isStoppedBySelf)
    }
}

/**
 * Joins the box as a voter. It waits until reading musicboxConnection stops throwing, which means
 * the connection exists.
 */
internal fun joined(a: StartActivity = AppDriver.launch()) = AppDriver.joinAsVoter(a).also { c -> waitUntil("the connection") { runCatching { c.musicboxConnection }.isSuccess } }

/**
 * Counts this client's own vote events before voting on playlist entry i, waits for exactly one
 * more, and returns the newest one.
 */
internal fun vote(c: ConnectedActivity, i: Int): PlaylistEntryVotedUpdateEvent {
    val con = c.musicboxConnection
    fun mine() = con.snapshot.events.filterIsInstance<PlaylistEntryVotedUpdateEvent>().filter { it.voterInfo.voterId == con.clientId }
    val n = mine().size
    c.excecuteVoteForPlaylistEntry(con.snapshot.playlistEntries[i], false)
    waitUntil("the vote") { mine().size == n + 1 }
    return mine().last()
}
