/*
 * A media item's origin: its source type plus a method that returns the source as a JSON object.
 */
package com.prisaria.muboCoreKit.interfaces

import android.os.Parcelable

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType

import java.io.Serializable

interface MediaItemSource : Serializable, Parcelable {
    val type: MediaItemSourceType

    fun jsonObject(): JsonObject
}
