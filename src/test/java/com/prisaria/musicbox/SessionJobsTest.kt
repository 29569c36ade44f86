package com.prisaria.musicbox

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import android.net.ConnectivityManager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.prisaria.await
import com.prisaria.musicbox.AppDriver.views
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.LocationManager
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
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.add_track.AddTrackFragment
import com.prisaria.musicbox.services.SpotifyController
import com.spotify.sdk.android.auth.AuthorizationResponse
import com.spotify.protocol.types.PlayerState
import android.net.Uri
import android.os.Handler
import com.prisaria.musicbox.models.MusicLibraryScanner
import stubs.mediastore.MediaStoreProvider
import android.Manifest
import com.prisaria.musicbox.media_item_groups.LocalMusicGroupsFragment
import com.prisaria.musicbox.media_item_groups.MediaItemGroupsFragment
import com.prisaria.musicbox.media_item_group.MediaItemGroupFragment
import com.prisaria.musicbox.paged_activities.PagedMediaItemsForProviderFragment
import androidx.appcompat.widget.SearchView
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.models.AudioPlayer
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.muboClientKit.models.UserAPICommunicator
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.PlayStoreReceipt
import com.prisaria.musicbox.models.UserInfoStorage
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
import org.robolectric.shadows.ShadowLog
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
    private val artists = mapOf(1001 to "The Examples|First Steps|Pop", 1002 to "The Examples|First Steps|Pop", 1003 to "Nora Sample|Tides|Jazz", 1008 to "Lena Placeholder|Drafts|Indie")

    private fun item(id: Int, src: String = "spotify"): MediaItem {
        val (key, sid, source) = when (src) {
            "audius" -> Triple("a$id", "trackId", "a$id")
            "youTube" -> Triple("yt$id", "videoId", "yt$id")
            else -> Triple("sp$id", "uri", "spotify:track:sp$id")
        }
        val type = if (src == "youTube") "video" else "song"
        val (artist, album, genre) = (artists[id] ?: "A$id|B$id|C$id").split("|")
        return gson.fromJson("""{"id":"$key","mediaType":"$type","title":"${titles[id]}","artist":"$artist","albumTitle":"$album","genre":"$genre","playbackDuration":200.0,"source":{"type":"$src","$sid":"$source"}}""", MediaItem::class.java)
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
        val a = AppDriver.joinAsVoter(AppDriver.launch(device = device, location = place, before = ::freshDevice), "J2 $run")
        until("connected") { rows(a).isNotEmpty() }
        return a
    }

    /** What a new install starts with, though the app's singletons outlive one test: no user, no name asked yet. */
    private fun freshDevice() {
        UserSnapshotManager.resetSetup(); UserSnapshotManager.userSnapshot.value = null
        Musicbox.setAlreadyAskUserToSetUsername(false); UserInfoStorage.shared.removeUsername()
    }

    /** Logs in as the box's owner from the start screen. */
    private fun login(): ConnectedActivity {
        val a = AppDriver.loginAsOwner(AppDriver.launch(before = { freshDevice(); CredentialsDao.shared.deleteAccount(); LastMusicboxLoginStore.shared.clear() }), mail, "Pass-word1")
        until("connected") { rows(a).isNotEmpty() }
        return a
    }

    @After
    fun close() {
        open.forEach { c -> if (c.snapshot.isPublic) await<Boolean, Error> { cb -> c.updateIsPublic(false, cb) }; c.close() }
        AudioPlayer.shared.stop(); AudioPlayer.shared.playingTimeGone = 0.0 // the player outlives the test's app
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    private fun until(what: String, seconds: Int = 20, cond: () -> Boolean) = AppDriver.waitUntil(what, seconds, cond)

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
    private fun server(box: MusicboxConnection) = voter(box, "peek-$run").also { open.remove(it); it.close() }.snapshot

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

    /** The source's overview in the music selection: its sections list, then each section's list. */
    private fun overview(a: ConnectedActivity) = current(a)?.childFragmentManager?.findFragmentByTag("fragment")?.view?.let { views(it).filterIsInstance<RecyclerView>() } ?: emptyList()

    /** The owner's music selection on the media library (the first source) of a device whose media store holds songs and a playlist. */
    private fun mediaLibrary(): ConnectedActivity {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        box(item(1001))
        val a = login()
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        a.findViewById<View>(R.id.fab).performClick()
        return a
    }

    /** The voter's add-track screen with the results for [query]. */
    private fun search(a: ConnectedActivity, query: String) {
        a.findViewById<View>(R.id.fab).performClick()
        until("the add-track screen") { current(a) is AddTrackFragment }
        views(current(a)!!.requireView()).filterIsInstance<SearchView>().first().setQuery(query, false)
        until("search results") { results(a).size >= 5 }
    }

    /** Whether a Compose alert shows [text]. */
    private fun alertShows(a: Activity, text: String) = text in AppDriver.composeTexts(a)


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

    // 15. Connecting fails (the stored voter login names a box the backend no longer knows): the start screen opens with the message.
    @Test
    fun aFailedConnectGoesBackToTheStartScreen() {
        AppDriver.launch(before = ::freshDevice)
        CredentialsDao.shared.saveAccount(VoterAuthorizationAccount("c-$run", "t-$run", "mb-gone-$run", null))
        AppDriver.open(ConnectedActivity::class.java, Intent(app, ConnectedActivity::class.java).putExtra("clientType", "voterAndroid"))
        val back = AppDriver.startedActivity(StartActivity::class.java)
        assertEquals(app.getString(R.string.musicbox_failed_connect_alert_message), back.getStringExtra("message"))
        AppDriver.aSecondPasses() // the open screens take the failure in without a crash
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
            AppDriver.press(a, a.getString(R.string.vote))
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
        until("the offer to pay instead of a fourth free vote") { alertShows(a, a.getString(R.string.confirm_payed_vote_alert_buy_coins_button_title)) }
        AppDriver.press(a, a.getString(R.string.cancel))
        assertEquals(1, a.musicboxConnection.snapshot.playlist.entryForPlaylistEntryId("sp1002")!!.voteCount)
    }

    // 24. Starting the box: the top entry plays, the backend marks the box started on this device, the still-running ping and the
    // foreground service run, and the playing device's location fixes reach the backend.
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
        // The first ping goes at once, then one a minute (the backend stops a box whose pings stop); the client logs each mx URL.
        until("the still-running ping") { ShadowLog.getLogsForTag("mubo").any { it.msg.endsWith("/mx/sendStillRunningPing") } }
        val locations = ConnectedActivity::class.java.getDeclaredField("locationManager").apply { isAccessible = true }.get(a) as LocationManager
        locations.onLocationChanged(AppDriver.location(13.5, 52.6)) // a fix as the fused provider gives it
        until("the box's location") { server(box).location?.getLongitude() == 13.5 }
    }

    // 24. A YouTube entry goes to the video player: its view shows and its web page is asked for the video (no JavaScript runs
    // here, so the test answers as the page would); once the page plays it, the backend has it playing.
    @Test
    fun aYouTubeEntryPlaysInTheVideoPlayer() {
        val box = box(item(1008, "audius"), item(1009, "youTube"))
        stream("a1008")
        val a = login()
        val net = AppDriver.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(net).networkCallbacks.forEach { it.onAvailable(net.activeNetwork!!) } // as a device reports its network at once
        a.findViewById<View>(R.id.startStopButton).performClick()
        val web = views(a.findViewById(R.id.youTubePlayerView)).filterIsInstance<WebView>().single()
        until("the player page") { shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") != null }
        val page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady(); page.sendReady()
        until("the video to load", 30) { shadowOf(web).lastLoadedUrl?.startsWith("javascript:loadVideo('yt1009'") == true }
        assertTrue(a.findViewById<View>(R.id.youTubePlayerView).isShown)
        page.sendStateChange("PLAYING")
        until("the backend to play it") { server(box).playingEntry?.id == "yt1009" }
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
        val (box, _) = started(1008, 1009, 1010)
        until("the entry after the unplayable one", 30) { server(box).playingEntry?.id == "a1010" }
        val skipped = server(box).events.filterIsInstance<PlaylistEntrySkippedUpdateEvent>().single()
        assertEquals("a1009" to PlaylistEntrySkippedReason.couldNotBePlayed, skipped.playlistEntry.id to skipped.playlistEntrySkippedReason)
        assertEquals("a1010", AudioPlayer.shared.playingEntry!!.id)
    }

    // 19. A voter adds a track found by searching the allowed sources; a duplicate and a full playlist are refused with their messages.
    @Test
    fun voterAddsASearchedTrackAndDuplicatesAndTheLimitAreRefused() {
        val box = box(item(1001), item(1002), start = true)
        val a = join(box)
        search(a, "light")
        val rows = results(a)
        assertEquals(15, rows.size) // three tracks from each of Spotify, Deezer, iTunes, Audius and YouTube, in that order
        assertEquals("Lena Placeholder - Last Light", rows[14].title())
        val field = views(current(a)!!.requireView()).filterIsInstance<SearchView>().first()
        field.setQuery("light years", false) // found nowhere: the list empties
        until("no results") { results(a).isEmpty() }
        field.setQuery("light", false)
        until("search results") { results(a).size == 15 }
        fun add(row: Int) { results(a)[row].performClick(); AppDriver.press(a, a.getString(R.string.yes)) }
        add(2)
        AppDriver.press(a, a.getString(R.string.cancel)) // the vote offered right after adding
        until("the added entry") { server(box).playlist.entryForPlaylistEntryId("sp1009") != null }

        results(a)[11].performClick() // Audius "Last Light"; another client adds it while the confirmation is open
        val audius = await { cb -> box.add(listOf(item(1009, "audius")), cb) }.first!!.playlistEntries.single()
        until("the other client's add") { a.musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(audius.id) != null }
        AppDriver.press(a, a.getString(R.string.yes))
        assertEquals(a.getString(R.string.already_in_playlist_alert_message, "Last Light"), message(dialog()))
        dialog().dismiss()

        val fillers = (1..46).map { gson.fromJson("""{"id":"f$it","mediaType":"song","title":"Filler $it","playbackDuration":200.0,"source":{"type":"spotify","uri":"spotify:track:f$it"}}""", MediaItem::class.java) }
        await { cb -> box.add(fillers, cb) }
        until("the full playlist") { a.musicboxConnection.snapshot.playlistEntries.size == 50 }
        add(14)
        assertEquals(a.getString(R.string.playlist_entries_limit_reached_alert_message), message(dialog()))
        assertEquals(50, server(box).playlistEntries.size)
    }

    // 20. Adding a track that is already in the playlist offers a vote for it instead.
    @Test
    fun addingATrackAlreadyInThePlaylistOffersAVote() {
        val box = box(item(1001), item(1002), start = true)
        val a = join(box)
        search(a, "light")
        results(a)[1].performClick() // Spotify "City Lights", in the playlist
        until("the vote offer") { alertShows(a, a.getString(R.string.confirm_vote_instead_of_add_song_alert_title)) }
        AppDriver.press(a, a.getString(R.string.vote))
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // no username now
        until("the vote") { server(box).playlist.entryForPlaylistEntryId("sp1002")!!.voteCount == 1 }
        assertEquals(2, server(box).playlistEntries.size)
    }

    // 18. Past the free votes a vote costs coins when the box allows paid votes; with no coins left the buy-coins alert leads to the shop.
    @Test
    fun paidVotesSpendCoinsAndNoCoinsLeadToTheShop() {
        val box = box(item(1001), item(1002), item(1003), start = true)
        val guest = "guest-$run"
        await<Boolean, Error> { cb -> OpenAPICommunicator.shared.registerGuestUser(guest, cb) }
        val user = UserAPICommunicator(await { cb -> OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(guest, Device(guest, "Phone", "android", "15"), cb) }.first!!)
        await { cb -> user.handlePurchase(ItemPurchase("com.prisaria.musicbox.coins_package1", "tx-$run", PlayStoreReceipt("com.prisaria.musicbox", "coins_package1", "t")), cb) }
        val me = voter(box, await { cb -> user.snapshot(cb) }.first!!.id) // the same user on another device: 3 free and 4 paid votes, 20 coins left
        repeat(7) { i -> await { cb -> me.voteForMediaItem(me.snapshot.playlist.entryForPlaylistEntryId("sp1003")!!, false, i >= 3, null, cb) } }
        val a = join(box, device = guest)
        until("the votes used up") { a.musicboxConnection.snapshot.votedInPeriodByVoter(a.musicboxConnection.clientId).size == 7 }
        tapRow(a, "City Lights")
        AppDriver.press(a, a.getString(R.string.confirm_payed_vote_alert_vote_with_coins_button_title))
        until("the buy-coins alert") { alertShows(a, a.getString(R.string.buy_coins_alert_title)) }
        assertEquals(0, await { cb -> user.snapshot(cb) }.first!!.coins)
        assertEquals(1, server(box).playlist.entryForPlaylistEntryId("sp1002")!!.voteCount)
        AppDriver.press(a, a.getString(R.string.buy_coins_alert_buy_coins_button_title))
        until("the shop") { current(a) is ShopFragment }
    }

    // 21. The owner adds from a music source: its overview sections, a playlist's tracks, one track or all of them.
    @Test
    fun ownerAddsTracksFromAMusicSource() {
        val box = box(item(1001))
        val a = login()
        a.findViewById<View>(R.id.fab).performClick()
        until("the music selection") { current(a) is MusicSelectionFragment }
        a.findViewById<View>(R.id.selectSourceButton).performClick(); idle()
        tapInPopup(R.id.audiusButton)
        fun lists() = overview(a)
        until("the sections") { lists().size > 1 && lists()[0].adapter?.itemCount == 2 }
        val sections = lists()[0].let { l -> (0 until l.childCount).map { l.getChildAt(it).title() } }
        assertEquals(listOf(a.getString(R.string.user_playlists_section_title), "Audius Playlists"), sections)
        assertEquals("Hot & New", lists()[1].getChildAt(0).title())
        assertEquals(10, lists()[2].adapter!!.itemCount) // the trending tracks and the nine playlists the loader asks for by id
        assertEquals("Trending Tracks", lists()[2].getChildAt(0).title())
        lists()[2].getChildAt(1).performClick() // one of the nine, three tracks each
        until("the playlist's tracks") { current(a) is PagedMediaItemsForProviderFragment && results(a).size == 4 }
        results(a)[1].performClick() // add one
        until("the added track") { server(box).playlistEntries.size == 2 }
        results(a)[0].findViewById<View>(R.id.addAllButton).performClick() // add all
        until("all tracks") { server(box).playlistEntries.size == 4 }
    }

    // 21. The owner's own songs ("Your titles" of the media library) grouped by artist, though the Spotify catalog knows no such artist.
    @Test
    fun ownersLocalSongsGroupedByArtist() {
        val a = mediaLibrary()
        until("the sections") { overview(a).firstOrNull()?.childCount == 2 }
        overview(a)[0].getChildAt(1).also { assertEquals(a.getString(R.string.user_songs_section_title), it.title()) }.findViewById<View>(R.id.showAllButton).performClick()
        until("the artists") { current(a) is LocalMusicGroupsFragment && results(a).isNotEmpty() }
        AppDriver.aSecondPasses() // for the artists' artwork lookups
        assertEquals(listOf("Home Band", "Solo Act"), results(a).filter { it.findViewById<TextView>(R.id.title) != null }.map { it.title() })
    }

    // 21. Back from a playlist of the source's overview: the overview is shown once, not twice.
    @Test
    fun backFromAPlaylistShowsTheOverviewOnce() {
        val a = mediaLibrary()
        until("the playlists") { overview(a).size > 1 && overview(a)[1].childCount == 1 }
        overview(a)[1].getChildAt(0).performClick()
        until("the playlist") { current(a) is PagedMediaItemsForProviderFragment }
        a.onBackPressed()
        fun evenings() = AppDriver.shownTexts(a.window.decorView).count { it == "Evening" }
        until("the overview again") { current(a) is MusicSelectionFragment && evenings() > 0 }
        AppDriver.aSecondPasses() // for a second section's load
        assertEquals(1, evenings())
    }

    // 23. The playlist grouped by artist, album and genre, and a group's tracks.
    @Test
    fun playlistGroupedByArtistAlbumAndGenre() {
        val box = box(item(1001), item(1002), item(1003), item(1008), start = true)
        val a = join(box)
        fun groups() = results(a).filter { it.findViewById<TextView>(R.id.title)?.isShown == true }.map { it.title() }.sorted()
        a.findViewById<View>(R.id.mediaItemGroupsFragment).performClick()
        until("the library") { current(a) is MediaItemGroupsFragment && groups().isNotEmpty() }
        assertEquals(listOf("Lena Placeholder", "Nora Sample", "The Examples"), groups())
        fun groupBy(item: Int) { current(a)!!.requireView().findViewById<View>(R.id.fab).performClick(); idle(); tapInPopup(item) }
        groupBy(R.id.albumsMenuItem)
        assertEquals(listOf("Drafts", "First Steps", "Tides"), groups())
        groupBy(R.id.genresMenuItem)
        assertEquals(listOf("Indie", "Jazz", "Pop"), groups())
        results(a).first { it.findViewById<TextView>(R.id.title)?.text == "Pop" }.performClick()
        until("the group's tracks") { current(a) is MediaItemGroupFragment && groups().isNotEmpty() }
        assertEquals(listOf("City Lights", "Morning Light"), groups())
    }

    // 23. The library's search field: its X stays while text remains after a deletion, and a tap on it clears the search.
    @Test
    fun searchFieldClearsWithItsX() {
        val a = join(box(item(1001), item(1002), item(1003), item(1008), start = true))
        fun groups() = results(a).filter { it.findViewById<TextView>(R.id.title)?.isShown == true }.map { it.title() }.sorted()
        fun field() = results(a)[0].findViewById<EditText>(R.id.searchEditText)
        a.findViewById<View>(R.id.mediaItemGroupsFragment).performClick()
        until("the library") { current(a) is MediaItemGroupsFragment && groups().size == 3 }
        field().setText("Nora"); field().text.delete(3, 4) // typed, then one character deleted
        until("the found group") { groups() == listOf("Nora Sample") }
        val f = field()
        val x = f.compoundDrawables[2]
        assertNotNull("the X while text remains", x)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            f.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, f.width - f.paddingRight - x!!.bounds.width() / 2f, f.height / 2f, 0)) }
        assertEquals("", f.text.toString())
        until("all groups") { groups().size == 3 }
    }

    // 22. Editing a local playlist of the device's media store: add and remove songs, delete it.
    @Test
    fun editingALocalPlaylist() {
        val a = mediaLibrary()
        until("the playlists") { overview(a).size > 1 && overview(a)[1].childCount == 1 }
        overview(a)[1].getChildAt(0).also { assertEquals("Evening", it.title()) }.performClick()
        until("the playlist") { current(a) is PagedMediaItemsForProviderFragment }
        current(a)!!.requireView().findViewById<View>(R.id.editButton).performClick()
        until("the playlist editor") { current(a) is EditPlaylistFragment && results(a).size == 3 }
        fun count() = text(a, R.id.songCountTextView)
        fun members() = MusicLibraryScanner.with(a).getMusicFromPlaylist(11).map { it.title }
        assertEquals(a.getString(R.string.songs_count, 1), count())
        results(a).first { it.title() == "Garden Path" }.performClick()
        assertEquals(listOf("Kitchen Radio", "Garden Path"), members())
        results(a).first { it.title() == "Kitchen Radio" }.performClick()
        assertEquals(listOf("Garden Path"), members())
        assertEquals(a.getString(R.string.songs_count, 1), count())
        current(a)!!.requireView().findViewById<View>(R.id.deleteButton).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("the editor to close") { current(a) !is EditPlaylistFragment }
        assertNull(MusicLibraryScanner.with(a).getPlayList("11"))
    }

    // 24. Starting with a chosen entry: a Spotify track plays in the Spotify app (its App Remote) once the owner connected Spotify.
    @Test
    fun startingWithAChosenSpotifyEntry() {
        val box = box(item(1001), item(1002))
        val a = login()
        val redirect = AuthorizationResponse.fromUri(Uri.parse(SpotifyController.REDIRECT_URI + "?code=c-$run"))
        await<SpotifySession, Error> { cb -> SpotifyController.shared.setupSession(a, redirect, Handler(Looper.getMainLooper()), cb) }
        until("Spotify") { SpotifyController.shared.userIsAllowedToStream() && SpotifyController.shared.spotifyAppRemote != null }
        rows(a).first { it.findViewById<TextView>(R.id.title).text == "City Lights" }.performLongClick()
        tapInPopup(R.id.startMenuItem)
        until("the box to start") { server(box).playingEntry?.id == "sp1002" }
        var state: PlayerState? = null
        SpotifyController.shared.spotifyAppRemote.playerApi.playerState.setResultCallback { state = it }
        until("the Spotify player's state") { state != null }
        assertEquals("spotify:track:sp1002" to false, state!!.track.uri to state!!.isPaused)
    }
}
