/*
 * Names the API resource kinds, which serve as request path and include values and as Gson-read
 * JSON types, and which pass through Android Parcels by constant name.
 */
package com.prisaria.appleMusicSearchAPI.enums

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

enum class ResourceType : Parcelable {
    storefronts,
    /**
     * Gson also accepts library-songs when reading, but writes songs. The same applies to
     * playlists and music videos below.
     */
    @SerializedName(value = "songs", alternate = ["library-songs"])
    songs,
    albums,
    artists,
    genres,
    stations,
    tracks,
    @SerializedName(value = "playlists", alternate = ["library-playlists"])
    playlists,
    @SerializedName("personal-recommendation")
    personalRecommendation,
    @SerializedName(value = "music-videos", alternate = ["library-music-videos"])
    musicVideos,
    @SerializedName("curators")
    curator,
    @SerializedName("apple-curators")
    appleCurator,
    @SerializedName("activities")
    activity,
    @SerializedName("charts")
    chart;

    // Parcelled by constant name
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ResourceType> {
        override fun createFromParcel(parcel: Parcel): ResourceType {
            return ResourceType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ResourceType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceType> = Creator()
    }
}
