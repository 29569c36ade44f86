/*
 * Lists the origins a media item can come from. Gson reads and writes each constant by its
 * @SerializedName string, such as spotify, while readableName gives a label for display.
 */
package com.prisaria.muboCoreKit.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class MediaItemSourceType : Serializable {
    @SerializedName("localiOS")
    LocaliOS,

    @SerializedName("appleMusic")
    AppleMusic,

    @SerializedName("localAndroid")
    LocalAndroid,

    @SerializedName("googlePlay")
    GooglePlay,

    @SerializedName("spotify")
    Spotify,

    @SerializedName("deezer")
    Deezer,

    @SerializedName("soundCloud")
    SoundCloud,

    @SerializedName("audius")
    Audius,

    @SerializedName("youTube")
    YouTube;

    /**
     * The when is an expression that covers all nine constants, so a new constant will not compile
     * until it gets a label here.
     */
    fun readableName(): String {
        return when (this) {
            LocaliOS -> "Local iOS"
            AppleMusic -> "Apple Music"
            LocalAndroid -> "Local Android"
            GooglePlay -> "Google Play"
            Spotify -> "Spotify"
            Deezer -> "Deezer"
            SoundCloud -> "SoundCloud"
            Audius -> "Audius"
            YouTube -> "YouTube"
        }
    }
}
