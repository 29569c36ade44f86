/*
 * Song or video kind, carried in JSON as song and video.
 */
package com.prisaria.muboCoreKit.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class MediaType : Serializable {
    @SerializedName("song")
    Song,

    @SerializedName("video")
    Video

}
