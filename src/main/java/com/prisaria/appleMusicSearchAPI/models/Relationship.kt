/*
 * A Parcelable model holding a list of Resource objects, an href, a meta map and a next string.
 * writeToParcel writes the fields in a fixed order, and createFromParcel reads them back in
 * exactly that order. For each nullable collection, a presence flag of 0 or 1 comes first, then a
 * size, then the elements. Any change to one side must be mirrored on the other, or every later
 * read lands on the wrong bytes.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable

data class Relationship(
        var data: List<Resource>? = null,
        val href: String?,
        val meta: Map<String, Any>?,
        val next: String?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Relationship> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Relationship {
            // A flag of 0 restores null. A flag of 1 with size 0 restores an empty list, so null
            // and empty stay distinct after a round trip.
            val data: List<Resource>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Resource?>(size)
                repeat(size) {
                    // readParcelable reads the class name stored by writeParcelable and uses that
                    // class's CREATOR, so Resource subclasses come back as their own types.
                    list.add(parcel.readParcelable(Relationship::class.java.classLoader))
                }
                list as List<Resource>
            }
            val href = parcel.readString()
            val meta: Map<String, Any>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map = LinkedHashMap<String?, Any?>(size)
                repeat(size) {
                    // Each entry is a key string followed by a typed value. readValue restores
                    // whatever type writeValue recorded.
                    map[parcel.readString()] = parcel.readValue(Relationship::class.java.classLoader)
                }
                map as Map<String, Any>
            }
            val next = parcel.readString()

            return Relationship(
                    data,
                    href,
                    meta,
                    next,
            )
        }

        override fun newArray(size: Int): Array<Relationship?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = data
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (resource in list) {
                // writeParcelable stores each element's class name before its contents. That
                // stored name is what lets readParcelable pick the right CREATOR.
                parcel.writeParcelable(resource, flags)
            }
        }
        parcel.writeString(href)
        val metaMap = meta
        if (metaMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(metaMap.size)
            for ((key, value) in metaMap) {
                parcel.writeString(key)
                // writeValue handles only types that Parcel knows how to marshal. Any other meta
                // value makes it throw a RuntimeException.
                parcel.writeValue(value)
            }
        }
        parcel.writeString(next)
    }
}
