/*
 * Models an artist resource that can be passed through an Android Parcel. It holds genre names,
 * name, URL and optional editorial notes, along with the shared resource fields it hands to
 * Resource. Albums, genres, music videos and playlists are looked up from the relationships map on
 * each access, as references or as full objects. writeToParcel and CREATOR.createFromParcel must
 * stay in step: both handle the artist fields first, then id, type, href and the three maps, with
 * each nullable one behind a 0/1 marker.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import java.net.URL

/**
 * Plain parameters are copied into the read-only properties below. The overridden ones are also
 * passed to Resource, with relationships and attributes defaulting to null.
 */
class Artist(
    genreNames: List<String>,
    name: String,
    url: URL,
    editorialNotes: EditorialNotes?,
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: Map<String, Any?>? = null,
    override val meta: Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta) {

    val genreNames: List<String> = genreNames
    val name: String = name
    val url: URL = url
    val editorialNotes: EditorialNotes? = editorialNotes

    /**
     * These getters use the hyphenated key "music-videos" and recompute their result on every
     * access instead of caching it.
     */
    val albumRefs get() = relationshipReferencesForKey("albums")
    val genreRefs get() = relationshipReferencesForKey("genres")
    val musicVideoRefs get() = relationshipReferencesForKey("music-videos")
    val playlistRefs get() = relationshipReferencesForKey("playlists")
    val albums: List<Album>? get() = relationshipObjectsForKey("albums")
    val genres: List<Genre>? get() = relationshipObjectsForKey("genres")
    val musicVideos: List<MusicVideo>? get() = relationshipObjectsForKey("music-videos")
    val playlists: List<Playlist>? get() = relationshipObjectsForKey("playlists")

    companion object CREATOR : Parcelable.Creator<Artist> {
        // Reads in the same order writeToParcel writes, starting with genreNames rather than name.
        // This layout differs from Album's, so one type cannot be read as the other.
        override fun createFromParcel(parcel: Parcel): Artist {
            return Artist (
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readSerializable() as URL,
                when {
                    // A 0 marker means no editorial notes were written.
                    parcel.readInt() == 0 -> null
                    else -> EditorialNotes.createFromParcel(parcel)
                },
                parcel.readString()!!,
                ResourceType.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                when {
                    // An absent map is a single 0; a map with three entries is 1, 3, then three
                    // key/value pairs.
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, Relationship>(size).apply {
                            repeat(size) { this[parcel.readString() ?: ""] = Relationship.createFromParcel(parcel) }
                        }
                    }
                },
                when {
                    // Attribute values are rebuilt through readValue with this class's class
                    // loader, matching writeValue on the writing side.
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, JsonType>(size).apply {
                            repeat(size) { this[parcel.readString() ?: ""] = parcel.readValue(Artist::class.java.classLoader) }
                        }
                    }
                },
                when {
                    // meta uses the same layout as attributes.
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, JsonType>(size).apply {
                            repeat(size) { this[parcel.readString() ?: ""] = parcel.readValue(Artist::class.java.classLoader) }
                        }
                    }
                }
            )
        }
        // Required by Parcelable.Creator; returns an array of the given size filled with null.
        override fun newArray(size: Int): Array<Artist?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here defines the parcel layout that createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(genreNames)
        parcel.writeString(name)
        // The URL is written as a Java-serialized object.
        parcel.writeSerializable(url)
        if (editorialNotes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            editorialNotes.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        type.writeToParcel(parcel, flags)
        // href may be null; writeString and readString carry null without a marker.
        parcel.writeString(href)
        // local copies of the mutable properties
        val relationships = this.relationships
        // relationships is a var, so it is copied to a local first; the null check and loop then
        // see one reference, and Kotlin can smart-cast it.
        if (relationships == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(relationships.size)
            for (entry in relationships) {
                parcel.writeString(entry.key)
                entry.value.writeToParcel(parcel, flags)
            }
        }
        // attributes is copied for the same reason as relationships.
        val attributes = this.attributes
        if (attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attributes.size)
            for (entry in attributes) {
                parcel.writeString(entry.key)
                parcel.writeValue(entry.value)
            }
        }
        // meta is a val, so it is checked directly.
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (entry in meta) {
                parcel.writeString(entry.key)
                parcel.writeValue(entry.value)
            }
        }
    }
}
