/*
 * One picture, referenced only by its URL.
 */
package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Image(@JvmField val url: String) : Parcelable
