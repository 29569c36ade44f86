/*
 * Holds three Audius image URLs and parcels them by hand so they can travel in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Image URLs keyed by their size in the JSON.
 */
data class Artwork(
    @SerializedName("150x150") val small: String?,
    @SerializedName("480x480") val medium: String?,
    @SerializedName("1000x1000") val large: String?
) : Parcelable {

    /**
     * Reads small, medium and large in the order writeToParcel writes them. A null URL comes back
     * as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(medium)
        parcel.writeString(large)
    }

    companion object CREATOR : Parcelable.Creator<Artwork> {
        override fun createFromParcel(parcel: Parcel): Artwork = Artwork(parcel)
        override fun newArray(size: Int): Array<Artwork?> = arrayOfNulls(size)
    }
}
