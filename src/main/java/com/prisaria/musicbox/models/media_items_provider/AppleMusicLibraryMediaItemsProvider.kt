/*
 * Adapts an Apple Music library playlist to MediaItemsProvider; each getter rereads the wrapped
 * playlist, and song paging goes to a loader built from it.
 */
package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.appleMusicSearchAPI.models.LibraryPlaylist
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.apple_music.AppleMusicSongsForLibraryPlaylistDataLoader

/**
 * Content provider of Apple Music Library playlist.
 */
class AppleMusicLibraryMediaItemsProvider(val playlist: LibraryPlaylist): MediaItemsProvider {
    override val id get() = playlist.id
    /**
     * Falls back from title to name, then to an empty string when both are null.
     */
    override val title: String get() = playlist.title ?: playlist.name ?: ""
    override val itemsCount get() = playlist.songs?.size
    override val artworkURL get() = playlist.artwork?.imageURL(150, 150)
    override val providerDescription get() = playlist.playlistDescription?.standard
    /**
     * Each access builds a new loader.
     */
    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get() = AppleMusicSongsForLibraryPlaylistDataLoader(playlist)
}
