package com.prisaria.musicbox.models.media_items_provider

import com.prisaria.appleMusicSearchAPI.models.Playlist
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.paged_data_loader.apple_music.AppleMusicSongsForPlaylistDataLoader

/**
 * Content provider of the Apple Music playlist.
 */
class AppleMusicMediaItemsProvider(val playlist: Playlist): MediaItemsProvider {
    override fun getId() = playlist.id
    /**
     * Falls back from title to name, then to an empty string, so the title is never null.
     */
    override fun getTitle(): String = playlist.title ?: playlist.name ?: ""
    /**
     * Null rather than zero when the song list is absent.
     */
    override fun getItemsCount() = playlist.songs?.size
    /**
     * Artwork is requested at 150 by 150.
     */
    override fun getArtworkURL() = playlist.artwork?.imageURL(150, 150)
    override fun getProviderDescription() = playlist.playlistDescription?.standard

    override fun getPagedMediaItemsProviderLoader(): PagedMediaItemsForProviderLoader = AppleMusicSongsForPlaylistDataLoader(playlist)
}
