/*
 * Holds a localized title and description and can be passed as a Parcel: writeToParcel writes the
 * title and then the description, and Creator reads them back in that same order.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Localization holds a localized title and description.
 */
data class Localization(
    val title: String,
    val description: String
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
    }

    class Creator : Parcelable.Creator<Localization> {
        /**
         * The two reads must follow the write order; !! throws if either string was written as
         * null.
         */
        override fun createFromParcel(parcel: Parcel): Localization {
            return Localization(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Localization?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Localization> = Creator()
    }
}
