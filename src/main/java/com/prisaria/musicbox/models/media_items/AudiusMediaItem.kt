/*
 * Wraps an Audius Track as a MediaItem whose properties read the track on each access. The track's
 * own id also keys the source, and the small, medium and large artwork strings become URLs when
 * they are present. Only the track is parcelled, and CREATOR rebuilds the item by reading it back.
 */
package com.prisaria.musicbox.models.media_items

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.audiusAPI.models.Track
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius
import java.net.URL

class AudiusMediaItem (
    val track: Track
): MediaItem, Parcelable
{
    // Pairs with writeToParcel; a null value at this position in the parcel makes the !! throw.
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Track::class.java.classLoader)!!
    ) {
    }

    override var title: String? = null
        get() = track.title

    override val id: String get() = track.id

    override var albumTitle: String? = null
        get() = track.title

    override val source: MediaItemSource
        get() {
            // Each size is checked on its own, so missing artwork or a missing size gives null for
            // that slot, while a present but malformed string makes URL throw
            // MalformedURLException.
            return MediaItemSourceAudius(
                track.id,
                if (track.artwork?.small != null) URL(track.artwork!!.small) else null,
                if (track.artwork?.medium != null) URL(track.artwork!!.medium) else null,
                if (track.artwork?.large != null) URL(track.artwork!!.large) else null,
            )
        }

    override val mediaType: MediaType get() = MediaType.Song

    override var artist: String? = null
        get() = track.user.name

    // Passed through without scaling, unlike the Apple Music and Spotify items, which divide
    // milliseconds by 1000.
    override val playbackDuration: Double
        get() = track.duration.toDouble()

    override var genre: String? = null
        get() = track.genre

    override var albumArtist: String? = null
        get() = track.user.name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(track, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudiusMediaItem> {
        override fun createFromParcel(parcel: Parcel): AudiusMediaItem {
            return AudiusMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<AudiusMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
