/*
 * Wraps a Deezer Track as a MediaItem, reading title, album and artist from the track on each
 * access. Album cover strings in three sizes become the source's URLs, and genre is a fixed label.
 * Only the track goes into the parcel, and CREATOR reads it back to rebuild the item.
 */
package com.prisaria.musicbox.models.media_items

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.deezerSearchAPI.models.Track
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer
import java.net.URL

class DeezerMediaItem(
    val track: Track
): MediaItem, Parcelable {
    /**
     * Reads what writeToParcel wrote; the !! throws if that value is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Track::class.java.classLoader)!!
    ) {
    }

    override var title: String? = null
        get() = track.title

    /**
     * A string template gives the id as a String, whatever type track.id has.
     */
    override val id: String get() = "${track.id}"

    override var albumTitle: String? = null
        get() = track.album.title

    override val source: MediaItemSource
        get() {
            // A null cover leaves that slot null, while a malformed one makes URL throw
            // MalformedURLException.
            return MediaItemSourceDeezer(
                if (track.album.cover_small != null) URL(track.album.cover_small) else null,
                if (track.album.cover_medium != null) URL(track.album.cover_medium) else null,
                if (track.album.cover_big != null) URL(track.album.cover_big) else null
            )
        }

    override val mediaType: MediaType get() = MediaType.Song

    override var artist: String? = null
        get() = track.artist.name

    override val playbackDuration: Double
        get() = track.duration.toDouble()

    /**
     * Every Deezer item reports this same label.
     */
    override var genre: String? = null
        get() = "Deezer Track"

    override var albumArtist: String? = null
        get() = track.artist.name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(track, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeezerMediaItem> {
        override fun createFromParcel(parcel: Parcel): DeezerMediaItem {
            return DeezerMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<DeezerMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
