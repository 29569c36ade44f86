/*
 * Models a curator resource with artwork, name, link and optional editorial notes on top of the
 * shared Resource fields, and exposes its "playlists" relationship both as Playlist objects and as
 * plain references. Parcelling writes the curator's own fields first, then id, type and href, then
 * the three optional maps. A Parcel carries no field names, so createFromParcel must read in that
 * same sequence, and adding or reordering a field means changing both methods together. Artwork
 * and EditorialNotes are written inline through their own writeToParcel, not as separate
 * Parcelables.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import java.net.URL

class Curator(
    val artwork: Artwork,
    val name: String,
    val url: URL,
    val editorialNotes: EditorialNotes?,
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship> ? = null,
    override var attributes: Map<String, Any?> ? = null,
    override val meta: Map<String, Any?>?
) :
    Resource(id, type, href, relationships,  attributes, meta) {

    val playlists: List<Playlist>?
        get() = relationshipObjectsForKey("playlists")

    val playlistsRefs: List<Resource>?
        get() = relationshipReferencesForKey("playlists")

    companion object CREATOR : Parcelable.Creator<Curator> {
        override fun createFromParcel(parcel: Parcel): Curator {

            // Artwork reads its own bytes from the shared parcel, so this read must come first to
            // match the artwork write at the start of writeToParcel.
            val artwork: Artwork = Artwork.CREATOR.createFromParcel(parcel)
            val name = parcel.readString()!!
            // URL is Serializable, so it travels through writeSerializable and readSerializable.
            val url = parcel.readSerializable() as URL
            // editorialNotes
            val editorialNotes = if (parcel.readInt() == 0) {
                null
            } else {
                EditorialNotes.CREATOR.createFromParcel(parcel)
            }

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
                // LinkedHashMap keeps entries in the order they were written, which is the source
                // map's iteration order.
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
                    // readValue is given Curator's class loader so it can rebuild Parcelable or
                    // other custom values that writeValue stored.
                    val attrVal = parcel.readValue(Curator::class.java.classLoader)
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
                    val metaVal = parcel.readValue(Curator::class.java.classLoader)
                    meta.put(metaKey, metaVal)
                }
            } else {
                meta = null
            }

            return Curator(
                artwork, name, url, editorialNotes,
                id, type, href, relationships, attributes, meta
            )
        }

        override fun newArray(size: Int): Array<Curator?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // artwork
        artwork.writeToParcel(parcel, flags)
        parcel.writeString(name)
        parcel.writeSerializable(url)
        // editorialNotes
        if (editorialNotes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            editorialNotes.writeToParcel(parcel, flags)
        }
        // needed for parent Resource
        parcel.writeString(id)
        type.writeToParcel(parcel, flags)
        parcel.writeString(href)
        // relationships: Map<String, Relationship> ?
        if (relationships == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because relationships is an overridden var and Kotlin will not
            // smart-cast it; the null check above keeps it from throwing.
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
                // writeValue handles only types Parcel knows, such as strings, numbers, lists,
                // maps and Parcelables, so any other attribute value throws while the curator is
                // parcelled.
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
