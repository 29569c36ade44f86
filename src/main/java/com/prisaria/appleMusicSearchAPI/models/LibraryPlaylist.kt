/*
 * Turns one library playlist's loosely typed attribute and relationship maps into typed values,
 * and lets the playlist be passed through an Android Parcel. Each getter reads one key from the
 * inherited maps every time it is called, and no result is cached. writeToParcel and
 * createFromParcel must keep one field order: id, type, href, then relationships, attributes and
 * meta. Each of the three maps is written as a 0/1 presence flag, followed when present by its
 * size and its key/value entries.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.PlaylistType
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class LibraryPlaylist(
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: Map<String, Any?>? = null,
    override val meta: Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta), Parcelable {

    /**
     * Built only when "playParams" is a map; its "id", "kind" and "isLibrary" entries are hard
     * casts, so a missing or wrongly typed entry throws instead of giving null.
     */
    val playParameters: PlayParameters?
        get() {
            val playParamsMap = attributes?.get("playParams") as? Map<String, Any>
            return playParamsMap?.let {
                val id = it["id"] as String
                val kind = it["kind"] as String
                val isLibrary = it["isLibrary"] as Boolean
                PlayParameters(id, kind, isLibrary)
            }
        }

    val title: String?
        get() = attributes?.get("title") as? String

    val name: String?
        get() = attributes?.get("name") as? String

    /**
     * A string that is not a well-formed URL makes the URL constructor throw
     * MalformedURLException.
     */
    val url: URL?
        get() {
            val urlString = attributes?.get("url") as? String
            return urlString?.let { URL(it) }
        }

    /**
     * valueOf needs the exact constant name and throws IllegalArgumentException for any other
     * string.
     */
    val playlistType: PlaylistType?
        get() {
            val typeString = attributes?.get("playlistType") as? String
            return typeString?.let { PlaylistType.valueOf(it) }
        }

    val curatorName: String?
        get() = attributes?.get("curatorName") as? String

    /**
     * Parsed again on each access through parseAppleMusicDate below.
     */
    val lastModifiedDate: Date?
        get() {
            val dateString = attributes?.get("lastModifiedDate") as? String
            return dateString?.let { parseAppleMusicDate(it) }
        }

    /**
     * Both "standard" and "short" must be strings, or the cast throws.
     */
    val playlistDescription: EditorialNotes?
        get() {
            val descriptionMap = attributes?.get("description") as? Map<String, Any>
            return descriptionMap?.let {
                val standard = it["standard"] as String
                val short = it["short"] as String
                EditorialNotes(standard, short)
            }
        }

    /**
     * Height and width become null when absent or not boxed as Int, for example a Long or Double;
     * "url" is required.
     */
    val artwork: Artwork?
        get() {
            val artworkMap = attributes?.get("artwork") as? Map<String, Any>
            return artworkMap?.let {
                val height = it["height"] as? Int
                val width = it["width"] as? Int
                val url = it["url"] as String
                Artwork(height, width, url)
            }
        }

    val curator: List<Curator>?
        get() {
            return relationshipObjectsForKey("curator")
        }

    val tracks: List<Resource>?
        get() {
            return relationshipObjectsForKey("tracks")
        }

    /**
     * Chooses items by their type field, then converts each one with asSong().
     */
    val songs: List<Song>?
        get() {
            return tracks?.filter { it.type == ResourceType.songs }?.map { it -> it.asSong() }
        }

    /**
     * Unlike songs, this chooses by runtime class, so an item typed musicVideos that is not a
     * MusicVideo instance is left out.
     */
    val videos: List<MusicVideo>?
        get() {
            return tracks?.filterIsInstance<MusicVideo>()
        }

    /**
     * These Refs getters call relationshipReferencesForKey instead of relationshipObjectsForKey.
     */
    val curatorRefs: List<Resource>?
        get() {
            return relationshipReferencesForKey("curator")
        }

    val tracksRefs: List<Resource>?
        get() {
            return relationshipReferencesForKey("tracks")
        }

    val songsRefs: List<Resource>?
        get() {
            return tracksRefs?.filter { it.type == ResourceType.songs }
        }

    val videosRefs: List<Resource>?
        get() {
            // Filters on the type field, the same way songsRefs does.
            return tracksRefs?.filter { it.type == ResourceType.musicVideos }
        }

    companion object CREATOR : Parcelable.Creator<LibraryPlaylist> {
        override fun createFromParcel(parcel: Parcel): LibraryPlaylist {
            // Fails with a NullPointerException if the id was written as null.
            val id = parcel.readString()!!
            // Reads type at the same point where writeToParcel wrote it with type.writeToParcel,
            // directly after id.
            val type = ResourceType.CREATOR.createFromParcel(parcel)
            val href = parcel.readString()

            // Deserialize relationships (presence flag, then size and entries)
            val relationships: Map<String, Relationship>? = if (parcel.readInt() == 0) null else {
                val relationshipsSize = parcel.readInt()
                val map = LinkedHashMap<String, Relationship>(relationshipsSize)
                for (i in 0 until relationshipsSize) {
                    // A null key is stored as "", so two null keys collapse into one entry.
                    val key = parcel.readString() ?: ""
                    val value = Relationship.CREATOR.createFromParcel(parcel)
                    map[key] = value
                }
                map
            }

            // Deserialize attributes (presence flag, then size and entries)
            val attributes: Map<String, Any>? = if (parcel.readInt() == 0) null else {
                val attributesSize = parcel.readInt()
                val map = LinkedHashMap<String, Any?>(attributesSize)
                for (i in 0 until attributesSize) {
                    val key = parcel.readString() ?: ""
                    // Uses this class's class loader so that Parcelable values can be recreated.
                    val value = parcel.readValue(LibraryPlaylist::class.java.classLoader)
                    map[key] = value
                }
                // The map can hold null values, although the cast declares non-null values.
                @Suppress("UNCHECKED_CAST")
                map as Map<String, Any>
            }

            // Deserialize meta (presence flag, then size and entries)
            val meta: Map<String, Any>? = if (parcel.readInt() == 0) null else {
                val metaSize = parcel.readInt()
                val map = LinkedHashMap<String, Any?>(metaSize)
                for (i in 0 until metaSize) {
                    val key = parcel.readString() ?: ""
                    val value = parcel.readValue(LibraryPlaylist::class.java.classLoader)
                    map[key] = value
                }
                @Suppress("UNCHECKED_CAST")
                map as Map<String, Any>
            }

            // Each read above uses up the parcel in sequence, so changing their order breaks every
            // field that follows.
            return LibraryPlaylist(id, type, href, relationships, attributes, meta)
        }

        override fun newArray(size: Int): Array<LibraryPlaylist?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        type.writeToParcel(dest, flags)
        dest.writeString(href)

        // Serialize relationships
        if (relationships == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The property is a var, so it cannot be smart-cast after the null check and needs !!.
            dest.writeInt(relationships!!.size)
            for ((key, value) in relationships!!) {
                dest.writeString(key)
                value.writeToParcel(dest, flags)
            }
        }

        // Serialize attributes
        if (attributes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(attributes!!.size)
            for ((key, value) in attributes!!) {
                dest.writeString(key)
                // writeValue supports only the types Parcel knows, and any other attribute value
                // throws at this point.
                dest.writeValue(value)
            }
        }

        // Serialize meta
        if (meta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(meta!!.size)
            for ((key, value) in meta!!) {
                dest.writeString(key)
                dest.writeValue(value)
            }
        }
    }
}

/**
 * ISO 8601 strings are parsed first. Any other string falls back to Date(String), which throws
 * IllegalArgumentException when it cannot parse it.
 */
internal fun parseAppleMusicDate(dateString: String): Date = try {
    // XXX accepts a "Z" offset or a "+hh:mm" offset. A new formatter is made on each call, so no
    // formatter state is shared between threads. Parsing starts at the first character, and text
    // left after a full match is ignored.
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(dateString)
} catch (e: ParseException) {
    Date(dateString)
}
