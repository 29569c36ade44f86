/*
 * Wraps a Spotify PlaylistTrack as a MediaItem; most properties reach the nested track through a
 * getter that assumes it is present. Only id tolerates a missing track, falling back to the shared
 * constant kept on CREATOR. The source combines the track URI with the last and first album
 * images, and parcelling writes just the playlist entry so CREATOR can rebuild the item from it.
 */
package com.prisaria.musicbox.models.media_items

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.spotifySearchAPI.models.PlaylistTrack
import com.prisaria.spotifySearchAPI.models.Track
import java.net.URI
import java.net.URL

class SpotifyMediaItem(
    val playlistTrack: PlaylistTrack
): MediaItem, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PlaylistTrack::class.java.classLoader)!!
    ) {
    }

    /**
     * Throws a NullPointerException when the entry has no track, so every property using it fails
     * for such entries, while id still answers.
     */
    private val track: Track get() = playlistTrack.track!!

    override var title: String? = null
        get() = track.name

    /**
     * Tracks with a null id, and entries without a track, all share the SPT_EMPTY_ID value.
     */
    override val id: String get() = playlistTrack.track?.id ?: SPT_EMPTY_ID

    override var albumTitle: String? = null
        get() = track.album.name

    override val source: MediaItemSource
        get() {

            val artworks = track.album.images
            // URI throws URISyntaxException if track.uri is malformed.
            return MediaItemSourceSpotify(
                URI(track.uri),
                if (artworks.size > 0 && artworks[artworks.size-1].url != null) URL(artworks[artworks.size-1].url) else null,
                if (artworks.size > 0 && artworks[0].url != null) URL(artworks[0].url) else null
            )
        }

    override val mediaType: MediaType get() = MediaType.Song

    /**
     * Only the first artist is used, and an empty artist list throws IndexOutOfBoundsException.
     */
    override var artist: String? = null
        get() = track.artists[0].name

    /**
     * Converts milliseconds to seconds, e.g. 180500 gives 180.5.
     */
    override val playbackDuration: Double
        get() = track.duration_ms / 1000.0

    override var genre: String? = null
        get() = "Spotify Track"

    override var albumArtist: String? = null
        get() = track.artists[0].name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(playlistTrack, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpotifyMediaItem> {

        /**
         * Reachable as SpotifyMediaItem.SPT_EMPTY_ID because companion members are accessed
         * through the class name.
         */
        val SPT_EMPTY_ID = "SPT_EMPTY_ID"

        override fun createFromParcel(parcel: Parcel): SpotifyMediaItem {
            return SpotifyMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<SpotifyMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
