/*
 * Lists the countries where a video is allowed and where it is blocked, and can be passed as a
 * Parcel: writeToParcel writes allowed and then blocked as string lists, and Creator reads them
 * back in that order.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * RegionRestriction contains information about countries where a video is (or is not) viewable.
 */
data class RegionRestriction(
    val allowed: List<String>,
    val blocked: List<String>,
) : Serializable, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(allowed)
        dest.writeStringList(blocked)
    }

    class Creator : Parcelable.Creator<RegionRestriction> {
        /**
         * createStringArrayList yields null when a null list was written, so !! throws then; an
         * empty list comes back as an empty ArrayList.
         */
        override fun createFromParcel(parcel: Parcel): RegionRestriction {
            return RegionRestriction(
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<RegionRestriction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegionRestriction> = Creator()
    }
}
