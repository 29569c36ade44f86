/*
 * An artist from a search hit, with name and images.
 */
package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Artist(@JvmField val name: String, @JvmField val images: List<Image>) : Parcelable
