/*
 * Models an album resource that can be sent through an Android Parcel. Its constructor takes the
 * album's own fields plus the common resource fields, which it passes up to Resource. Related
 * artists, genres and tracks are looked up from the relationships map on each access, either as
 * full objects or as references, and songs and videos are split out of the tracks by kind.
 * writeToParcel and CREATOR.createFromParcel are a pair that must write and read fields in the
 * same order, with a 0/1 marker before each nullable object or map.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import java.net.URL

/**
 * Plain constructor parameters are copied into the read-only properties below. The last six
 * override Resource's members and are also passed to its constructor; relationships and attributes
 * default to null when not given.
 */
class Album(
    artistName: String,
    artwork: Artwork,
    copyright: String,
    genreNames: List<String>,
    isComplete: Boolean,
    isSingle: Boolean,
    name: String,
    recordLabel: String,
    releaseDate: String,
    trackCount: Int,
    url: URL,
    editorialNotes: EditorialNotes?,
    contentRating: String?,
    playParams: PlayParameters?,
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: Map<String, Any?>? = null,
    override val meta: Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta) {
    val artistName: String = artistName
    val artwork: Artwork = artwork
    val copyright: String = copyright
    val genreNames: List<String> = genreNames
    val isComplete: Boolean = isComplete
    val isSingle: Boolean = isSingle
    val name: String = name
    val recordLabel: String = recordLabel
    val releaseDate: String = releaseDate
    val trackCount: Int = trackCount
    val url: URL = url
    val editorialNotes: EditorialNotes? = editorialNotes
    val contentRating: String? = contentRating
    val playParams: PlayParameters? = playParams
    // relationships
    val artists: List<Artist>?
        get() = relationshipObjectsForKey("artists")
    val genres: List<Genre>?
        get() = relationshipObjectsForKey("genres")
    val tracks: List<Resource>?
        get() = relationshipObjectsForKey("tracks")
    /**
     * Narrows the mixed tracks list to Song objects by runtime class. The result is null when
     * tracks is null, and empty when tracks holds no songs.
     */
    val songs: List<Song>?
        get() {
           return tracks?.filterIsInstance<Song>()
        }

    /**
     * Same as songs, but keeps only MusicVideo objects.
     */
    val videos: List<MusicVideo>?
        get() {
            return  tracks?.filterIsInstance<MusicVideo>()
        }

    val artistsRefs
        get() = relationshipReferencesForKey("artists")
    val genresRefs
        get() = relationshipReferencesForKey("genres")
    val tracksRefs
        get() = relationshipReferencesForKey("tracks")
    /**
     * Unlike songs, which tests the loaded objects' classes, this filters references by each
     * reference's type value.
     */
    val songsRefs
        get() = tracksRefs?.filter { it.type == ResourceType.songs }
    val videosRefs
        get() = tracksRefs?.filter { it.type == ResourceType.musicVideos }

    companion object CREATOR : Parcelable.Creator<Album> {
        /**
         * Reads values in exactly the order writeToParcel writes them. A change on one side must
         * be mirrored on the other, or every later field is read from the wrong position. Each !!
         * throws if a required value was written as null.
         */
        override fun createFromParcel(parcel: Parcel): Album {
            return Album(
                parcel.readString()!!,
                Artwork.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as URL,
                when {
                    // A 0 marker means editorialNotes was null and nothing else was written for
                    // it; otherwise the notes' own fields follow.
                    parcel.readInt() == 0 -> null
                    else -> EditorialNotes.createFromParcel(parcel)
                },
                parcel.readString(),
                when {
                    parcel.readInt() == 0 -> null
                    else -> PlayParameters.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()!!,
                ResourceType.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                when {
                    // Maps are stored as a presence marker, then the entry count, then key/value
                    // pairs. For example, two relationships arrive as 1, 2, key, relationship,
                    // key, relationship, and the LinkedHashMap keeps them in that order.
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, Relationship>(size).apply {
                            repeat(size) { this[parcel.readString() ?: ""] = Relationship.createFromParcel(parcel) }
                        }
                    }
                },
                when {
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, JsonType>(size).apply {
                            // Values come back through readValue with this class's class loader,
                            // which reverses the type-tagged writeValue used in writeToParcel.
                            repeat(size) { this[parcel.readString() ?: ""] = parcel.readValue(Album::class.java.classLoader) }
                        }
                    }
                },
                when {
                    // meta uses the same layout as attributes.
                    parcel.readInt() == 0 -> null
                    else -> parcel.readInt().let { size ->
                        LinkedHashMap<String, JsonType>(size).apply {
                            repeat(size) { this[parcel.readString() ?: ""] = parcel.readValue(Album::class.java.classLoader) }
                        }
                    }
                }
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of the given size filled with null.
         */
        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the album fields first and then the Resource fields, in the order createFromParcel
     * reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artistName)
        artwork.writeToParcel(parcel, flags)
        parcel.writeString(copyright)
        parcel.writeStringList(genreNames)
        parcel.writeInt( if (isComplete) 1 else 0 )
        parcel.writeInt( if (isSingle) 1 else 0 )
        parcel.writeString(name)
        parcel.writeString(recordLabel)
        parcel.writeString(releaseDate)
        parcel.writeInt(trackCount)
        // The URL goes through Java serialization, which createFromParcel reverses and casts back
        // to URL.
        parcel.writeSerializable(url)
        // The 0 or 1 marker tells the reader whether the notes' fields follow.
        if (editorialNotes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            editorialNotes.writeToParcel(parcel, flags)
        }
        // writeString accepts null and readString returns it as null, so nullable strings need no
        // marker.
        parcel.writeString(contentRating)
        if (playParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playParams.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        type.writeToParcel(parcel, flags)
        parcel.writeString(href)
        // local copies of the mutable properties
        val relationships = this.relationships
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
        // meta is a read-only val, so it is null-checked directly without a local copy.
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
