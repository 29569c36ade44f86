/*
 * Checks how a MusicboxSnapshot parsed with gson ranks its playlist and folds update events into
 * its state. Every test builds JSON text through small helpers: d turns a second count into a
 * timestamp, entry and ev build a playlist entry and an event envelope, and snapshot wraps a fixed
 * five-entry playlist plus any initial events. Events are then fed through update, and the asserts
 * read back order, playing entry, settings and cooldown data. The last test parses one sample of
 * every event type, then the two failing inputs.
 */
package com.prisaria.muboCoreKit

import android.app.Application
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty
import com.prisaria.muboCoreKit.models.MuboDateFormatter
import com.prisaria.muboCoreKit.models.MusicboxSnapshot
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkSystem
import com.prisaria.muboCoreKit.models.update_events.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs on Robolectric with a plain android.app.Application rather than the application class the
 * manifest names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicboxSnapshotTest {
    /**
     * Minutes and seconds of one fixed hour, so d(90) gives 10:01:30; only 0 until 3600 keeps both
     * fields two-digit and in range, and every call here stays below 120.
     */
    private fun d(s: Int) = "2024-05-01T10:%02d:%02d.000+0000".format(s / 60, s % 60)
    /**
     * One id fills the media id, title suffix, URI, videoId and trackId, so the same builder fits
     * every source type; lastVoteDate is written only when last is given, otherwise the key is
     * left out.
     */
    private fun entry(id: String, src: String, w: Int, votes: Int = 0, last: Int? = null) =
        """{"mediaItem":{"id":"$id","mediaType":"song","title":"T$id","playbackDuration":200.0,"source":{"type":"$src","uri":"spotify:track:$id","videoId":"$id","trackId":"$id"}},""" +
            """"orderingWeight":$w,"voteCount":$votes${last?.let { ",\"lastVoteDate\":\"${d(it)}\"" } ?: ""}}"""
    /**
     * The _id is e plus the second, so two events at the same second share an id; extra is pasted
     * inside the closing brace and so must start with a comma.
     */
    private fun ev(type: String, s: Int, extra: String = "") =
        """{"_id":"e$s","eventType":"$type","baseInfo":{"musicboxId":"mb","date":"${d(s)}","initiator":{"type":"user","device":{"id":"dev","name":"P"},"clientType":"voterAndroid"}}$extra}"""
    /**
     * gson resolves the concrete subclass from eventType, which the last test checks for every
     * type.
     */
    private fun event(json: String) = gson.fromJson(json, AbstractMusicboxUpdateEvent::class.java)
    /**
     * The embedded entry carries weight 0 and no votes; only the vote's date and voter tell the
     * snapshot what happened.
     */
    private fun voted(id: String, s: Int, voter: String = "v1") = ev("playlistEntryVoted", s, ""","playlistEntry":${entry(id, "spotify", 0)},"voterInfo":{"voterId":"$voter"}""")

    /**
     * Starting ranks: a has 2 votes, last at 50 s; b has 2, last at 10 s; c has none at weight 5;
     * d has 3, last at 70 s; e has none at weight 1. Each entry uses a different source type, so
     * source parsing is covered too.
     */
    private fun snapshot(vararg events: String) = gson.fromJson("""{"_id":"mb","name":"Cafe","allowsEntryAdding":true,"state":"stopped",
        "cooldownMode":"gainNewVotes","connectionRange":0.0,"artwork":{"type":"system","artworkId":2},
        "playlist":{"entries":[${entry("a", "spotify", 0, 2, 50)},${entry("b", "youTube", 1, 2, 10)},${entry("c", "audius", 5)},
        ${entry("d", "deezer", 2, 3, 70)},${entry("e", "appleMusic", 1)}]},"events":[${events.joinToString(",")}]}""", MusicboxSnapshot::class.java)

    @Test
    fun snapshotParsesAndRanksEntries() {
        val snap = snapshot(ev("created", 0))
        // more votes first; equal votes: earlier last vote first; no votes: lower ordering weight first
        assertEquals(listOf("d", "b", "a", "e", "c"), snap.playlistEntries.map { it.id })
        // Entries are found by id, and the JSON type youTube maps to MediaItemSourceType.YouTube.
        assertEquals(MediaItemSourceType.YouTube, snap.playlist.entryForPlaylistEntryId("b")!!.source.type)
        assertEquals(2, (snap.artwork as MusicboxArtworkSystem).artworkId)
        assertEquals(CooldownMode.GainNewVotes, snap.cooldownMode)

        // e collects the votes at 80, 85 and 90 s and reaches 3 like d; d keeps the lead because
        // its last vote, at 70 s, is earlier than e's at 90 s.
        snap.update(listOf(voted("e", 90), voted("e", 80), voted("e", 85), voted("c", 0)).map(::event))
        // events are applied in date order and only when newer than the last known one (the vote at 0 s is dropped)
        assertEquals(listOf("d", "e", "b", "a", "c"), snap.playlistEntries.map { it.id })
        // The newest vote wins even though the 85 s vote was listed last, so the list was sorted
        // by date before being applied.
        assertEquals(d(90), MuboDateFormatter.format(snap.playlist.entryForPlaylistEntryId("e")!!.lastVoteDate))

        // The playing device's source names go through the enum: Spotify is kept and the unknown
        // Bogus is left out without an error.
        snap.update(event(ev("started", 100, ""","playingEntry":${entry("d", "deezer", 2)},"supportedSourceTypesOfPlayingDevice":["Spotify","Bogus"]""")))
        assertEquals(MusicboxState.started, snap.state)
        assertEquals("d", snap.playingEntry!!.id)
        assertEquals(listOf(MediaItemSourceType.Spotify), snap.supportedSourceTypesOfPlayingDevice)
        assertEquals("e", snap.playlistEntries.first().id) // the started entry loses its votes and goes last
        assertEquals("d", snap.playlistEntries.last().id)

        snap.update(event(ev("stopped", 110, ""","reason":"stoppedByUser"""")))
        assertNull(snap.playingEntry)
        assertTrue(snap.playlistEntries.all { it.voteCount == 0 })
        // e stays first and d last, as after the start, so zeroing the votes does not reshuffle
        // the rows.
        assertEquals(listOf("e", "b", "a", "c", "d"), snap.playlistEntries.map { it.id })
    }

    @Test
    fun cooldownPeriodStartsAtStartPlusPausedTime() {
        // Timeline: started at 10 s, paused at 20 s, continued at 50 s, giving 30 s of pause.
        val snap = snapshot(ev("created", 0), voted("a", 5), ev("started", 10, ""","playingEntry":${entry("a", "spotify", 0)}"""),
            voted("a", 12), ev("paused", 20, ""","playingEntry":${entry("a", "spotify", 0)},"playingPosition":3"""),
            ev("continued", 50, ""","playingEntry":${entry("a", "spotify", 0)}"""), voted("b", 45), voted("b", 41, "v2"), voted("c", 60))
        // So the cooldown period starts at 10 + 30 = 40 s.
        assertEquals(d(40), MuboDateFormatter.format(snap.cooldownStartTime))
        // From 40 s on, voter v1 voted for b at 45 s and c at 60 s; the vote for a at 12 s is
        // before the period and the one for b at 41 s belongs to v2.
        assertEquals(listOf("b", "c"), snap.votedInPeriodByVoter("v1").map { it.playlistEntry.id })
        // cooldownArisen at 70 s starts a new period, so v1 has no votes in it yet.
        snap.update(event(ev("cooldownArisen", 70)))
        assertTrue(snap.votedInPeriodByVoter("v1").isEmpty())
    }

    @Test
    fun settingEventsChangeTheSnapshot() {
        val snap = snapshot(ev("created", 0))
        // Each setting goes in as its own event at seconds 1 to 7, so each is newer than the one
        // before and none is dropped.
        fun set(s: Int, prop: String, value: String) = snap.update(event(ev("settingPropertyChanged", s, ""","musicboxSettingProperty":"$prop","value":$value""")))
        set(1, "name", "\"Bar\""); set(2, "cooldownLength", "300.0"); set(3, "isPublic", "true")
        set(4, "allowedSourcesForEntryAdding", """["spotify","youTube","spotify"]"""); set(5, "musicboxArtwork", """{"type":"system","artworkId":7}""")
        set(6, "cooldownMode", "\"gainNewVotesAndResetSongVotes\""); set(7, "connectionRange", "250")
        // cooldownLength 300.0 reads as the whole number 300, and connectionRange 250 as 250.0.
        assertEquals("Bar", snap.name); assertEquals(300, snap.cooldownLength); assertTrue(snap.isPublic); assertEquals(250.0, snap.connectionRange!!, 0.0)
        // The duplicate spotify is kept once, in first-seen order.
        assertEquals(listOf(MediaItemSourceType.Spotify, MediaItemSourceType.YouTube), snap.allowedSourcesForEntryAdding)
        assertEquals(7, (snap.artwork as MusicboxArtworkSystem).artworkId)
        // Set directly, since no started event supplies the playing device's sources here.
        snap.supportedSourceTypesOfPlayingDevice = listOf(MediaItemSourceType.YouTube, MediaItemSourceType.Deezer)
        // guests may add from a source only when it is both allowed and playable on the playing device
        assertEquals(listOf(true, false, false), listOf(MediaItemSourceType.YouTube, MediaItemSourceType.Spotify, MediaItemSourceType.Deezer).map(snap::isEntryAddingAllowedFromSource))
        // This cooldownArisen at 8 s comes after the mode switch at 6 s.
        snap.update(event(ev("cooldownArisen", 8)))
        assertTrue(snap.playlistEntries.all { it.voteCount == 0 }) // this cooldown mode resets the song votes
        // The reorder event sets the list to its ids in the given order, whatever the votes or
        // weights.
        snap.update(event(ev("playlistEntriesReordered", 9, ""","playlistEntryIds":["c","e","a","b","d"]""")))
        assertEquals(listOf("c", "e", "a", "b", "d"), snap.playlistEntries.map { it.id })
    }

    @Test
    fun deserializerReadsEachEventType() {
        val e = entry("a", "spotify", 0)
        val upgrade = """{"id":"u1","features":[{"type":"increasedPlaylistEntriesLimit","limit":100}],"origin":"purchase","obtainDate":"${d(0)}",
            "additionalInfo":{},"name":"Up","activationDate":"${d(0)}","lifetime":30}"""
        val extras = mapOf(
            "created" to "", "cooldownArisen" to "",
            "started" to ""","playingEntry":$e""", "continued" to ""","playingEntry":$e,"supportedSourceTypesOfPlayingDevice":["YouTube"]""",
            "stopped" to ""","reason":"missingStillRunningPing"""", "paused" to ""","playingEntry":$e,"playingPosition":42""",
            "playlistEntriesAdded" to ""","playlistEntries":[$e]""", "playlistEntriesRemoved" to ""","playlistEntries":[$e]""",
            "playingEntryChanged" to ""","playlistEntry":$e,"reason":"forced"""", "playlistEntrySkipped" to ""","playlistEntry":$e,"reason":"couldNotBePlayed"""",
            "playlistEntryVoted" to ""","playlistEntry":$e,"voterInfo":{"voterId":"v1","isPatron":true}""",
            "settingPropertyChanged" to ""","musicboxSettingProperty":"pin","value":"1234"""", "upgradeAdded" to ""","upgrade":$upgrade""",
            "locationChanged" to ""","location":{"type":"Feature","geometry":{"type":"Point","coordinates":[13.4,52.5]}}""",
            "playlistEntriesReordered" to ""","playlistEntryIds":["b","a"]""", "messageSend" to ""","message":"hi","voterInfo":{"voterId":"v1"}""")
        // The sample keys must equal the enum's names, so a new MusicboxUpdateEventType fails here
        // until it gets a sample.
        assertEquals(MusicboxUpdateEventType.values().map { it.name }.toSet(), extras.keys)
        // All samples share second 1; each is parsed on its own, so the shared date and _id don't
        // interfere.
        val parsed = extras.mapValues { (type, extra) -> event(ev(type, 1, extra)) }
        parsed.forEach { (type, event) -> assertEquals(type, event.eventType.name) }
        assertEquals(listOf(MediaItemSourceType.YouTube), (parsed["continued"] as ContinuedUpdateEvent).supportedSourceTypesOfPlayingDevice)
        assertEquals(42.0, (parsed["paused"] as PausedUpdateEvent).playingPosition, 0.0)
        assertEquals("a", (parsed["playlistEntriesAdded"] as PlaylistEntriesAddedUpdateEvent).playlistEntries.single().id)
        assertTrue((parsed["playlistEntryVoted"] as PlaylistEntryVotedUpdateEvent).voterInfo.isPatron)
        // The text of changedPropertyValue may carry JSON quotes, hence the trim before comparing.
        assertEquals("1234", (parsed["settingPropertyChanged"] as SettingPropertyChangedUpdateEvent).changedPropertyValue().toString().trim('"'))
        // The limit comes from the increasedPlaylistEntriesLimit feature inside the upgrade.
        assertEquals(100, (parsed["upgradeAdded"] as UpgradeAddedUpdateEvent).upgrade.playlistEntriesLimit)
        assertNotNull((parsed["locationChanged"] as LocationChangedUpdateEvent).location)
        assertEquals(listOf("b", "a"), (parsed["playlistEntriesReordered"] as PlaylistEntriesReorderedUpdateEvent).playlistEntryIds)
        assertEquals("hi", (parsed["messageSend"] as MessageSendUpdateEvent).message)

        // An eventType outside the enum raises IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { event(ev("somethingNew", 1)) }
        // A stopped event without its reason fails with JSONParseExceptionMissingProperty, so
        // reason is required.
        assertThrows(JSONParseExceptionMissingProperty::class.java) { event(ev("stopped", 1)) }
    }
}
