/*
 * Wraps an optional FSK rating string, which is serialized or parcelled as a single nullable
 * string.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class ContentRating(val fskRating: String?) : Serializable, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fskRating)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentRating> {
        override fun createFromParcel(parcel: Parcel): ContentRating {
            return ContentRating(parcel.readString())
        }

        override fun newArray(size: Int): Array<ContentRating?> {
            return arrayOfNulls(size)
        }
    }

}
