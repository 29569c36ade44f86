/*
 * Groups up to five optional size variants of a thumbnail and carries them through a Parcel. Each
 * variant is written as a marker int, followed by ThumbnailContent's own fields when it is
 * present. createFromParcel reads each marker, then either builds a ThumbnailContent from the
 * following bytes or yields null. Both sides use the order default, medium, high, standard,
 * maxres. Because everything is read in place from one parcel, a mismatch in order or markers
 * shifts every later field.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Thumbnails(
        val default: ThumbnailContent?,
        val medium: ThumbnailContent?,
        val high: ThumbnailContent?,
        val standard: ThumbnailContent?,
        val maxres: ThumbnailContent?
) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnails> = object : Parcelable.Creator<Thumbnails> {
            override fun createFromParcel(parcel: Parcel): Thumbnails = Thumbnails(
                    if (parcel.readInt() == 0) null else ThumbnailContent.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ThumbnailContent.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ThumbnailContent.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ThumbnailContent.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ThumbnailContent.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<Thumbnails?> = arrayOfNulls(size)
        }
    }

    // Each thumbnail is preceded by a marker: 0 when absent, 1 when present
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (default == null) {
                writeInt(0)
            } else {
                writeInt(1)
                default.writeToParcel(this, flags)
            }
            if (medium == null) {
                writeInt(0)
            } else {
                writeInt(1)
                medium.writeToParcel(this, flags)
            }
            if (high == null) {
                writeInt(0)
            } else {
                writeInt(1)
                high.writeToParcel(this, flags)
            }
            if (standard == null) {
                writeInt(0)
            } else {
                writeInt(1)
                standard.writeToParcel(this, flags)
            }
            if (maxres == null) {
                writeInt(0)
            } else {
                writeInt(1)
                maxres.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int = 0
}
