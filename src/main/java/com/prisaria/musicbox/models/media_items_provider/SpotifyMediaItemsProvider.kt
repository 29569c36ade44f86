package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.spotify.SpotifySongsForPlaylistDataLoader
import com.prisaria.spotifySearchAPI.models.PlaylistBase
import com.prisaria.spotifySearchAPI.models.PlaylistSimple
import com.prisaria.spotifySearchAPI.models.PlaylistSnapshot
import java.net.URL

class SpotifyMediaItemsProvider(val playlist: PlaylistBase): MediaItemsProvider {
    override fun getId() = playlist.id
    override fun getTitle() =  playlist.name

    /**
     * Any PlaylistBase that is not PlaylistSimple is cast to PlaylistSnapshot, so another subtype
     * throws ClassCastException.
     */
    override fun getItemsCount() = when (playlist) {
        is PlaylistSimple -> (playlist as PlaylistSimple).tracks.total
        else -> (playlist as PlaylistSnapshot).firstTrackPage.total
    }

    /**
     * Uses the first image only. Null or empty images give no artwork.
     */
    override fun getArtworkURL(): URL? {

        return if (playlist.images != null && playlist.images!!.isNotEmpty())
            URL(playlist.images!![0].url)
        else
            null
    }

    /**
     * Only PlaylistSnapshot carries a description. Other types yield null.
     */
    override fun getProviderDescription() = (playlist as? PlaylistSnapshot)?.description
    override fun getPagedMediaItemsProviderLoader(): PagedMediaItemsForProviderLoader = SpotifySongsForPlaylistDataLoader(playlist)

}
