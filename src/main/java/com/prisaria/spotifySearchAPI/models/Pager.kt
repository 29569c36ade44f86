package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One page of a list. next is the URL of the following page, null on the last one; total counts
 * all items.
 */
@Parcelize
class Pager<T : Parcelable>(
    @JvmField val items: List<T>,
    @JvmField val next: String?,
    @JvmField val total: Int
) : Parcelable
