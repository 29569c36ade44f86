package com.prisaria.musicbox

import android.app.AlarmManager
import android.app.Notification
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prisaria.await
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.update_events.CooldownArisenUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.MessageSendUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesReorderedUpdateEvent
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.models.MyLastVotesStorage
import com.prisaria.musicbox.models.Reminder
import com.prisaria.musicbox.models.UserInfoStorage
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Date
import java.util.UUID

/** Jobs 28-39: the rest of the session in ConnectedActivity, each test on a fresh owner's box (stubs/ backend). */
@RunWith(RobolectricTestRunner::class)
class SessionMoreJobsTest {
    private val run = UUID.randomUUID().toString().take(8)
    private val mail = "j3-$run@example.com"
    private val name = "J3 $run"
    private val place = AppDriver.location(-150 + Math.random() * 50, Math.random() * 60 - 30)
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val open = mutableListOf<MusicboxConnection>()
    private fun item(id: String, title: String, artist: String, src: String = "audius", key: String = "trackId", type: String = "song") = gson.fromJson(
        """{"id":"$id","mediaType":"$type","title":"$title","artist":"$artist","playbackDuration":200.0,"source":{"type":"$src","$key":"$id"}}""", ConcreteMediaItem::class.java)
    private val items = listOf(item("a1008", "Paper Planes", "Lena Placeholder"), item("a1003", "Blue Harbour", "Nora Sample"),
        item("yt1005", "Night Drive", "Test Pattern", "youTube", "videoId", "video"))

    private fun connect(type: MusicboxConnectionClientType, dev: String): MusicboxConnection {
        val device = Device("$dev-$run", dev, "android", "15")
        val account = await { cb -> MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(null, type, device, cb) }.first!!
        return await { cb -> MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(account, device, cb) }.first!!.also { open += it }
    }

    /** A fresh owner's box (public, at a place of its own) with [items], seen from the owner's other device; started there when [start]. */
    private fun box(start: Boolean = false): MusicboxConnection {
        stubs.server.StubServer.ensureStarted()
        CredentialsDao.shared.deleteAccount() // a device without a stored owner login
        LastMusicboxLoginStore.shared.clear()
        await<Boolean, Error> { cb -> OpenAPICommunicator.shared.register(mail, "Pass-word1", "g-$run", cb) }
        val owner = connect(MusicboxConnectionClientType.Musicbox(mail, "Pass-word1"), "backstage")
        await { cb -> owner.add(items, cb) }
        await<String, Error> { cb -> owner.updateName(name, cb) }
        await { cb -> owner.updateLocation(GeoLoc(place), cb) }
        await<Boolean, Error> { cb -> owner.updateIsPublic(true, cb) }
        if (start) await { cb -> owner.startMusicbox(owner.snapshot.playlistEntries[0], MediaItemSourceType.values().toList(), cb) }
        return owner
    }

    @After
    fun close() = open.forEach { c -> await<Boolean, Error> { cb -> c.updateIsPublic(false, cb) }; c.close() }

    private fun ready(a: ConnectedActivity) = a.also { until("connected") { runCatching { a.musicboxConnection }.isSuccess && rows(a).isNotEmpty() } }

    private lateinit var start: StartActivity

    /** Joins the box from the start screen as voter by tapping it in the list. */
    private fun join(): ActivityController<ConnectedActivity> {
        start = AppDriver.launch(location = place)
        AppDriver.tapBox(start, name)
        return Robolectric.buildActivity(ConnectedActivity::class.java, AppDriver.startedActivity(ConnectedActivity::class.java)).setup()
            .also { InstrumentationRegistry.getInstrumentation().callActivityOnStop(start); ready(it.get()) } // covered, as on a device
    }

