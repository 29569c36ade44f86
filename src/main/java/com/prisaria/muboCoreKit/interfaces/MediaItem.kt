package com.prisaria.muboCoreKit.interfaces

import android.os.Parcelable

/**
 * Encoded to and from JSON by the adapters registered in gson.
 */
interface MediaItem : MediaRepresentation, Parcelable {
    // The id of the MediaItem
    val id: String

    // Playback duration of the MediaItem
    val playbackDuration: Double

    // The source from where this MediaItem originates
    val source: MediaItemSource
}
