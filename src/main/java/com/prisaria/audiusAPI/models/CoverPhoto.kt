/*
 * Holds two cover image URLs, parcelled by hand. The Parcel constructor reads the strings in the
 * order writeToParcel writes them, so a new field means changing both.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Image URLs keyed by their width in the JSON.
 */
data class CoverPhoto(
    @SerializedName("640x") val small: String?,
    @SerializedName("2000x") val large: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(large)
    }

    /**
     * CREATOR lets Parcel and Bundle rebuild a CoverPhoto. newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CoverPhoto> {
        override fun createFromParcel(parcel: Parcel): CoverPhoto = CoverPhoto(parcel)
        override fun newArray(size: Int): Array<CoverPhoto?> = arrayOfNulls(size)
    }
}
