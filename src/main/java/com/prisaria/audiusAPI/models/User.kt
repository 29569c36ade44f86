/*
 * Holds a user profile that Gson decodes from snake_case JSON keys, and Track nests one inside its
 * own parcel. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Reordering only one side shifts every later read onto the wrong field.
 */
package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("album_count") val albumCount: Int,
    val bio: String?,
    @SerializedName("cover_photo") val coverPhoto: CoverPhoto?,
    @SerializedName("followee_count") val followeeCount: Int,
    @SerializedName("follower_count") val followerCount: Int,
    val handle: String,
    val id: String,
    @SerializedName("is_verified") val isVerified: Boolean,
    val location: String?,
    val name: String,
    @SerializedName("playlist_count") val playlistCount: Int,
    @SerializedName("profile_picture") val profilePicture: ProfilePicture?,
    @SerializedName("repost_count") val repostCount: Int,
    @SerializedName("track_count") val trackCount: Int
): Parcelable{

    /**
     * Before coverPhoto and profilePicture comes an int flag, where 0 means null and skips the
     * CREATOR call. The !! on handle, id and name throws if any was read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { CoverPhoto.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { ProfilePicture.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt())

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(albumCount)
            writeString(bio)
            // Writes 1 plus the nested cover photo, or only 0 when it is null, matching the takeIf
            // check in the constructor.
            coverPhoto?.let { writeInt(1); it.writeToParcel(parcel, flags) } ?: writeInt(0)
            writeInt(followeeCount)
            writeInt(followerCount)
            writeString(handle)
            writeString(id)
            // Stored as an int, where true becomes 1 and false becomes 0. On reading, any non-zero
            // value counts as true.
            writeInt(if (isVerified) 1 else 0)
            writeString(location)
            writeString(name)
            writeInt(playlistCount)
            profilePicture?.let { writeInt(1); it.writeToParcel(parcel, flags) } ?: writeInt(0)
            writeInt(repostCount)
            writeInt(trackCount)
        }
    }
}
