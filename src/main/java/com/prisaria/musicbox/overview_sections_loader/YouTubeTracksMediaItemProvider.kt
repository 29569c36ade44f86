/*
 * Exposes a fixed list of YouTube result items as a media-items provider. The item count is the
 * list size, the artwork comes from the first item's thumbnail, and the loader getter wraps the
 * same title and list.
 */
package com.prisaria.musicbox.overview_sections_loader

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.youtubeAPI.models.ListResultItem
import java.net.URL

class YouTubeTracksMediaItemProvider(override val title: String, private val videoResultItems: List<ListResultItem>) : MediaItemsProvider {
    override val providerDescription: String?
        get() = null

    override val id: String
        get() = "id"

    override val itemsCount: Int?
        get() = this.videoResultItems.size

    override val artworkURL: URL?
        get() {
            // An empty list gives null artwork, and so does a first item that has no maxres
            // thumbnail.
            if (this.videoResultItems.isNotEmpty()) {
                return this.videoResultItems[0].snippet.thumbnails.maxres?.url
            }
            return null
        }

    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader
        get() = YouTubeSongsDataLoader(this.title, this.videoResultItems)
}
