package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * images are ordered widest first.
 */
@Parcelize
class AlbumSimple(
    @JvmField val name: String,
    @JvmField val uri: String,
    @JvmField val images: List<Image>
) : Parcelable
