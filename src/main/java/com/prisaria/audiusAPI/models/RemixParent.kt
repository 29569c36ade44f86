/*
 * Parcels the list of parent tracks as a typed list. TrackElement's CREATOR rebuilds each element
 * on read.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The tracks a remix is based on.
 */
data class RemixParent(val tracks: List<TrackElement>?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(TrackElement))

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip.
        parcel.writeTypedList(tracks)
    }

    companion object CREATOR : Parcelable.Creator<RemixParent> {
        override fun createFromParcel(parcel: Parcel): RemixParent = RemixParent(parcel)
        override fun newArray(size: Int): Array<RemixParent?> = arrayOfNulls(size)
    }
}
