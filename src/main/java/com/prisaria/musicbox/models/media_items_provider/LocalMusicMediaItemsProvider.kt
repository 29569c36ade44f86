/*
 * Presents a device playlist as a MediaItemsProvider, with the count taken from its items list and
 * song paging handed to a loader that receives only the playlist id.
 */
package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.AndroidPlaylist
import com.prisaria.musicbox.paged_data_loader.local_music.LocalMusicSongsForPlaylistDataLoader
import java.net.URL

class LocalMusicMediaItemsProvider (val playlist: AndroidPlaylist): MediaItemsProvider {
    override val id get() = playlist.id.toString()
    override val title get() =  playlist.name
    override val itemsCount get() = playlist.items.size
    /**
     * Starts null and can be reassigned only inside this class.
     */
    override var artworkURL: URL? = null
        private set

    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get() = LocalMusicSongsForPlaylistDataLoader(playlist.id)
    override val providerDescription: String? get() = null
}
