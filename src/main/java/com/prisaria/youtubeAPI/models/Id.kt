/*
 * Pairs a kind with a video id and can be passed by Java serialization or an Android Parcel as two
 * strings.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Id(val kind: String, val videoId: String) : Serializable, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kind)
        dest.writeString(videoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Id> {
        override fun createFromParcel(parcel: Parcel): Id {
            // Both properties are non-null, so a null string read from the parcel throws
            // NullPointerException here.
            return Id(
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Id?> {
            return arrayOfNulls(size)
        }
    }
}
