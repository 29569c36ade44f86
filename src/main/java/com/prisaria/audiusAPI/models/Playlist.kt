/*
 * Describes an Audius playlist that Gson fills from JSON; @Parcelize generates its Parcelable
 * code.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Playlist(
    val id: String,
    @SerializedName("playlist_name")
    val playlistName: String,
    val description: String?,
    val artwork: Artwork?
) : Parcelable
