/*
 * A single-page, in-memory loader over a fixed track list that can travel inside a Bundle.
 * initialMediaItems converts every track at once, so the next page is always empty and hasNextPage
 * is false. The parcel holds the title, then the track count, then each track, and the Parcel
 * constructor reads them back in exactly that order.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.os.Parcel
import android.os.Parcelable

import com.prisaria.audiusAPI.models.Track
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toAudiusMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader

class AudiusSongsDataLoader(val title: String, val tracks: List<Track>) : Parcelable,
    PagedMediaItemsForProviderLoader {
    override fun initialMediaItems(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {
        completion(tracks.toAudiusMediaItemsList(), null)
    }

    override fun mediaItemsForNextPage(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {
        completion(emptyList(), null)
    }

    override val hasNextPage: Boolean
        get() = false

    override val provider: MediaItemsProvider get() {
        // Builds a new provider on every read, from the same title and tracks.
        return AudiusTracksMediaItemProvider(title, tracks)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<Track>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                val item = parcel.readParcelable<Track>(AudiusSongsDataLoader::class.java.classLoader)
                item?.let {
                    add(item)
                }
            }
        }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)

        dest.writeInt(tracks.size)
        tracks.forEach {
            dest.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR so Android's Parcelable machinery can find it when rebuilding the
     * loader from a Bundle.
     */
    companion object CREATOR : Parcelable.Creator<AudiusSongsDataLoader> {
        override fun createFromParcel(parcel: Parcel): AudiusSongsDataLoader {
            return AudiusSongsDataLoader(parcel)
        }

        override fun newArray(size: Int): Array<AudiusSongsDataLoader?> {
            return arrayOfNulls(size)
        }
    }

}
