/*
 * Holds one thumbnail's URL and pixel size. It is parcelled as the URL in serialized form followed
 * by width and height as two ints, and CREATOR reads the same three values back in the same order.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.net.URL

data class ThumbnailContent(val url: URL,
                            val width: Int,
                            val height: Int) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThumbnailContent> = object : Parcelable.Creator<ThumbnailContent> {
            override fun createFromParcel(parcel: Parcel): ThumbnailContent = ThumbnailContent(
                    parcel.readSerializable() as URL,
                    parcel.readInt(),
                    parcel.readInt()
            )

            override fun newArray(size: Int): Array<ThumbnailContent?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Parcel has no method for URL, so the URL goes through writeSerializable, which works
            // because URL is Serializable.
            writeSerializable(url)
            writeInt(width)
            writeInt(height)
        }
    }

    override fun describeContents(): Int = 0
}
