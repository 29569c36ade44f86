/*
 * Models a genre resource that adds only a name to the shared Resource fields and flattens them to
 * and from an Android Parcel. writeToParcel writes the name, then id, type and href, then each
 * optional map as a presence flag, a size and its entries. createFromParcel reads that same
 * sequence, so both methods must change together.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType

class Genre(
    val name: String,
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship> ? = null,
    override var attributes: Map<String, Any?> ? = null,
    override val meta: Map<String, Any?>?
)
    : Resource(id, type, href, relationships, attributes, meta) {


    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre {
            // name is non-null, so a null here means the read is out of step with writeToParcel,
            // and the !! throws NullPointerException.
            val name = parcel.readString()!!

            // needed for parent Resource
            val id = parcel.readString()!!
            val type: ResourceType
            val href: String?
            type = ResourceType.CREATOR.createFromParcel(parcel)
            href = parcel.readString()
            // relationships: Map<String, Relationship> ?
            val relationships: Map<String, Relationship> ?
            if (parcel.readInt() == 0) {
                relationships = null
            } else {
                val size = parcel.readInt()
                relationships = LinkedHashMap<String, Relationship> (size)
                repeat(size) {
                    val relKey = parcel.readString()!!
                    val relationshipObj: Relationship = Relationship.CREATOR.createFromParcel(parcel)
                    relationships.put(relKey, relationshipObj)
                }
            }

            // attributes: Map<String, Any?> ?
            val attributes: Map<String, Any?> ?
            if (parcel.readInt() == 0) {
                attributes = null
            } else {
                val size = parcel.readInt()
                attributes = LinkedHashMap<String, Any?>(size)
                repeat(size) {
                    val attrKey = parcel.readString()!!
                    // Genre's class loader lets readValue rebuild values that writeValue stored as
                    // Parcelables.
                    val attrVal = parcel.readValue(Genre::class.java.classLoader)
                    attributes.put(attrKey, attrVal)
                }
            }

            // meta: Map<String, Any?> ?
            val meta: Map<String, Any?> ?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                meta = LinkedHashMap<String, Any?>(size)
                repeat(size) {
                    val metaKey = parcel.readString()!!
                    val metaVal = parcel.readValue(Genre::class.java.classLoader)
                    meta.put(metaKey, metaVal)
                }
            } else {
                meta = null
            }

            // relationships and attributes have defaults, but all seven values are passed
            // positionally, so nothing that was read is dropped.
            return Genre(
                name, id, type, href, relationships,
                attributes, meta
            )
        }

        override fun newArray(size: Int): Array<Genre?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // needed for parent Resource
        parcel.writeString(id)
        type.writeToParcel(parcel, flags)
        parcel.writeString(href)
        // relationships: Map<String, Relationship> ?
        if (relationships == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because relationships is an overridden var, so Kotlin will not
            // smart-cast it after the null check above.
            parcel.writeInt(relationships!!.size)
            for ((relKey, relationshipObj) in relationships!!.entries) {
                parcel.writeString(relKey)
                relationshipObj.writeToParcel(parcel, flags)
            }
        }
        // attributes: Map<String, Any?> ?
        if (attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attributes!!.size)
            for ((attrKey, attrVal) in attributes!!.entries) {
                parcel.writeString(attrKey)
                // Attribute and meta values must be types that Parcel.writeValue supports, or
                // parcelling throws at this point.
                parcel.writeValue(attrVal)
            }
        }
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(meta!!.size)
            for ((metaKey, metaVal) in meta!!.entries) {
                parcel.writeString(metaKey)
                parcel.writeValue(metaVal)
            }
        }
    }
}
