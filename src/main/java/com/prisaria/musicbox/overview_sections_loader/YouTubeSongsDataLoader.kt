/*
 * Wraps a fixed list of YouTube result items as a single-page media-item loader. The first request
 * converts and delivers the whole list, and any later page request returns an empty list. The
 * provider getter builds a YouTubeTracksMediaItemProvider over the same title and list, and that
 * provider builds this loader again, so each access creates a new object. The loader is
 * Parcelable, and writeToParcel and CREATOR must use the same field order.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toYouTubeMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.youtubeAPI.models.ListResultItem

class YouTubeSongsDataLoader(val title: String, private val videoResultItems: List<ListResultItem>) : Parcelable,
    PagedMediaItemsForProviderLoader {
    override fun initialMediaItems(completion: (List<MediaItem>?, Error?) -> Unit) {
        // Delivers every item in one callback with no error, and the conversion runs again on each
        // call.
        completion(this.videoResultItems.toYouTubeMediaItemsList(), null)
    }

    override fun mediaItemsForNextPage(completion: (List<MediaItem>?, Error?) -> Unit) {
        // There is never a second page, so this always yields an empty list, which matches
        // hasNextPage being false.
        completion(listOf<MediaItem>(), null)
    }

    override val provider: MediaItemsProvider
        get() = YouTubeTracksMediaItemProvider(this.title, this.videoResultItems)

    override val hasNextPage: Boolean
        get() = false

    /**
     * The parcel layout is the title, then the item count, then each item, and createFromParcel
     * reads them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(videoResultItems.size)
        videoResultItems.forEach() { item -> parcel.writeParcelable(item, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<YouTubeSongsDataLoader> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): YouTubeSongsDataLoader {
            // The non-null assertion throws if the parcel holds a null title.
            val title = parcel.readString()!!
            val videoResultItems: MutableList<ListResultItem?> = mutableListOf();
            // The stored count drives the loop: a count of 3 reads three items, and a count of 0
            // gives an empty list.
            var count = parcel.readInt()
            while (count > 0) {
                // This class's loader is used so that the ListResultItem creator can be found
                // during unparceling.
                val item = parcel.readParcelable<ListResultItem>(YouTubeSongsDataLoader::class.java.classLoader)
                videoResultItems.add(item)
                count--
            }
            return YouTubeSongsDataLoader(title, videoResultItems as List<ListResultItem>)
        }

        override fun newArray(size: Int): Array<YouTubeSongsDataLoader?> {
            return arrayOfNulls(size)
        }
    }
}
