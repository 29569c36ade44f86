/*
 * Declares the client's operations on one musicbox: listening for updates, member actions such as
 * voting and messaging, owner administration of playback, playlist and settings, and account
 * changes. Every operation except startListening and stopListening returns Unit and reports
 * through a completion. That completion receives a result and an Error, both nullable, so callers
 * must check both. Most results are update-event types or an UpdateEventList. A few deliver a
 * snapshot, a list of upgrades or a Boolean instead.
 */
package com.prisaria.muboClientKit.interfaces

import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.MusicboxSnapshot
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.UpdateEventList
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.ContinuedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.LocationChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PausedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlayingEntryChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesAddedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesRemovedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesReorderedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntrySkippedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.SettingPropertyChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.StartedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.UpgradeAddedUpdateEvent
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade

interface MusicboxCommunicator {
    /**
     * The delegate is nullable and mutable, so an implementation must work when none is set.
     */
    var delegate: MusicboxCommunicatorDelegate?

    //############
    //# NETWORKING
    fun startListening()

    fun stopListening()

    //##########
    //# MEMBERS
    fun vote(
        playlistEntry: PlaylistEntry,
        asPatron: Boolean,
        isPayed: Boolean,
        username: String?,
        completion: (UpdateEventList?, Error?) -> Unit
    )

    /**
     * Delivers a MusicboxSnapshot instead of an update event.
     */
    fun snapshot(completion: (MusicboxSnapshot?, Error?) -> Unit)

    /**
     * Completes with a LocationChangedUpdateEvent on success or an Error.
     */
    fun updateLocation(
        location: GeoLoc,
        completion: (LocationChangedUpdateEvent?, Error?) -> Unit
    )

    //############
    //# ADMINISTRATION
    fun fetchNewEvents(completion: (List<AbstractMusicboxUpdateEvent>?, Error?) -> Unit)

    /**
     * Takes a list, so several media items are added in one call and reported by a single
     * PlaylistEntriesAddedUpdateEvent.
     */
    fun add(
        mediaItems: List<MediaItem>,
        completion: (PlaylistEntriesAddedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Like add, it handles a list in one call and returns one PlaylistEntriesRemovedUpdateEvent.
     */
    fun remove(
        playlistEntries: List<PlaylistEntry>,
        completion: (PlaylistEntriesRemovedUpdateEvent?, Error?) -> Unit
    )

    /**
     * The caller supplies the PlaylistEntrySkippedReason, and the result is a
     * PlaylistEntrySkippedUpdateEvent.
     */
    fun skipPlaylistEntry(
        playlistEntry: PlaylistEntry,
        reason: PlaylistEntrySkippedReason,
        completion: (PlaylistEntrySkippedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Takes entry ids as strings instead of PlaylistEntry objects.
     */
    fun reorderPlaylistEntries(
        playlistEntryIds: List<String>,
        completion: (PlaylistEntriesReorderedUpdateEvent?, Error?) -> Unit
    )

    /**
     * The caller supplies the PlayingEntryChangedReason along with the new entry.
     */
    fun changePlayingEntry(
        playlistEntry: PlaylistEntry,
        reason: PlayingEntryChangedReason,
        completion: (PlayingEntryChangedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Exchanges an ItemPurchase for an UpgradeAddedUpdateEvent on success.
     */
    fun requestPurchasedItemForItemPurchase(
        itemPurchase: ItemPurchase,
        completion: (UpgradeAddedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Completes with an UpdateEventList, so the result can hold more than one event.
     */
    fun startNewCooldownPeriod(completion: (UpdateEventList?, Error?) -> Unit)

    /**
     * Needs both the entry to play and the source types that the playing device supports.
     */
    fun startMusicbox(
        playingEntry: PlaylistEntry,
        supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>,
        completion: (StartedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Takes no entry and completes with an UpdateEventList.
     */
    fun stopMusicbox(completion: (UpdateEventList?, Error?) -> Unit)

    /**
     * playingPosition is a Double, and its unit is not fixed by the signature.
     */
    fun pauseMusicbox(
        playingEntry: PlaylistEntry,
        playingPosition: Double,
        completion: (PausedUpdateEvent?, Error?) -> Unit
    )

    /**
     * Takes the same arguments as startMusicbox but completes with a ContinuedUpdateEvent.
     */
    fun continueMusicbox(
        playingEntry: PlaylistEntry,
        supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>,
        completion: (ContinuedUpdateEvent?, Error?) -> Unit
    )

    /**
     * As in vote, username is nullable and asPatron is passed alongside it.
     */
    fun sendMessage(
        message: String,
        asPatron: Boolean,
        username: String?,
        completion: (UpdateEventList?, Error?) -> Unit
    )

    /**
     * Completes with Boolean? instead of an event, like changePassword and deleteUser.
     */
    fun sendStillRunningPing(completion: (Boolean?, Error?) -> Unit)

    /**
     * Completes with the list of MusicboxUpgrade.
     */
    fun upgrades(completion: (List<MusicboxUpgrade>?, Error?) -> Unit)

    /**
     * Each update* setter takes exactly one new value and completes with a
     * SettingPropertyChangedUpdateEvent.
     */
    fun updateArtwork(
        musicboxArtwork: MusicboxArtwork,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateName(
        newName: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateDescription(
        newDescription: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updatePin(
        newPin: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateWelcomeMessage(
        newWelcomeMessage: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateIsPublic(
        newIsPublic: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateCooldownEnabled(
        newCooldownEnabled: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateCooldownMode(
        newCooldownMode: CooldownMode,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    /**
     * newLength is a Double, and the signature gives no unit for it.
     */
    fun updateCooldownLength(
        newLength: Double,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateChatEnabled(
        newChatEnabled: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateAllowsEntryAdding(
        newAllowsEntryAdding: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    /**
     * The allowed source types are passed together as one list.
     */
    fun updateAllowedSourcesForEntryAdding(
        values: List<MediaItemSourceType>,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    /**
     * connectionRange is a Double, and its unit is not fixed here.
     */
    fun updateConnectionRange(
        connectionRange: Double,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    fun updateIsGhostModeActive(
        newIsGhostModeActive: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    )

    /**
     * The account calls change the password or delete the user, require a password and complete
     * with Boolean?.
     */
    fun changePassword(
        currentPassword: String,
        newPassword: String,
        completion: (Boolean?, Error?) -> Unit
    )

    /**
     * The password is passed as confirmation before the user is deleted.
     */
    fun deleteUser(
        passwordConfirmation: String,
        completion: (Boolean?, Error?) -> Unit
    )
}
