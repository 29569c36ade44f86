/*
 * Wraps a YouTube ListResultItem as a MediaItem of video type. The localized title also serves as
 * album title, and the channel title serves as both artist and album artist. Thumbnails go to the
 * source as plain url strings with no URL parsing, and duration is reported as zero. Parcelling
 * writes only the wrapped result item, which the parcel constructor reads back.
 */
package com.prisaria.musicbox.models.media_items

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceYouTube
import com.prisaria.youtubeAPI.models.ListResultItem
import com.prisaria.youtubeAPI.models.SearchResultItem

class YouTubeMediaItem(
    val searchListResultItem: ListResultItem
): MediaItem, Parcelable {
    /**
     * The !! throws if the parcel holds null at this position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(SearchResultItem::class.java.classLoader)!!
    ) {
    }

    override var title: String? = null
        get() = searchListResultItem.localizedTitle

    override val id: String get() = searchListResultItem.id

    override var albumTitle: String? = null
        get() = searchListResultItem.localizedTitle

    override val source: MediaItemSource
        get() {
            // Passes the item id with the default, medium and maxres thumbnail urls; a missing
            // size gives null for its slot.
            return MediaItemSourceYouTube(
                searchListResultItem.id,
                searchListResultItem.snippet.thumbnails.default?.url,
                searchListResultItem.snippet.thumbnails.medium?.url,
                searchListResultItem.snippet.thumbnails.maxres?.url
            )
        }

    override val mediaType: MediaType get() = MediaType.Video

    override var artist: String? = null
        get() = searchListResultItem.snippet.channelTitle

    /**
     * Always 0.0 whatever the video, so callers get no length from this item.
     */
    override val playbackDuration: Double
        get() = 0.0

    /**
     * Every YouTube item reports this same label.
     */
    override var genre: String? = null
        get() = "YouTube Item"

    override var albumArtist: String? = null
        get() = searchListResultItem.snippet.channelTitle

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(searchListResultItem, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<YouTubeMediaItem> {
        override fun createFromParcel(parcel: Parcel): YouTubeMediaItem {
            return YouTubeMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<YouTubeMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
