package com.prisaria.audiusAPI.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("album_count") private val albumCount: Int,
    private val bio: String?,
    @SerializedName("cover_photo") private val coverPhoto: CoverPhoto?,
    @SerializedName("followee_count") private val followeeCount: Int,
    @SerializedName("follower_count") private val followerCount: Int,
    private val handle: String,
    private val id: String,
    @SerializedName("is_verified") private val isVerified: Boolean,
    private val location: String?,
    private val name: String,
    @SerializedName("playlist_count") private val playlistCount: Int,
    @SerializedName("profile_picture") private val profilePicture: ProfilePicture?,
    @SerializedName("repost_count") private val repostCount: Int,
    @SerializedName("track_count") private val trackCount: Int
): Parcelable{

    /**
     * Reads in the same order writeToParcel writes. A change on either side must be mirrored, or
     * every later field is misread. coverPhoto and profilePicture each follow an int flag, where 0
     * means null.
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

    fun getAlbumCount(): Int = albumCount

    fun getBio(): String? = bio

    fun getCoverPhoto(): CoverPhoto? = coverPhoto

    fun getFolloweeCount(): Int = followeeCount

    fun getFollowerCount(): Int = followerCount

    fun getHandle(): String = handle

    fun getId(): String = id

    fun isVerified(): Boolean = isVerified

    fun getLocation(): String? = location

    fun getName(): String = name

    fun getPlaylistCount(): Int = playlistCount

    fun getProfilePicture(): ProfilePicture? = profilePicture

    fun getRepostCount(): Int = repostCount

    fun getTrackCount(): Int = trackCount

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
            // Flag 1 is followed by the CoverPhoto's own fields, which the reader parses only when
            // the flag is nonzero.
            coverPhoto?.let { writeInt(1); it.writeToParcel(parcel, flags) } ?: writeInt(0)
            writeInt(followeeCount)
            writeInt(followerCount)
            writeString(handle)
            writeString(id)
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
