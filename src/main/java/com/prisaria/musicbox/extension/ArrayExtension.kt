/*
 * Random helpers for Int arrays, plus converters that turn API model lists into MediaItemsProvider
 * or MediaItem lists by wrapping each element in its source-specific class.
 */
package com.prisaria.musicbox.extension

import com.prisaria.appleMusicSearchAPI.models.LibraryPlaylist
import com.prisaria.appleMusicSearchAPI.models.Song
import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.audiusAPI.models.Track
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.models.AndroidPlaylist
import com.prisaria.musicbox.models.media_items.AppleMusicMediaItem
import com.prisaria.musicbox.models.media_items.AudiusMediaItem
import com.prisaria.musicbox.models.media_items.SpotifyMediaItem
import com.prisaria.musicbox.models.media_items.YouTubeMediaItem
import com.prisaria.musicbox.models.media_items_provider.AppleMusicLibraryMediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.AppleMusicMediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.AudiusMediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.LocalMusicMediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.SpotifyMediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.YouTubeMediaItemsProvider
import com.prisaria.spotifySearchAPI.models.PlaylistSimple
import com.prisaria.spotifySearchAPI.models.PlaylistTrack
import com.prisaria.youtubeAPI.models.ListResultItem

import java.util.Random

/**
 * Empty arrays return null, because nextInt needs a positive bound; otherwise each index is
 * equally likely.
 */
fun Array<Int>.randomItem(): Int? {
    if(this.isEmpty()) {
        return null
    }
    val random = Random()
    val randomIndex = random.nextInt(this.size)
    return this[randomIndex]
}

/**
 * Shuffles in place. Each position except the last swaps with a random position at or after it,
 * possibly itself.
 */
fun Array<Int>.shuffle() {
    // Size 0 or 1 leaves nothing to swap.
    if(this.size < 2) {
        return
    }
    val random = Random()
    for (oldIndex in 0 until (this.size - 1)) {
        // The offset is drawn from 0 until size minus oldIndex, so newIndex stays in range; for
        // size 5 and oldIndex 1 it is 1 to 4.
        val newIndex = oldIndex + random.nextInt(this.size - oldIndex)
        val temp = this[oldIndex]
        this[oldIndex] = this[newIndex]
        this[newIndex] = temp
    }
}

/**
 * Each converter maps one element to one wrapper and keeps the order; an empty list gives an empty
 * list.
 */
fun List<AndroidPlaylist>.toLocalMediaItemsProviderList(): List<MediaItemsProvider> {
    return map { LocalMusicMediaItemsProvider(it) }
}

fun List<PlaylistSimple>.toSpotifyMediaItemsProviderList(): List<MediaItemsProvider> {
    return map { SpotifyMediaItemsProvider(playlist = it) }
}

fun List<PlaylistTrack>.toSpotifyMediaItemsList(): List<MediaItem> {
    return map { SpotifyMediaItem(it) }
}

fun List<Playlist>.toAudiusMediaItemsProviderList(): List<MediaItemsProvider> {
    return map { AudiusMediaItemsProvider(it) }
}

fun List<Track>.toAudiusMediaItemsList(): List<MediaItem> {
    return map { AudiusMediaItem(it) }
}

fun List<ListResultItem>.toYouTubeMediaItemsProviderList(): List<MediaItemsProvider> {
    return map { YouTubeMediaItemsProvider(it) }
}

/**
 * The same ListResultItem type feeds the provider converter above, so the caller picks which
 * wrapper it wants.
 */
fun List<ListResultItem>.toYouTubeMediaItemsList(): List<MediaItem> {
    return map { YouTubeMediaItem(it) }
}

/**
 * Playlist is fully qualified here because the short name is the imported Audius model.
 */
fun List<com.prisaria.appleMusicSearchAPI.models.Playlist>.toMediaItemsProviderList(): List<MediaItemsProvider> {
    return map { AppleMusicMediaItemsProvider(it) }
}

fun List<LibraryPlaylist>.toMediaItemsProviderListLibraryPlaylist(): List<MediaItemsProvider> {
    return map { AppleMusicLibraryMediaItemsProvider(it) }
}

fun List<Song>.toMediaItemsList(): List<MediaItem> {
    return map { AppleMusicMediaItem(it) }
}
