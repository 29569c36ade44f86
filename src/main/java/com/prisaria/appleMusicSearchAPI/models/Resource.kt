/*
 * An open Parcelable base model with an id, a ResourceType, an href, a map of named Relationship
 * objects, and attributes and meta maps. Relationship holds Resources and Resource holds
 * Relationships, so parcelling recurses through the whole graph. Relationships are written inline
 * by calling their writeToParcel, with no class name. Resources inside a Relationship go through
 * writeParcelable, which records their concrete class. The two lookup methods read a
 * Relationship's data list by key without parcelling anything.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType

/**
 * Resource object
 */
open class Resource(
        open val id: String,
        open val type: ResourceType,
        open val href: String?,
        open var relationships: Map<String, Relationship>? = null,
        open var attributes: Map<String, Any?>? = null,
        open val meta: Map<String, Any?>?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Resource> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Resource {
            // id is read as a nullable string. If the parcel holds null here, the id!! in the
            // constructor call throws NullPointerException.
            val id = parcel.readString();
            // type is read straight through ResourceType's CREATOR because writeToParcel calls
            // type.writeToParcel, which stores no class name. Using readParcelable here would
            // misread the parcel.
            val type = ResourceType.CREATOR.createFromParcel(parcel);
            val href = parcel.readString();
            val relationships: Map<String, Relationship>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map = LinkedHashMap<String?, Relationship>(size)
                repeat(size) {
                    // Each relationship is written inline as a key plus a call to
                    // value.writeToParcel. That is why it is read with Relationship.CREATOR
                    // directly and not with readParcelable.
                    map[parcel.readString()] = Relationship.CREATOR.createFromParcel(parcel)
                }
                map as Map<String, Relationship>
            }
            val attributes: Map<String, Any>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map = LinkedHashMap<String?, Any?>(size)
                repeat(size) {
                    map[parcel.readString()] = parcel.readValue(Resource::class.java.classLoader)
                }
                map as Map<String, Any>
            }
            val meta: Map<String, Any>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map = LinkedHashMap<String?, Any?>(size)
                repeat(size) {
                    map[parcel.readString()] = parcel.readValue(Resource::class.java.classLoader)
                }
                map as Map<String, Any>
            }

            return Resource(
                    id!!,
                    type,
                    href,
                    relationships,
                    attributes,
                    meta,
            )
        }

        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns existing relationships as a list of objects mapped to that index.
     *
     * Casts the underlying data to a list of the requested type.
     * Returns null if the underlying data is not a list.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Resource> relationshipObjectsForKey(key: String): List<T>? {
        // The result is null when relationships is null, when the key is absent, or when that
        // Relationship's data is null. For example, asking for "albums" on a resource whose map
        // lacks "albums" gives null.
        val data: Any? = relationships?.get(key)?.data;

        // data's declared type is List<Resource>?, so this test fails only for null. Because of
        // type erasure, the cast below checks no element against T; a wrong element surfaces only
        // when it is used as T.
        if (data is List<*>) {
            return data as List<T>;
        }

        return null;
    }

    /**
     * Returns a relationship's data as it currently exists
     */
    fun relationshipReferencesForKey(key: String): List<Resource>? {
        // Returns the Relationship's own list object directly, with no copy made here.
        return relationships?.get(key)?.data;
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is id, type, href, then the relationships, attributes and meta maps.
     * Each map is written as a 0/1 flag, a size, then key/value pairs, matching createFromParcel
     * step by step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        type.writeToParcel(parcel, flags)
        parcel.writeString(href)

        val relationshipMap = relationships
        if (relationshipMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(relationshipMap.size)
            for ((key, value) in relationshipMap) {
                parcel.writeString(key)
                // Written inline with no class name, so the reader must call Relationship.CREATOR
                // itself.
                value.writeToParcel(parcel, flags)
            }
        }
        val attributeMap = attributes
        if (attributeMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attributeMap.size)
            for ((key, value) in attributeMap) {
                parcel.writeString(key)
                // A null attribute value is written by writeValue as a null marker, and readValue
                // then restores it as null.
                parcel.writeValue(value)
            }
        }
        val metaMap = meta
        if (metaMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(metaMap.size)
            for ((key, value) in metaMap) {
                parcel.writeString(key)
                parcel.writeValue(value)
            }
        }
    }
}