    private fun login() = ready(AppDriver.loginAsOwner(AppDriver.launch(location = place), mail, "Pass-word1"))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun until(what: String, seconds: Int = 20, cond: () -> Boolean) = AppDriver.waitUntil(what, seconds, cond)
    private fun shown(a: ConnectedActivity, id: Int) = AppDriver.views(a.window.decorView).first { it.id == id && it.isShown }
    private fun tap(a: ConnectedActivity, id: Int) = AppDriver.tap(shown(a, id))
    private fun text(a: ConnectedActivity, id: Int) = (shown(a, id) as TextView).text.toString()
    private fun tapInPopup(id: Int) = AppDriver.tap(shadowOf(app).latestPopupWindow.contentView.findViewById(id))
    private fun fragment(a: ConnectedActivity) = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
    private fun tab(a: ConnectedActivity, id: Int) { a.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id; idle() }
    private fun serverSnapshot(box: MusicboxConnection) = await { cb -> box.musicboxCommunicator.snapshot(cb) }.first!!
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** Entry rows of the list shown, top to bottom. */
    private fun rows(a: ConnectedActivity): List<View> {
        val list = fragment(a)?.view?.let { AppDriver.views(it) }?.firstOrNull { it is RecyclerView } as? RecyclerView ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
    private fun row(a: ConnectedActivity, title: String) = rows(a).first { v -> AppDriver.shownTexts(v).contains(title) }
    private fun rowTexts(a: ConnectedActivity) = rows(a).flatMap { AppDriver.shownTexts(it) }

    /** Answers the alert dialog shown last, typing [text] first where it asks for text. */
    private fun answer(yes: Boolean, text: String? = null) {
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        text?.let { t -> AppDriver.views(d.window!!.decorView).filterIsInstance<EditText>().single().setText(t) }
        d.getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    /** The device's media framework plays [url] (Robolectric's MediaPlayer needs to be told). */
    private fun playable(url: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(200_000, 0))

    /** Logs in as owner and starts the box on this device with its top entry (job 24). */
    private fun playingHere(): ConnectedActivity {
        val a = login()
        items.take(2).forEach { playable(com.prisaria.audiusAPI.AudiusController.shared.audius!!.streamingURL(it.id)) }
        tap(a, R.id.startStopButton)
        until("playing here") { a.musicboxConnection.isCurrentDevicePlaying }
        return a
    }

    // 28. Stop: the box stops on the server, playback and the foreground service end, the button offers Start.
    @Test
    fun stop() {
        val box = box()
        val a = playingHere()
        tap(a, R.id.startStopButton)
        answer(true)
        until("stopped") { a.musicboxConnection.snapshot.state == MusicboxState.stopped }
        assertEquals(MusicboxState.stopped, serverSnapshot(box).state)
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.action == "STOPFOREGROUND_ACTION" })
        until("Start offered") { text(a, R.id.startStopButton) == a.getString(R.string.start_stop_button_title_start) }
    }

    // 29. The playing device starts a new cooldown period once the period is over, not before, on any tab; votes reset as the mode says.
    @Test
    fun newCooldownPeriodWhenDue() {
        val box = box()
        val a = playingHere()
        val c = a.musicboxConnection
        val other = connect(MusicboxConnectionClientType.Voter(box.snapshot.musicboxId, "v-$run"), "v-$run")
        fun vote() = await { cb -> other.voteForMediaItem(other.snapshot.playlist.entryForPlaylistEntryId("a1003")!!, false, false, null, cb) }.first!!
        fun votes() = c.snapshot.playlist.entryForPlaylistEntryId("a1003")!!.voteCount
        fun periods() = c.snapshot.events.filterIsInstance<CooldownArisenUpdateEvent>()
        vote()
        until("the vote polled") { votes() == 1 }
        assertTrue(periods().isEmpty()) // 300 s are not over
        await { cb -> c.updateCooldownLength(1, cb) }
        until("a new period") { periods().isNotEmpty() }
        assertEquals(0, votes())
        assertEquals(0, serverSnapshot(box).playlist.entryForPlaylistEntryId("a1003")!!.voteCount)
        await { cb -> c.updateCooldownMode(CooldownMode.GainNewVotes, cb) }
        tab(a, R.id.updateEventHistoryFragment) // the next period is due while the history shows
        val v = vote()
        until("a period after the vote") { periods().any { it.date.after(v.date) } && votes() == 1 }
    }

