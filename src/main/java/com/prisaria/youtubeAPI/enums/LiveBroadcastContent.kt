/*
 * Gson writes and reads these constants as the lowercase strings live, none and upcoming.
 */
package com.prisaria.youtubeAPI.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class LiveBroadcastContent : Serializable {
    @SerializedName("live")
    Live,
    @SerializedName("none")
    None,
    @SerializedName("upcoming")
    Upcoming
}
