/*
 * Declares the callbacks that receive a MusicboxConnection: waking, failing to wake and losing the
 * connection, then one callback for each kind of change. Each callback passes the
 * MusicboxConnection first, so one delegate can tell connections apart. Every callback from
 * didSendMessage on also carries a Date.
 */
package com.prisaria.muboClientKit.interfaces

import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxStoppedReason
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade
import java.util.Date

/**
 * No method has a default body, so an implementer must define all of them.
 */
interface MusicboxConnectionDelegate {
    fun didAwake(musicboxConnection: MusicboxConnection)
    fun willAwake(musicboxConnection: MusicboxConnection)
    fun musicboxConnectionDidFailAwake(musicboxConnection: MusicboxConnection)
    fun musicboxConnectionDidLoseConnection(musicboxConnection: MusicboxConnection)

    fun didSendMessage(musicboxConnection: MusicboxConnection, message: String, date: Date)
    fun didChangeMusicboxStateToStarted(musicboxConnection: MusicboxConnection, date: Date)
    fun didChangeMusicboxStateToStopped(musicboxConnection: MusicboxConnection, musicboxStoppedreason: MusicboxStoppedReason,date: Date)
    /**
     * location is nullable, so a change can report no location.
     */
    fun didChangeLocation(musicboxConnection: MusicboxConnection, location: GeoLoc?, date: Date)
    fun didAddPlaylistEntries(musicboxConnection: MusicboxConnection, playlistEntries: List<PlaylistEntry>, date: Date)
    fun didRemovePlaylistEntries(musicboxConnection: MusicboxConnection, playlistEntries: List<PlaylistEntry>, date: Date)
    /**
     * Identifies the entry by id and gives its new count, not a PlaylistEntry.
     */
    fun didUpdateVoteCount(musicboxConnection: MusicboxConnection, voteCount: Int, playlistEntryId: String, date: Date)
    fun didSkipPlaylistEntry(musicboxConnection: MusicboxConnection, playlistEntry: PlaylistEntry, playlistEntrySkippedReason: PlaylistEntrySkippedReason, date: Date)
    fun didStartNewCooldownPeriod(musicboxConnection: MusicboxConnection, date: Date)
    fun didChangeMusicboxStateToPaused(musicboxConnection: MusicboxConnection,date: Date)
    fun didChangeMusicboxStateToContinued(musicboxConnection: MusicboxConnection,date: Date)
    /**
     * Here date comes before the reason, unlike didSkipPlaylistEntry and
     * didChangeMusicboxStateToStopped, where the reason precedes date.
     */
    fun didUpdatePlayingItemToMediaItemWithId(musicboxConnection: MusicboxConnection,mediaItemId: String,date: Date,playingEntryChangedReason: PlayingEntryChangedReason)
    fun didAddUpgrade(musicboxConnection: MusicboxConnection,upgrade: MusicboxUpgrade,date: Date)
    /**
     * value is Any, so its type is not fixed by the signature.
     */
    fun didChangeProperty(musicboxConnection: MusicboxConnection, property: MusicboxProperty, value: Any,date: Date)
}
