package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An entry of a playlist; Spotify sends a null track for one that is no longer available.
 */
@Parcelize
class PlaylistTrack(val track: Track?) : Parcelable
