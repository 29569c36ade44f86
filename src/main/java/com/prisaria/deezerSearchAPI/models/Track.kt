/*
 * Describes a Deezer track that Gson fills from JSON and Parcelable carries between screens.
 * writeToParcel and the Parcel constructor share one field order. The URLs go as Serializable
 * values, while album and artist go as nested Parcelables.
 */
package com.prisaria.deezerSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.net.URL

/**
 * A track as the Deezer API returns it; duration is in seconds, preview a 30 s clip.
 */
class Track(
    val id: Long,
    val title: String,
    val duration: Int,
    val preview: URL?,
    val link: URL?,
    val album: Album,
    val artist: Artist
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readSerializable() as URL?,
        parcel.readSerializable() as URL?,
        parcel.readParcelable(Album::class.java.classLoader)!!,
        parcel.readParcelable(Artist::class.java.classLoader)!!
    )

    /**
     * The order must match the Parcel constructor: id, title, duration, preview, link, album,
     * artist. writeSerializable also accepts a null URL.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeInt(duration)
        parcel.writeSerializable(preview)
        parcel.writeSerializable(link)
        parcel.writeParcelable(album, flags)
        parcel.writeParcelable(artist, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is what readParcelable and Bundle use to rebuild a Track from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Track> {
        override fun createFromParcel(parcel: Parcel): Track {
            return Track(parcel)
        }

        override fun newArray(size: Int): Array<Track?> {
            return arrayOfNulls(size)
        }
    }
}
