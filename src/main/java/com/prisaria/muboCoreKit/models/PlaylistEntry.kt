package com.prisaria.muboCoreKit.models

import com.prisaria.muboCoreKit.enums.MediaFilterProperty
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation
import java.io.Serializable
import java.util.Date

/**
 * An entry in a musicbox' playlist. In addition to the playlist entry's associated media item, this stores information
 * about votes associated with it.
 *
 * @property mediaItem the mediaItem this entry represents
 * @param orderingWeight as long as the entry's are not ordered by votes, this weight is used for fallback order comparison
 * @property voteCount the accumulated vote count of this entry
 * @property lastVoteDate the date of the last vote that increased this entry's vote count
 */
class PlaylistEntry(var mediaItem: ConcreteMediaItem,
                    var orderingWeight: Int,
                    var voteCount: Int,
                    var lastVoteDate: Date?) : MediaRepresentation, Serializable {

    override val title: String?
        get() = mediaItem.title
    override val albumTitle: String?
        get() = mediaItem.albumTitle
    override val genre: String?
        get() = mediaItem.genre
    override val artist: String?
        get() = mediaItem.artist
    override val albumArtist: String?
        get() = mediaItem.albumArtist
    override val mediaType: MediaType
        get() = mediaItem.mediaType
    val id: String
        get() = mediaItem.id
    val source: MediaItemSource
        get() = mediaItem.source

    val playbackDuration: Double
        get() = mediaItem.playbackDuration

    override fun valueForMediaProperty(property: MediaFilterProperty): String? {
        return super.valueForMediaProperty(property)
    }

    /**
     * Equality depends only on the id. Vote count, date and weight are ignored, which lets
     * Playlist.removeEntries match entries by id.
     */
    override fun equals(other: Any?): Boolean {
        return other is PlaylistEntry && (other as PlaylistEntry?)?.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
