/*
 * Holds a token response that Gson maps from JSON through the SerializedName keys, plus a
 * creationDate that is not among those keys. The fields go through a Parcel in declaration order,
 * and creationDate is serialized so it may be null. isValid and expirationDate compute the expiry
 * as creationDate plus expiresIn seconds, so a session with no creation date is never valid.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class YouTubeSession(
        @SerializedName("access_token")
           val accessToken: String,
        @SerializedName("expires_in")
           val expiresIn: Long,
        @SerializedName("token_type")
           val tokenType: String,
           val scope: String,
        @SerializedName("refresh_token")
           var refreshToken: String,
           var creationDate: Date?
) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YouTubeSession> = object : Parcelable.Creator<YouTubeSession> {
            override fun createFromParcel(parcel: Parcel): YouTubeSession = YouTubeSession(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as Date?
            )

            override fun newArray(size: Int): Array<YouTubeSession?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(accessToken)
            writeLong(expiresIn)
            writeString(tokenType)
            writeString(scope)
            writeString(refreshToken)
            writeSerializable(creationDate)
        }
    }

    val isValid: Boolean
        get() = (expirationDate ?: return false) > Date()

    val expirationDate: Date?
        get() = creationDate?.addSeconds(expiresIn)

    private fun Date.addSeconds(seconds: Long): Date {
        // Seconds are converted to milliseconds. For example, an expiresIn of 3600 moves the time
        // forward by 3,600,000 ms, which is one hour.
        return Date(this.time + (seconds * 1000))
    }
}
