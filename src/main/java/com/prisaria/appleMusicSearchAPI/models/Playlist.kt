/*
 * Typed views over a playlist resource, built on the untyped attributes map and the relationships
 * inherited from Resource. Each getter recomputes on every access, so it reflects the current
 * attributes and relationships. Missing keys or mismatched types yield null through safe casts,
 * but some nested fields use hard casts. List views come from relationship lookups, and songs and
 * videos are derived by filtering tracks.
 */
package com.prisaria.appleMusicSearchAPI.models

import com.prisaria.appleMusicSearchAPI.enums.PlaylistType
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import java.net.MalformedURLException
import java.net.URL
import java.util.Date

/// The Playlist model.
@Parcelize
class Playlist(
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: @RawValue Attributes? = null,
    override val meta: @RawValue Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta) {

    /**
     * If playParams is present, it must hold id and kind as String and isLibrary as Boolean, or
     * the getter throws.
     */
    val playParameters: PlayParameters?
        get() = (attributes?.get("playParams") as? Map<String, Any>)?.let {
            PlayParameters(it["id"] as String, it["kind"] as String, it["isLibrary"] as Boolean)
        }

    val title: String?
        get() = attributes?.get("title") as? String

    val name: String?
        get() = attributes?.get("name") as? String

    /**
     * Absent url gives null, but a string the URL constructor cannot parse throws
     * MalformedURLException.
     */
    val url: URL?
        @Throws(MalformedURLException::class)
        get() = (attributes?.get("url") as? String)?.let { URL(it) }

    /**
     * The string must exactly match a PlaylistType constant name, or valueOf throws
     * IllegalArgumentException.
     */
    val playlistType: PlaylistType?
        get() = (attributes?.get("playlistType") as? String)?.let { PlaylistType.valueOf(it) }

    val curatorName: String?
        get() = attributes?.get("curatorName") as? String

    val lastModifiedDate: Date?
        get() = (attributes?.get("lastModifiedDate") as? String)?.let { parseAppleMusicDate(it) }

    val playlistDescription: EditorialNotes?
        get() = (attributes?.get("description") as? Map<String, Any>)?.let {
            EditorialNotes(
                it["standard"] as? String,
                it["short"] as? String
            )
        }

    /**
     * Height and width become null unless they are Int, but url is required once artwork exists.
     */
    val artwork: Artwork?
        get() = (attributes?.get("artwork") as? Map<String, Any>)?.let {
            Artwork(
                it["height"] as? Int,
                it["width"] as? Int,
                it["url"] as String
            )
        }

    val curator: List<Curator>?
        get() = relationshipObjectsForKey("curator")

    val tracks: List<Resource>?
        get() = relationshipObjectsForKey("tracks")

    /**
     * Songs are selected by the type field and then converted with asSong.
     */
    val songs: List<Song>?
        get() = tracks?.filter { it.type == ResourceType.songs }?.map { it.asSong() }

    /**
     * Videos are selected by runtime class, not by the type field.
     */
    val videos: List<MusicVideo>?
        get() = tracks?.filterIsInstance<MusicVideo>()

    val curatorRefs: List<Resource>?
        get() = relationshipReferencesForKey("curator")

    val tracksRefs: List<Resource>?
        get() = relationshipReferencesForKey("tracks")

    val songsRefs: List<Resource>?
        get() = tracksRefs?.filter { it.type == ResourceType.songs }

    val videosRefs: List<Resource>?
        get() = tracksRefs?.filter { it.type == ResourceType.musicVideos }
}
