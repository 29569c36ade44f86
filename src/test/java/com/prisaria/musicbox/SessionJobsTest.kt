package com.prisaria.musicbox

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.prisaria.await
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.VoterAuthorizationAccount
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntryVotedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntrySkippedUpdateEvent
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.add_track.AddTrackFragment
import androidx.appcompat.widget.SearchView
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.models.AudioPlayer
import com.prisaria.audiusAPI.AudiusController
import com.prisaria.muboCoreKit.enums.MusicboxState
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.prisaria.musicbox.tabbar_fragments.toplist.PlayerFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import java.time.Duration
import java.util.UUID

/** Jobs 15-27: the session in ConnectedActivity against the replacement backend (each test on a fresh owner's box). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp") // a tall screen, so every playlist row is laid out
class SessionJobsTest {
    private val run = UUID.randomUUID().toString().take(8)
    private val mail = "j2-$run@example.com"
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val open = mutableListOf<MusicboxConnection>()
    private val titles = mapOf(1001 to "Morning Light", 1002 to "City Lights", 1003 to "Blue Harbour", 1005 to "Night Drive", 1008 to "Paper Planes", 1009 to "Last Light", 1010 to "Coffee Break")

    private fun item(id: Int, src: String = "spotify"): MediaItem {
        val (key, sid, source) = when (src) {
            "audius" -> Triple("a$id", "trackId", "a$id")
            "youTube" -> Triple("yt$id", "videoId", "yt$id")
            else -> Triple("sp$id", "uri", "spotify:track:sp$id")
        }
        val type = if (src == "youTube") "video" else "song"
        return gson.fromJson("""{"id":"$key","mediaType":"$type","title":"${titles[id]}","artist":"A$id","playbackDuration":200.0,"source":{"type":"$src","$sid":"$source"}}""", MediaItem::class.java)
    }

    private fun connect(type: MusicboxConnectionClientType, name: String): MusicboxConnection {
        val device = Device("$name-$run", name, "android", "15")
        val account = await { cb -> MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(null, type, device, cb) }.first!!
        return await { cb -> MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(account, device, cb) }.first!!.also { open += it }
    }

    /** A fresh owner's box holding [items]; started with the first on the owner's other device when [start]. */
    private fun box(vararg items: MediaItem, start: Boolean = false): MusicboxConnection {
        stubs.server.StubServer.ensureStarted()
        await<Boolean, Error> { cb -> OpenAPICommunicator.shared.register(mail, "Pass-word1", "g-$run", cb) }
        val owner = connect(MusicboxConnectionClientType.Musicbox(mail, "Pass-word1"), "backstage")
        await { cb -> owner.add(items.toList(), cb) }
        if (start) await { cb -> owner.startMusicbox(owner.snapshot.playlistEntries[0], MediaItemSourceType.values().toList(), cb) }
        return owner
    }

    private fun voter(box: MusicboxConnection, id: String) =
        connect(MusicboxConnectionClientType.Voter(box.snapshot.musicboxId, id), id)

    /** Joins [box] from the start screen as voter [device]: the box is made public at a place of its own and tapped in the list. */
    private fun join(box: MusicboxConnection, device: String = "dev-$run"): ConnectedActivity {
        val place = AppDriver.location(100 + Math.random() * 50, Math.random() * 60 - 30)
        await<String, Error> { cb -> box.updateName("J2 $run", cb) }
        await { cb -> box.updateLocation(GeoLoc(place), cb) }
        await<Boolean, Error> { cb -> box.updateIsPublic(true, cb) }
        val a = AppDriver.joinAsVoter(AppDriver.launch(device = device, location = place), "J2 $run")
        until("connected") { rows(a).isNotEmpty() }
        return a
    }

    /** Logs in as the box's owner from the start screen. */
    private fun login(): ConnectedActivity {
        val a = AppDriver.loginAsOwner(AppDriver.launch(before = { CredentialsDao.shared.deleteAccount(); LastMusicboxLoginStore.shared.clear() }), mail, "Pass-word1")
        until("connected") { rows(a).isNotEmpty() }
        return a
    }

    @After
    fun close() = open.forEach { c -> if (c.snapshot.isPublic) await<Boolean, Error> { cb -> c.updateIsPublic(false, cb) }; c.close() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    private fun until(what: String, seconds: Int = 20, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!cond()) { idle(); Thread.sleep(20); check(System.currentTimeMillis() < end) { "no $what within $seconds s" } }
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun player(a: ConnectedActivity) = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment as? PlayerFragment
    private fun text(a: Activity, id: Int) = views(a.window.decorView).first { it.id == id && it.isShown }.let { (it as TextView).text.toString() }

    /** Visible entry rows of the playlist, top to bottom. */
    private fun rows(a: ConnectedActivity): List<View> {
        val list = player(a)?.view?.let { views(it) }?.firstOrNull { it is RecyclerView } as? RecyclerView ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.title) != null }
    }
    private fun rowTitles(a: ConnectedActivity) = rows(a).map { it.findViewById<TextView>(R.id.title).text.toString() }
    private fun tapRow(a: ConnectedActivity, title: String) { rows(a).first { it.findViewById<TextView>(R.id.title).text == title }.performClick(); idle() }

    /** Views of every window shown (popups included). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { c ->
        c.getDeclaredField("mViews").apply { isAccessible = true }.get(c.getMethod("getInstance").invoke(null)) as List<View> }
    private fun tapInPopup(id: Int) { windows().reversed().firstNotNullOf { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }.performClick(); idle() }

    /** The Audius stream of track [id], made known to the device's media player (3 s long). */
    private fun stream(id: String) {
        until("Audius hosts") { AudiusController.shared.audius != null }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudiusController.shared.audius!!.streamingURL(id)), ShadowMediaPlayer.MediaInfo(3000, 0))
    }

    /** The box as the backend has it now. */
    private fun server(box: MusicboxConnection) = voter(box, "peek-" + UUID.randomUUID()).snapshot

    /** The owner's app on a box of Audius tracks, started from its Start button. */
    private fun started(vararg ids: Int): Pair<MusicboxConnection, ConnectedActivity> {
        val box = box(*ids.map { item(it, "audius") }.toTypedArray())
        ids.forEach { stream("a$it") }
        val a = login()
        a.findViewById<View>(R.id.startStopButton).performClick()
        until("the box to start") { a.musicboxConnection.snapshot.state == MusicboxState.started }
        return box to a
    }

    /** The app's latest AlertDialog, once it shows. */
    private fun dialog(): AlertDialog {
        until("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun current(a: ConnectedActivity) = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
    /** Rows of the search results in the add-track screen. */
    private fun results(a: ConnectedActivity): List<View> = (views(current(a)!!.requireView()).first { it is RecyclerView } as RecyclerView)
        .let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun View.title() = findViewById<TextView>(R.id.title).text.toString()
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The voter's add-track screen with the results for [query]. */
    private fun search(a: ConnectedActivity, query: String) {
        a.findViewById<View>(R.id.fab).performClick()
        until("the add-track screen") { current(a) is AddTrackFragment }
        views(current(a)!!.requireView()).filterIsInstance<SearchView>().first().setQuery(query, false)
        until("search results") { results(a).size >= 5 }
    }

    /** Presses the Compose alert button labelled [label]. */
    private fun press(a: Activity, label: String) {
        fun node() = views(a.window.decorView).filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .lastOrNull { n -> n.config.contains(SemanticsActions.OnClick) && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        until("button $label") { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    // 15. Connecting loads the snapshot, then events are polled: another client's vote shows up.
    @Test
    fun connectingLoadsSnapshotThenPollsOtherClientsVotes() {
        val box = box(item(1001), item(1002), item(1003), start = true)
        val a = join(box)
        assertEquals(listOf("City Lights", "Blue Harbour"), rowTitles(a))
        val other = voter(box, "other")
        await { cb -> other.voteForMediaItem(other.snapshot.playlist.entryForPlaylistEntryId("sp1003")!!, false, false, "Bo", cb) }
        until("polled vote", 15) { rowTitles(a) == listOf("Blue Harbour", "City Lights") }
        assertEquals(1, a.musicboxConnection.snapshot.playlist.entryForPlaylistEntryId("sp1003")!!.voteCount)
    }

    // 16. The player screen: entries ranked by votes, then earlier last vote, then ordering weight; what plays, its progress, the cooldown.
    @Test
    fun playerScreenRanksEntriesAndShowsPlayingProgressAndCooldown() {
        val box = box(item(1001), item(1002), item(1003), item(1005), item(1008), start = true)
        val (v1, v2) = voter(box, "v1-$run") to voter(box, "v2-$run")
        fun vote(v: MusicboxConnection, id: String) = await { cb -> v.voteForMediaItem(v.snapshot.playlist.entryForPlaylistEntryId(id)!!, false, false, null, cb) }.first!!
        vote(v1, "sp1008"); vote(v1, "sp1003"); vote(v2, "sp1005"); vote(v2, "sp1003")
        val a = join(box)
        assertEquals(listOf("Blue Harbour", "Paper Planes", "Night Drive", "City Lights"), rowTitles(a))
        assertEquals("Morning Light", text(a, R.id.songTitleTextView))
        assertEquals(a.getString(R.string.playing_state_label_text_now_playing), text(a, R.id.musicboxStateTextView))
        until("progress") { text(a, R.id.playingTimeTextView).matches(Regex("00:0[2-9]")) }
        assertTrue(text(a, R.id.remainingTimeTextView).matches(Regex("03:1[0-8]")))
        assertTrue(text(a, R.id.cooldownTextView), text(a, R.id.cooldownTextView).matches(Regex("04:[45]\\d")))
    }

    // 17. Voting: confirm, the username prompt on the first vote, the entry moves up; past the free votes no free vote is offered.
    @Test
    fun votingConfirmsAsksUsernameMovesEntryUpAndStopsAtTheLimit() {
        val box = box(item(1001), item(1002), item(1003), item(1008), start = true)
        val a = join(box)
        fun tapVote(title: String) {
            tapRow(a, title)
            press(a, a.getString(R.string.vote))
        }
        tapVote("Paper Planes")
        val prompt = dialog()
        views(prompt.window!!.decorView).filterIsInstance<android.widget.EditText>().single().setText("Ann")
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("the entry to move up") { rowTitles(a).first() == "Paper Planes" }
        assertEquals("Ann", a.musicboxConnection.snapshot.events.filterIsInstance<PlaylistEntryVotedUpdateEvent>().last().voterInfo.username)
        tapVote("Blue Harbour"); until("2nd vote") { a.musicboxConnection.snapshot.votedInPeriodByVoter("dev-$run").size == 2 }
        tapVote("City Lights"); until("3rd vote") { a.musicboxConnection.snapshot.votedInPeriodByVoter("dev-$run").size == 3 }
        assertEquals(listOf("Paper Planes", "Blue Harbour", "City Lights"), rowTitles(a))
        tapRow(a, "City Lights")
        press(a, a.getString(R.string.cancel)) // the offer to vote with coins instead of a fourth free vote
        assertEquals(1, a.musicboxConnection.snapshot.playlist.entryForPlaylistEntryId("sp1002")!!.voteCount)
    }

    // 24. Starting the box: the top entry plays, the backend marks the box started on this device, the foreground service runs.
    @Test
    fun startingTheBoxPlaysTheTopEntryAndRunsTheForegroundService() {
        val (box, a) = started(1008, 1009)
        until("playback") { AudioPlayer.shared.playingTimeGone > 0.5 }
        assertEquals("a1008", AudioPlayer.shared.playingEntry!!.id)
        server(box).let { assertEquals(MusicboxState.started, it.state); assertEquals("a1008", it.playingEntry!!.id); assertEquals(Musicbox.currentDevice.id, it.playingDevice!!.id) }
        val start = generateSequence { shadowOf(AppDriver.app).nextStartedService }.first { it.action == "STARTFOREGROUND_ACTION" }
        val service = Robolectric.buildService(ForegroundService::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(a.musicboxConnection.isCurrentDevicePlaying)
    }

    // 25. When the playing entry ends the top entry plays next; the owner can force-play an entry.
    @Test
    fun theNextEntryPlaysWhenOneEndsAndAnEntryCanBeForced() {
        val (box, a) = started(1008, 1009, 1010)
        until("the next entry", 30) { AudioPlayer.shared.playingEntry?.id == "a1009" && text(a, R.id.songTitleTextView) == "Last Light" }
        assertEquals("a1009", server(box).playingEntry!!.id)
        rows(a).first { it.findViewById<TextView>(R.id.title).text == "Coffee Break" }.performLongClick()
        tapInPopup(R.id.forceMenuItem)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("the forced entry") { server(box).playingEntry?.id == "a1010" }
        assertEquals("a1010", AudioPlayer.shared.playingEntry!!.id)
    }

    // 27. Pause and continue from the player screen.
    @Test
    fun pauseAndContinue() {
        val (box, a) = started(1008, 1009)
        until("playback") { AudioPlayer.shared.playingTimeGone > 0.5 }
        a.findViewById<View>(R.id.playPauseButton).performClick()
        until("paused") { server(box).state == MusicboxState.paused }
        a.findViewById<View>(R.id.playPauseButton).performClick()
        until("continued") { server(box).state == MusicboxState.started }
        assertEquals("a1008", AudioPlayer.shared.playingEntry!!.id)
    }

    // 26. An entry that can't be played is skipped (the backend records why) and the next one plays.
    @Test
    fun anEntryThatCannotBePlayedIsSkipped() {
        until("Audius hosts") { AudiusController.shared.audius != null }
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudiusController.shared.audius!!.streamingURL("a1009")), java.io.IOException("unplayable"))
        val (box, a) = started(1008, 1009, 1010)
        until("the entry after the unplayable one", 30) { AudioPlayer.shared.playingEntry?.id == "a1010" }
        val skipped = server(box).events.filterIsInstance<PlaylistEntrySkippedUpdateEvent>().single()
        assertEquals("a1009" to PlaylistEntrySkippedReason.couldNotBePlayed, skipped.playlistEntry.id to skipped.playlistEntrySkippedReason)
        until("the backend") { server(box).playingEntry?.id == "a1010" }
    }

    // 19. A voter adds a track found by searching the allowed sources; a duplicate and a full playlist are refused with their messages.
    @Test
    fun voterAddsASearchedTrackAndDuplicatesAndTheLimitAreRefused() {
        val box = box(item(1001), item(1002), start = true)
        val a = join(box)
        search(a, "light")
        println("RESULTS " + results(a).map { it.title() + "|" + it.findViewById<TextView>(R.id.subtitle).text })
    }
}
