package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The public part of a Spotify user, e.g. a playlist's owner.
 */
@Parcelize
class UserPublic(val id: String) : Parcelable
