/*
 * Lists playlist kinds that Gson reads from JSON and that can travel in an Android Parcel as the
 * constant name, restored by valueOf.
 */
package com.prisaria.appleMusicSearchAPI.enums

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

enum class PlaylistType : Parcelable {
    @SerializedName("user-shared")
    userShared,
    editorial,
    external,
    @SerializedName("personal-mix")
    personalMix;

    // Parcelled by constant name
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlaylistType> {
        override fun createFromParcel(parcel: Parcel): PlaylistType {
            // A null string throws from !!, and a name not declared here makes valueOf throw
            // IllegalArgumentException.
            return PlaylistType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PlaylistType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaylistType> = Creator()
    }
}