    // 30. Remove an entry from its row menu; shuffle and clear the playlist from the playlist menu.
    @Test
    fun removeClearShuffle() {
        val box = box()
        val a = login()
        val c = a.musicboxConnection
        tap(a, R.id.playlistMoreImageButton)
        tapInPopup(R.id.shufflePlaylistMenuItem)
        until("reordered") { c.snapshot.events.any { it is PlaylistEntriesReorderedUpdateEvent } }
        val order = c.snapshot.events.filterIsInstance<PlaylistEntriesReorderedUpdateEvent>().single().playlistEntryIds
        assertEquals(order, serverSnapshot(box).playlistEntries.map { it.id })
        fun titles() = rows(a).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }
        until("the new order shown") { titles().isNotEmpty() && titles() == order.map { id -> items.single { it.id == id }.title }.take(titles().size) }
        val top = rows(a).first { it.findViewById<TextView>(R.id.title) != null }
        val gone = c.snapshot.playlistEntries.single { it.title == top.findViewById<TextView>(R.id.title).text }.id
        top.performLongClick()
        tapInPopup(R.id.removeMenuItem)
        until("removed") { c.snapshot.playlistEntries.size == 2 }
        assertNull(serverSnapshot(box).playlist.entryForPlaylistEntryId(gone))
        tap(a, R.id.playlistMoreImageButton)
        tapInPopup(R.id.clearPlaylistMenuItem)
        answer(true)
        until("cleared") { c.snapshot.playlistEntries.isEmpty() }
        assertTrue(serverSnapshot(box).playlistEntries.isEmpty())
    }

    // 31. Song info from a long press: found in the stores, its preview plays, the store links open.
    @Test
    fun songInfo() {
        box(start = true)
        val a = join().get()
        row(a, "Blue Harbour").performLongClick()
        until("the info") { (fragment(a) as? MediaInfoFragment)?.itemToDisplay != null && AppDriver.views(a.window.decorView).any { it.id == R.id.contentLayout && it.isShown } }
        val f = fragment(a) as MediaInfoFragment
        assertEquals("Blue Harbour", text(a, R.id.mediaInfoTitleTextView))
        playable(f.itemToDisplay!!.itemPreviewURL.toString())
        tap(a, R.id.playPreviewButton)
        until("the preview plays") { f.player.isPlaying }
        started()
        tap(a, R.id.getItOnSpotifyButton)
        tap(a, R.id.getItOnAppleMusicButton)
        tap(a, R.id.getItOnItunesButton)
        val opened = started().filter { it.action == Intent.ACTION_VIEW }.map { it.data.toString() }.toSet()
        assertEquals(setOf("https://open.spotify.com/track/sp1003", "${f.itemToDisplay!!.appleMusicViewURL}", "${f.itemToDisplay!!.itunesViewURL}"), opened)
    }

    // 32. The event history lists the period's events; a chat message sent (after the name prompt) and one received show up.
    @Test
    fun historyAndChat() {
        val box = box(start = true)
        UserInfoStorage.shared.removeUsername()
        Musicbox.setAlreadyAskUserToSetUsername(false)
        val a = join().get()
        tab(a, R.id.updateEventHistoryFragment)
        until("history rows") { rowTexts(a).contains(a.getString(R.string.history_cell_title_started, "Paper Planes", "Lena Placeholder")) }
        (shown(a, R.id.chatEditText) as EditText).setText("Hello from J3")
        tap(a, R.id.sendChatButton)
        answer(true, "Ann")
        until("sent") { rowTexts(a).containsAll(listOf("Ann", "Hello from J3")) }
        val sent = serverSnapshot(box).events.filterIsInstance<MessageSendUpdateEvent>().single()
        assertEquals("Hello from J3" to "Ann", sent.message to sent.voterInfo.username)
        await { cb -> box.sendMessage("Welcome!", false, "Owner", cb) }
        until("received") { rowTexts(a).containsAll(listOf("Owner", "Welcome!")) }
    }

    // 33. The username is set from the menu and changed (here: cleared) from the history's header.
    @Test
    fun username() {
        box(start = true)
        UserInfoStorage.shared.removeUsername()
        val a = join().get()
        tap(a, R.id.moreImageButton)
        tapInPopup(R.id.showChangeUsername)
        answer(true, "Cleo")
        assertEquals("Cleo", UserInfoStorage.shared.username)
        tab(a, R.id.updateEventHistoryFragment)
        until("the header") { rowTexts(a).firstOrNull() == "Cleo" }
        AppDriver.tapText(rows(a)[0], "Cleo")
        answer(true, "")
        assertEquals("", UserInfoStorage.shared.username)
        assertEquals(a.getString(R.string.update_username_button_title_not_set), rowTexts(a)[0])
    }

    // 34. Inviting friends shares the box's link through a chooser.
    @Test
    fun inviteFriends() {
        val box = box(start = true)
        val a = join().get()
        started()
        tap(a, R.id.moreImageButton)
        tapInPopup(R.id.showInviteFriends)
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("“$name” and vote for the music:\n\nhttps://link.example?musicboxId=${box.snapshot.musicboxId}"))
    }

    // 35. The cooldown info screen: the mode's hint and the time left (minutes, seconds, now) as the length changes.
    @Test
    fun cooldownInfo() {
        val box = box(start = true)
        val a = join().get()
        tap(a, R.id.cooldownLayout)
        until("5 min left") { fragment(a) is CooldownInfoFragment && text(a, R.id.cooldownInfoTextView) == "5 min" }
        assertEquals(a.getString(R.string.cooldown_info_label_text_gain_new_votes_and_reset_song_votes), text(a, R.id.cooldownHint))
        await { cb -> box.updateCooldownLength(45, cb) }
        until("seconds left") { text(a, R.id.cooldownInfoTextView).matches(Regex("[1-4]\\d s")) }
        await { cb -> box.updateCooldownLength(1, cb) }
        until("now") { text(a, R.id.cooldownInfoTextView) == a.getString(R.string.cooldown_time_label_text_now) }
    }

    // 36. My last votes: a vote shows in the current round and the last 24 hours.
    @Test
    fun myLastVotes() {
        box(start = true)
        Musicbox.setAlreadyAskUserToSetUsername(true)
        val a = join().get()
        row(a, "Blue Harbour").performClick()
        AppDriver.press(a, a.getString(R.string.vote))
        until("voted") { a.musicboxConnection.snapshot.votedInPeriodByVoter(a.musicboxConnection.clientId).size == 1 }
        tap(a, R.id.voteCountButton)
        until("my votes") { fragment(a) is MyLastVotesFragment && rowTexts(a).containsAll(listOf("Current round", "Last 24 hours")) }
        assertEquals(2, rowTexts(a).count { it == "Blue Harbour" })
    }

    // The last votes keep an item's latest vote date: voted again now, it is among the last 24 hours' votes.
    @Test
    fun lastVotesKeepLatestVote() {
        val box = "mb-$run"
        MyLastVotesStorage.shared.store(items[0], Date(System.currentTimeMillis() - 2 * 86_400_000L), box)
        MyLastVotesStorage.shared.store(items[0], Date(), box)
        assertEquals(listOf("a1008"), MyLastVotesStorage.shared.lastVotedMediaItems(86_400_000.0, box).map { it.id })
    }

    /** The user leaves the app (home). */
    private fun background(c: ActivityController<ConnectedActivity>) {
        c.pause().stop()
        idle()
    }

    private fun foreground(c: ActivityController<ConnectedActivity>) = c.restart().resume().also { idle() }

    // 37. In the background during a cooldown an alarm is set for the period's end; it posts the reminder; back in front it is cancelled.
    @Test
    fun cooldownReminder() {
        Reminder.shared = Reminder::class.java.getDeclaredConstructor().run { isAccessible = true; newInstance() } // a fresh process: bound to this test's app
        box(start = true)
        val c = join()
        val end = c.get().musicboxConnection.snapshot.cooldownStartTime!!.time + 300_000
        background(c)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP to end, alarm.type to alarm.triggerAtTime)
        alarms.fireAlarm(alarm)
        idle()
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.cooldown_reminder_content_title), n.extras.getString(Notification.EXTRA_TITLE))
        foreground(c)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    // 38. Back from the background the voter catches up: missed events within the period; a new snapshot once the period is over.
    @Test
    fun catchUpAfterBackground() {
        val box = box()
        await { cb -> box.updateCooldownLength(4, cb) }
        await { cb -> box.startMusicbox(box.snapshot.playlistEntries[0], MediaItemSourceType.values().toList(), cb) }
        val c = join()
        val s = c.get().musicboxConnection.snapshot
        background(c)
        await { cb -> box.sendMessage("While away", false, "Owner", cb) }
        foreground(c)
        until("the missed message") { s.events.any { it is MessageSendUpdateEvent && it.message == "While away" } }
        background(c)
        Thread.sleep(4_000)
        await { cb -> box.startNewCooldownPeriod(cb) }
        await { cb -> box.remove(listOf(box.snapshot.playlist.entryForPlaylistEntryId("a1003")!!), cb) }
        ShadowLog.clear()
        foreground(c)
        until("the new snapshot") { s.playlist.entryForPlaylistEntryId("a1003") == null && s.events.any { it is CooldownArisenUpdateEvent } }
        assertTrue(ShadowLog.getLogsForTag("mubo").any { it.msg == "awake in new period - fetching snapshot" })
        until("the list") { rows(c.get()).none { AppDriver.shownTexts(it).contains("Blue Harbour") } }
    }

    // 39. Leaving the box from the menu, after confirming: the device playing stops the box first, then the start screen opens.
    @Test
    fun leave() {
        val box = box()
        val a = playingHere()
        tap(a, R.id.moreImageButton)
        tapInPopup(R.id.showLogout)
        answer(true)
        val back = AppDriver.startedActivity(StartActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, back.flags)
        until("stopped on the server") { serverSnapshot(box).state == MusicboxState.stopped }
    }

    // 39. A voter leaves with Back: "No" stays, "Log out" opens the start screen; the box plays on.
    @Test
    fun voterLeavesWithBack() {
        val box = box(start = true)
        val a = join().get()
        started()
        a.onBackPressed()
        answer(false)
        assertTrue(started().isEmpty())
        a.onBackPressed()
        answer(true)
        assertEquals(StartActivity::class.java.name, started().single().component!!.className)
        assertEquals(MusicboxState.started, serverSnapshot(box).state)
    }

    // A reorder handed back by the poll after one of its entries was removed (shuffle, then clear) reorders the rest.
    @Test
    fun reorderSkipsRemovedEntries() {
        val p = com.prisaria.muboCoreKit.models.Playlist()
        p.entries = items.map { gson.fromJson("""{"mediaItem":${gson.toJson(it)},"orderingWeight":0,"voteCount":0}""", com.prisaria.muboCoreKit.models.PlaylistEntry::class.java) }.toMutableList()
        p.setNewOrderingWeights(arrayOf("gone", "yt1005", "a1003", "a1008"))
        assertEquals(listOf("yt1005", "a1003", "a1008"), p.entries.map { it.id })
    }
}
