package com.prisaria.deezerSearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The album a track belongs to; the cover fields are image URLs in increasing size.
 */
@Parcelize
class Album(
    val title: String,
    val cover: String?,
    val cover_small: String?,
    val cover_medium: String?,
    val cover_big: String?
) : Parcelable
