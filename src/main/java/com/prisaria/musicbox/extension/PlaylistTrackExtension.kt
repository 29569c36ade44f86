/*
 * Converts a Spotify playlist entry into the core kit's ConcreteMediaItem, building a Spotify
 * source from the track URI and artwork URLs and copying title, album, artist and duration.
 */
package com.prisaria.musicbox.extension

import android.util.Log

import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.spotifySearchAPI.models.PlaylistTrack

import java.net.URI
import java.net.URL

/**
 * Returns null for an entry without a track, and if any step throws, such as a bad URI or URL,
 * after logging the exception.
 */
fun PlaylistTrack.asConcreteMediaItem(): ConcreteMediaItem? {
    val track = track ?: return null
    // This read sits outside the try, so a throw here is not logged or turned into null.
    val images = track.album.images
    var mediaItem: ConcreteMediaItem?
    try {
        // The last image becomes large artwork and the first small; an empty image list throws and
        // ends in the catch.
        val spotifyMediaItemSource = MediaItemSourceSpotify(
            uri = URI(track.uri),
            largeArtworkURL = if(images[images.size - 1].url != null) URL(images[images.size - 1].url) else null,
            smallArtworkURL = if(images[0].url != null) URL(images[0].url) else null
        )
        // Duration goes from milliseconds to seconds, e.g. 215000 becomes 215.0; the first artist
        // fills both artist fields, and a null id or empty artist list throws into the catch.
        mediaItem = ConcreteMediaItem(
            track.id!!,
            mediaType = MediaType.Song,
            source = spotifyMediaItemSource,
            playbackDuration = track.duration_ms.toDouble() / 1000,
            title = track.name,
            albumTitle = track.album.name,
            genre = null,
            artist = track.artists[0].name,
            albumArtist = track.artists[0].name
        )
    } catch (e: Exception) {
        Log.e("mubo", e.localizedMessage ?: e.toString())
        mediaItem = null
    }
    return mediaItem
}
