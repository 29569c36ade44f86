/*
 * An artist name as carried inside a track's artists.
 */
package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ArtistSimple(@JvmField val name: String) : Parcelable
