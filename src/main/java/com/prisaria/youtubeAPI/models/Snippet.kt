/*
 * Holds one item's metadata so it can travel through Java serialization or an Android Parcel.
 * writeToParcel writes fields in a fixed order: dates as serialized objects, thumbnails through
 * Thumbnails' own writer, and the broadcast enum by its name. CREATOR reads them back in exactly
 * that order, so any change to one side must be made on the other.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.youtubeAPI.enums.LiveBroadcastContent
import java.io.Serializable
import java.util.Date

data class Snippet(
        val publishedAt: Date,
        val channelId: String,
        val title: String,
        val description: String,
        val thumbnails: Thumbnails,
        val channelTitle: String,
        val liveBroadcastContent: LiveBroadcastContent,
        val publishTime: Date
) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Snippet> = object : Parcelable.Creator<Snippet> {
            // The non-null assertions throw if a string slot was written as null, and the casts
            // throw if the serialized object read there is not a Date.
            override fun createFromParcel(parcel: Parcel): Snippet = Snippet(
                    parcel.readSerializable() as Date,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Thumbnails.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    LiveBroadcastContent.valueOf(parcel.readString()!!),
                    parcel.readSerializable() as Date
            )

            override fun newArray(size: Int): Array<Snippet?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeSerializable(publishedAt)
            writeString(channelId)
            writeString(title)
            writeString(description)
            // No presence marker is written because thumbnails is non-null, which matches the
            // direct CREATOR call on the read side.
            thumbnails.writeToParcel(parcel, flags)
            writeString(channelTitle)
            writeString(liveBroadcastContent.name)
            writeSerializable(publishTime)
        }
    }
}
