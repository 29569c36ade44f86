package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.AndroidPlaylist
import com.prisaria.musicbox.paged_data_loader.local_music.LocalMusicSongsForPlaylistDataLoader
import java.net.URL

class LocalMusicMediaItemsProvider (val playlist: AndroidPlaylist): MediaItemsProvider {
    /**
     * The numeric playlist id is returned in its string form.
     */
    override fun getId() = playlist.id.toString()
    override fun getTitle() =  playlist.name
    /**
     * Counted from the items already held, while the loader below receives only the playlist id.
     */
    override fun getItemsCount() = playlist.items.size
    override fun getArtworkURL(): URL? = artworkURL

    private var artworkURL: URL? = null

    override fun getPagedMediaItemsProviderLoader(): PagedMediaItemsForProviderLoader = LocalMusicSongsForPlaylistDataLoader(playlist.id)
    override fun getProviderDescription(): String? = null
}
