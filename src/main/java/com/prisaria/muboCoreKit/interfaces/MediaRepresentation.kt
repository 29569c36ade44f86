package com.prisaria.muboCoreKit.interfaces

import com.prisaria.muboCoreKit.enums.MediaFilterProperty
import com.prisaria.muboCoreKit.enums.MediaType

/**
 * Shared metadata of media; every text field is nullable.
 */
interface MediaRepresentation {
    // Type of the MediaItem
    val mediaType: MediaType

    // Title of the MediaItem
    val title: String?

    // Album of the MediaItem
    val albumTitle: String?

    // Genre of the MediaItem
    val genre: String?

    // Artist of the MediaItem
    val artist: String?

    // Album artist of the MediaItem
    val albumArtist: String?

    fun valueForMediaProperty(property: MediaFilterProperty): String? {
        // Exhaustive when; Album maps to albumTitle, not title. Returns null when the chosen field
        // is unset.
        return when (property) {
            MediaFilterProperty.Album -> albumTitle
            MediaFilterProperty.AlbumArtist -> albumArtist
            MediaFilterProperty.Artist -> artist
            MediaFilterProperty.Genre -> genre
            MediaFilterProperty.Title -> title
        }
    }
}
