/*
 * Wraps a Spotify playlist, simple or snapshot, as a MediaItemsProvider; count and description
 * depend on that kind, and song paging goes to a loader built from the playlist.
 */
package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.spotify.SpotifySongsForPlaylistDataLoader
import com.prisaria.spotifySearchAPI.models.PlaylistBase
import com.prisaria.spotifySearchAPI.models.PlaylistSimple
import com.prisaria.spotifySearchAPI.models.PlaylistSnapshot
import java.net.URL

class SpotifyMediaItemsProvider(val playlist: PlaylistBase): MediaItemsProvider {
    override val id get() = playlist.id
    override val title get() =  playlist.name

    override val itemsCount get() = when (playlist) {
        is PlaylistSimple -> playlist.tracks.total
        else -> (playlist as PlaylistSnapshot).firstTrackPage.total
    }

    override val artworkURL: URL? get() {

        return if (playlist.images != null && playlist.images!!.isNotEmpty())
            // Uses the first image.
            URL(playlist.images!![0].url)
        else
            null
    }

    /**
     * Null for simple playlists; only snapshots carry a description.
     */
    override val providerDescription get() = (playlist as? PlaylistSnapshot)?.description
    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get() = SpotifySongsForPlaylistDataLoader(playlist)

}
