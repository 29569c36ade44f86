/*
 * Adapts an Apple Music Song to the MediaItem interface through getters that read the wrapped song
 * on every access, so nothing is cached. Parcelling writes only the song, and the parcel
 * constructor reads that one value back, so CREATOR can rebuild the item from it.
 */
package com.prisaria.musicbox.models.media_items

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.models.Song
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAppleMusic

class AppleMusicMediaItem(
    val song: Song
): MediaItem, Parcelable {
    /**
     * Reads the single parcelable that writeToParcel wrote; the !! throws a NullPointerException
     * if the parcel holds null at this position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Song::class.java.classLoader)!!
    )

    /**
     * The getter ignores the null-initialized backing field, so the name always comes from song.
     */
    override var title: String? = null
        get() = song.name

    /**
     * Throws if song has no playParams.
     */
    override val id: String get() = song.playParams!!.playableId

    override var albumTitle: String? = null
        get() = song.albums?.firstOrNull()?.name

    override val source: MediaItemSource
        get() {
            // A new set of URLs is built on every read of source, at 150, 300 and 450 pixels
            // square.
            val artworkURL100 = song.artwork.imageURL(150, 150)
            val artworkURL200 = song.artwork.imageURL(300, 300)
            val artworkURL300 = song.artwork.imageURL(450, 450)
            return MediaItemSourceAppleMusic(
                artworkURL100,
                artworkURL200,
                artworkURL300
            )
        }

    override val mediaType: MediaType get() = MediaType.Song

    override var artist: String? = null
        get() = song.artistName

    /**
     * Converts milliseconds to seconds, e.g. 215000 becomes 215.0.
     */
    override val playbackDuration: Double
        get() = song.durationInMillis / 1000.0

    override var genre: String? = null
        get() = song.genreNames.firstOrNull()

    override var albumArtist: String? = null
        get() = song.artistName

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(song, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppleMusicMediaItem> {
        override fun createFromParcel(parcel: Parcel): AppleMusicMediaItem {
            return AppleMusicMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<AppleMusicMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
