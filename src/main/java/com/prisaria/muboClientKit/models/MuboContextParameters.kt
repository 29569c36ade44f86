/*
 * Holds optional musicbox settings and media item details and flattens them into a string-keyed
 * map of request parameters. Two secondary constructors fill the fields. One copies settings from
 * a connection's snapshot, and the other pairs the musicbox id with one media item.
 * getMapRepresentation then emits only the non-null fields. Booleans and numbers become strings,
 * and the media source becomes its serialized type name.
 */
package com.prisaria.muboClientKit.models

import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.serializedEnumName

/**
 * Every property is a nullable var defaulting to null, so callers set only the parameters that
 * apply and may adjust them after construction.
 */
data class MuboContextParameters(
    var musicboxId: String? = null,
    var allowsEntryAddingFromAppleMusic: Boolean? = null,
    var allowsEntryAddingFromAudios: Boolean? = null,
    var allowsEntryAddingFromDeezer: Boolean? = null,
    var allowsEntryAddingFromGooglePlay: Boolean? = null,
    var allowsEntryAddingFromSpotify: Boolean? = null,
    var allowsEntryAddingFromYouTube: Boolean? = null,
    var allowsEntryAdding: Boolean? = null,
    var connectionRange: Double? = null,
    var cooldownLength: Int? = null,
    var isGhostModeActive: Boolean? = null,
    var isPublic: Boolean? = null,
    var mediaItemTitle: String? = null,
    var mediaItemArtist: String? = null,
    var mediaItemName: String? = null,
    var mediaItemSource: MediaItemSource? = null,
    var chatEnabled: Boolean? = null,
) : MapRepresentable {

    /**
     * Null fields are skipped, so an all-null instance yields an empty map. Non-string values are
     * stringified; for example, connectionRange 25.0 becomes "25.0" and cooldownLength 30 becomes
     * "30".
     */
    override fun getMapRepresentation(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        musicboxId?.let { map["musicbox_id"] = it }
        allowsEntryAddingFromAppleMusic?.let { map["allows_entry_adding_from_apple_music"] = it.toString() }
        // This property is sent under the audius key, and the snapshot constructor fills it from
        // MediaItemSourceType.Audius.
        allowsEntryAddingFromAudios?.let { map["allows_entry_adding_from_audius"] = it.toString() }
        allowsEntryAddingFromDeezer?.let { map["allows_entry_adding_from_deezer"] = it.toString() }
        allowsEntryAddingFromGooglePlay?.let { map["allows_entry_adding_from_google_play"] = it.toString() }
        allowsEntryAddingFromSpotify?.let { map["allows_entry_adding_from_spotify"] = it.toString() }
        allowsEntryAddingFromYouTube?.let { map["allows_entry_adding_from_youtube"] = it.toString() }
        allowsEntryAdding?.let { map["allows_entry_adding"] = it.toString() }
        connectionRange?.let { map["connection_range"] = it.toString() }
        cooldownLength?.let { map["cooldown_length"] = it.toString() }
        isGhostModeActive?.let { map["is_ghost_mode_active"] = it.toString() }
        isPublic?.let { map["is_public"] = it.toString() }
        chatEnabled?.let { map["chat_enabled"] = it.toString() }
        mediaItemTitle?.let { map["media_item_title"] = it }
        mediaItemArtist?.let { map["media_item_artist"] = it }
        mediaItemName?.let { map["media_item_name"] = it }
        mediaItemSource?.let {
            val sourceName = serializedEnumName(it.type)
            // Falls back to the enum constant's name when serializedEnumName returns null for the
            // source type.
            map["media_item_source"] = sourceName ?: it.type.name
        }
        return map
    }

    /**
     * When allowedSourcesForEntryAdding is null, all six per-source flags become null and are left
     * out of the map rather than sent as false. The media item fields stay null here.
     */
    constructor(musicboxConnection: MusicboxConnection) : this(
        musicboxId = musicboxConnection.snapshot.musicboxId,
        allowsEntryAddingFromAppleMusic = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.AppleMusic
        ),
        allowsEntryAddingFromAudios = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.Audius
        ),
        allowsEntryAddingFromDeezer = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.Deezer
        ),
        allowsEntryAddingFromGooglePlay = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.GooglePlay
        ),
        allowsEntryAddingFromSpotify = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.Spotify
        ),
        allowsEntryAddingFromYouTube = musicboxConnection.snapshot.allowedSourcesForEntryAdding?.contains(
            MediaItemSourceType.YouTube
        ),
        allowsEntryAdding = musicboxConnection.snapshot.allowsEntryAdding,
        connectionRange = musicboxConnection.snapshot.connectionRange,
        cooldownLength = musicboxConnection.snapshot.cooldownLength,
        isGhostModeActive = musicboxConnection.snapshot.isGhostModeActive,
        isPublic = musicboxConnection.snapshot.isPublic,
        chatEnabled = musicboxConnection.snapshot.chatEnabled,
    )

    /**
     * Only the musicbox id comes from the snapshot, and the settings stay null. mediaItemName is
     * always set even when artist or title is missing: artist "A" with a null title gives "A - ",
     * and both null give " - ".
     */
    constructor(musicboxConnection: MusicboxConnection, mediaItem: MediaItem) : this(
        musicboxId = musicboxConnection.snapshot.musicboxId,
        mediaItemTitle = mediaItem.title,
        mediaItemArtist = mediaItem.artist,
        mediaItemName = "${mediaItem.artist ?: ""} - ${mediaItem.title ?: ""}",
        mediaItemSource = mediaItem.source,
    )
}
