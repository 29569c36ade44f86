/*
 * Wraps an Apple Music playlist as a MediaItemsProvider, rereading the playlist on every property
 * access and passing song paging to a loader created from it.
 */
package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.appleMusicSearchAPI.models.Playlist
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.apple_music.AppleMusicSongsForPlaylistDataLoader

/**
 * Content provider of the Apple Music playlist.
 */
class AppleMusicMediaItemsProvider(val playlist: Playlist): MediaItemsProvider {
    override val id get() = playlist.id
    override val title: String get() = playlist.title ?: playlist.name ?: ""
    /**
     * Null when the playlist has no songs list, not zero.
     */
    override val itemsCount get() = playlist.songs?.size
    /**
     * Asks for artwork at 150 by 150.
     */
    override val artworkURL get() = playlist.artwork?.imageURL(150, 150)
    override val providerDescription get() = playlist.playlistDescription?.standard

    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader get() = AppleMusicSongsForPlaylistDataLoader(playlist)
}
