/*
 * Maps a YouTube playlist result to MediaItemsProvider, using its localized title and description
 * and handing item paging to a loader built from the result.
 */
package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.youTube.YouTubeSongsForPlaylistDataLoader
import com.prisaria.youtubeAPI.models.ListResultItem

/**
 * Content provider of the YouTube playlist.
 */
class YouTubeMediaItemsProvider (val playlist: ListResultItem):MediaItemsProvider {
    override val id get() = playlist.id
    override val title get() =  playlist.localizedTitle
    /**
     * A null item count is reported as 0.
     */
    override val itemsCount get() = playlist.contentDetails.itemCount ?: 0
    /**
     * Only the maxres thumbnail is used; null when it is absent.
     */
    override val artworkURL get() =  playlist.snippet.thumbnails.maxres?.url
    override val providerDescription get() = playlist.localizedDescription
    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get() = YouTubeSongsForPlaylistDataLoader(playlist)
}
