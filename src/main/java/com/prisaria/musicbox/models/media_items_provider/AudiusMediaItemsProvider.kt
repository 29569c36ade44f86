package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.audius.AudiusSongsForPlaylistDataLoader
import java.net.URL

/**
 * Content provider of the Audius playlist.
 */
class AudiusMediaItemsProvider (val playlist: Playlist): MediaItemsProvider {
    override fun getId() = playlist.id
    override fun getTitle() =  playlist.playlistName
    /**
     * Always null; no count is taken from the Audius playlist.
     */
    override fun getItemsCount(): Int? = null

    /**
     * Only a non-empty large artwork string becomes a URL. A malformed string makes URL throw
     * MalformedURLException.
     */
    override fun getArtworkURL() = if (playlist.artwork?.large != null && playlist.artwork?.large!!.isNotEmpty()) URL(playlist.artwork?.large)  else null

    override fun getProviderDescription() = playlist.description
    override fun getPagedMediaItemsProviderLoader(): PagedMediaItemsForProviderLoader= AudiusSongsForPlaylistDataLoader(playlist)
}
