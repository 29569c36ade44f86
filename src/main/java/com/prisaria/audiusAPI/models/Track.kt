/*
 * Holds one track record that Gson decodes from JSON, with SerializedName mapping the snake_case
 * keys. It can also be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order with the same null markers. Nested
 * Artwork, RemixParent and User values are written inline through their own writeToParcel and read
 * back through their CREATOR objects.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Track(
    val artwork: Artwork?,
    val description: String?,
    val genre: String?,
    val id: String,
    val mood: String?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("remix_of")
    val remixOf: RemixParent?,
    @SerializedName("repost_count")
    val repostCount: Int,
    @SerializedName("favorite_count")
    val favoriteCount: Int,
    val tags: String?,
    val title: String,
    val user: User,
    val duration: Int,
    val downloadable: Boolean?,
    @SerializedName("play_count")
    val playCount: Int
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel wrote them, and a leading 0 before artwork,
     * remixOf or downloadable yields null. The !! on id and title throws if the parcel held null
     * there.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Artwork.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { RemixParent.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        User.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Writes 1 followed by the nested artwork, or a lone 0 when absent; the constructor's
            // first readInt picks between these.
            artwork?.let { writeInt(1); it.writeToParcel(parcel, flags) } ?: writeInt(0)
            writeString(description)
            writeString(genre)
            writeString(id)
            writeString(mood)
            writeString(releaseDate)
            remixOf?.let { writeInt(1); it.writeToParcel(parcel, flags) } ?: writeInt(0)
            writeInt(repostCount)
            writeInt(favoriteCount)
            writeString(tags)
            writeString(title)
            user.writeToParcel(parcel, flags)
            writeInt(duration)
            // A nullable Boolean takes a presence flag then a value, so false is written as 1, 0
            // and null as a single 0.
            downloadable?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
            writeInt(playCount)
        }
    }

    companion object CREATOR : Parcelable.Creator<Track> {
        override fun createFromParcel(parcel: Parcel): Track = Track(parcel)
        override fun newArray(size: Int): Array<Track?> = arrayOfNulls(size)
    }
}
