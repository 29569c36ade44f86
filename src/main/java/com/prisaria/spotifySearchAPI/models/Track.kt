package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * id is null for a local file in a playlist; preview_url is null when Spotify offers no clip.
 */
@Parcelize
class Track(
    @JvmField val id: String?,
    @JvmField val uri: String,
    @JvmField val name: String,
    @JvmField val duration_ms: Long,
    @JvmField val preview_url: String?,
    @JvmField val album: AlbumSimple,
    @JvmField val artists: List<ArtistSimple>
) : Parcelable
