/*
 * Holds a user's id and name as a Parcelable. The long id is written before the string name, and
 * the Parcel constructor that CREATOR calls reads them back in that same order.
 */
package com.prisaria.deezerSearchAPI.models

import android.os.Parcel
import android.os.Parcelable

class User(val id: Long, val name: String) : Parcelable {
    /**
     * Because of !!, a null name in the parcel throws here, so name is never null after it is
     * read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
