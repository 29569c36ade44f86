/*
 * Holds the identifiers needed to play an item and parcels them as four fields in a fixed order:
 * id, kind, isLibrary encoded as an int, then catalogId, which may be null.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy cover only these four constructor fields. playableId
 * is derived from them: with catalogId null and id "x", playableId is "x".
 */
data class PlayParameters(
    val id: String,
    val kind: String,
    val isLibrary: Boolean,
    val catalogId: String? = null,
) : Parcelable {
    /// Read-only property: the catalog ID when present, otherwise the ID
    val playableId: String
        get() = this.catalogId ?: this.id

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayParameters> = object : Parcelable.Creator<PlayParameters> {
            override fun createFromParcel(parcel: Parcel): PlayParameters {
                val id = parcel.readString()!!
                val kind = parcel.readString()!!
                // Any non-zero int reads as true, although writeToParcel only ever writes 1 or 0.
                val isLibrary = parcel.readInt() != 0
                // No null flag is needed because readString returns null when writeString was
                // given null.
                val catalogId = parcel.readString()
                return PlayParameters(id, kind, isLibrary, catalogId)
            }

            override fun newArray(size: Int) = arrayOfNulls<PlayParameters>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.kind)
        parcel.writeInt(if (this.isLibrary) 1 else 0)
        parcel.writeString(this.catalogId)
    }
}
