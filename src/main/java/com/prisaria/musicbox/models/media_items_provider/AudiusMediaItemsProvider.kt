/*
 * Exposes an Audius playlist through MediaItemsProvider, mapping its name, description and large
 * artwork, and leaving song paging to a loader built from the playlist.
 */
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
    override val id get() = playlist.id
    override val title get() =  playlist.playlistName
    /**
     * Always null; no count is read.
     */
    override val itemsCount: Int? get() = null

    /**
     * A URL is made only for a non-null, non-empty large artwork string, else null.
     */
    override val artworkURL get() = if (playlist.artwork?.large != null && playlist.artwork?.large!!.isNotEmpty()) URL(playlist.artwork?.large)  else null

    override val providerDescription get() = playlist.description
    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get()= AudiusSongsForPlaylistDataLoader(playlist)
}
