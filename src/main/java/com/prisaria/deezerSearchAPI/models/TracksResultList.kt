/*
 * Carries an array of tracks and a total count as one Parcelable object. writeToParcel writes the
 * array and then the int, and the Parcel constructor reads them back in that same order, so the
 * two must be changed together.
 */
package com.prisaria.deezerSearchAPI.models

import android.os.Parcel
import android.os.Parcelable

class TracksResultList(val data: Array<Track>, val total: Int) : Parcelable {
    /**
     * Uses !!, so a null array stored at this position throws here instead of producing an object
     * with a null data field.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(Track)!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data, flags)
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TracksResultList> {
        override fun createFromParcel(parcel: Parcel): TracksResultList {
            return TracksResultList(parcel)
        }

        override fun newArray(size: Int): Array<TracksResultList?> {
            return arrayOfNulls(size)
        }
    }
}
