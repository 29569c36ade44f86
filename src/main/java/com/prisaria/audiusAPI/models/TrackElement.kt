/*
 * Wraps one parent track id taken from the parent_track_id key and parcels it as a single string.
 * The constructor's !! throws if the string is read back as null.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TrackElement(
    @SerializedName("parent_track_id")
    private val parentTrackId: String
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    /**
     * This is the only reader of the id, since the property is private.
     */
    fun getParentTrackId(): String {
        return parentTrackId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(parentTrackId)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackElement> {
        override fun createFromParcel(parcel: Parcel): TrackElement {
            return TrackElement(parcel)
        }

        override fun newArray(size: Int): Array<TrackElement?> {
            return arrayOfNulls(size)
        }
    }
}
