package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.youTube.YouTubeSongsForPlaylistDataLoader
import com.prisaria.youtubeAPI.models.ListResultItem

/**
 * Content provider of the YouTube playlist.
 */
class YouTubeMediaItemsProvider (val playlist: ListResultItem):MediaItemsProvider {
    override fun getId() = playlist.id
    override fun getTitle() =  playlist.localizedTitle
    /**
     * A missing item count is reported as 0, not null.
     */
    override fun getItemsCount() = playlist.contentDetails.itemCount?.toInt() ?: 0
    /**
     * Only the maxres thumbnail is used. When it is absent the artwork is null, and other sizes
     * are not tried.
     */
    override fun getArtworkURL() =  playlist.snippet.thumbnails.maxres?.url
    override fun getProviderDescription() = playlist.localizedDescription
    override fun getPagedMediaItemsProviderLoader(): PagedMediaItemsForProviderLoader = YouTubeSongsForPlaylistDataLoader(playlist)
}
