/*
 * Holds optional long and short editorial text and parcels it as two nullable strings, standard
 * first and short second, which the Parcel constructor reads back in that order.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable

data class EditorialNotes(
    val standard: String?,
    val short: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EditorialNotes> {
        override fun createFromParcel(parcel: Parcel): EditorialNotes {
            return EditorialNotes(parcel)
        }

        override fun newArray(size: Int): Array<EditorialNotes?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * readString returns null where null was written, so absent notes survive the round trip.
     */
    constructor (parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()

    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(standard)
        parcel.writeString(short)
    }
}
