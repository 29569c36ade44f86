/*
 * Wraps a song resource whose data sits in untyped maps, and casts map entries into typed values
 * on every property read. Required attributes use hard casts and throw when the key is missing or
 * holds another type, while optional ones use safe casts and give null. Relationship getters
 * delegate to relationshipObjectsForKey and relationshipReferencesForKey. Parcel writing and
 * reading must match field for field: id, type, href, then each of the three maps as a presence
 * flag, a size and key/value pairs.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import java.net.MalformedURLException
import java.net.URL

class Song(
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: Map<String, Any?>? = null,
    override val meta: Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta) {

    /**
     * A hard cast, so a null attributes map or a missing key throws instead of giving null.
     */
    val artistName: String get() = attributes?.get("artistName") as String
    /**
     * Height and width become null if absent or not Int, but url is required whenever the artwork
     * map is present.
     */
    val artwork: Artwork get() = (attributes?.get("artwork") as Map<*, *>).let { artwork ->
        Artwork(
            artwork["height"] as? Int,
            artwork["width"] as? Int,
            artwork["url"] as String
        )
    }
    val discNumber: Int get() = attributes?.get("discNumber") as Int
    val genreNames: List<String> get() = attributes?.get("genreNames") as List<String>
    val isrc: String get() = attributes?.get("isrc") as String
    val name: String get() = attributes?.get("name") as String
    val previews: List<Preview> get() = attributes?.get("previews") as List<Preview>
    val releaseDate: String get() = attributes?.get("releaseDate") as String
    val trackNumber: Int get() = attributes?.get("trackNumber") as Int
    /**
     * Declares MalformedURLException for Java callers; the string is read fresh on each access.
     */
    @get:Throws(MalformedURLException::class)
    val url: URL get() = URL(attributes?.get("url") as? String)

    // Optional attributes
    val playParams: PlayParameters? get() = (attributes?.get("playParams") as? Map<String, Any>)?.let { params ->
        PlayParameters(
            id = params["id"] as String,
            kind = params["kind"] as String,
            isLibrary = params["isLibrary"] as? Boolean ?: false,
            catalogId = params["catalogId"] as? String
        )
    }

    val movementCount: Int? get() = attributes?.get("movementCount") as? Int
    val movementName: String? get() = attributes?.get("movementName") as? String
    val movementNumber: Int? get() = attributes?.get("movementNumber") as? Int
    val workName: String? get() = attributes?.get("workName") as? String
    /**
     * Non-null and hard-cast, so the stored value must already be a Double; an Int here would fail
     * the cast.
     */
    val durationInMillis: Double get() = attributes?.get("durationInMillis") as Double
    
    /**
     * Both standard and short are required once the editorialNotes map exists.
     */
    val editorialNotes: EditorialNotes? get() = (attributes?.get("editorialNotes") as? Map<String, String>)?.let { notes ->
        EditorialNotes(
            standard = notes["standard"] as String,
            short = notes["short"] as String
        )
    }

    val composerName: String? get() = attributes?.get("composerName") as? String
    val contentRating: String? get() = attributes?.get("contentRating") as? String

    // Relationship methods
    val albums: List<Album>? get() = relationshipObjectsForKey("albums")
    val artists: List<Artist>? get() = relationshipObjectsForKey("artists")
    val genres: List<Genre>? get() = relationshipObjectsForKey("genres")

    val albumRefs: List<Resource>? get() = relationshipReferencesForKey("albums")
    val artistRefs: List<Resource>? get() = relationshipReferencesForKey("artists")
    val genreRefs: List<Resource>? get() = relationshipReferencesForKey("genres")

    @Suppress("UNCHECKED_CAST")
    companion object CREATOR : Parcelable.Creator<Song> {
        // Reads fields in exactly the order writeToParcel wrote them; each map is rebuilt only
        // when its flag is nonzero.
        override fun createFromParcel(parcel: Parcel) = Song(
            id = parcel.readString()!!,
            type = ResourceType.CREATOR.createFromParcel(parcel),
            href = parcel.readString(),
            relationships = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Keys are typed nullable because readString may return null, and the map is then
                // cast to non-null keys.
                mutableMapOf<String?, Relationship>().apply {
                    repeat(size) {
                        put(parcel.readString(), Relationship.CREATOR.createFromParcel(parcel))
                    }
                } as Map<String, Relationship>
            } else null,
            attributes = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mutableMapOf<String?, Any?>().apply {
                    repeat(size) {
                        // Song's class loader is passed so readValue can resolve nested parcelable
                        // values.
                        put(parcel.readString(), parcel.readValue(Song::class.java.classLoader))
                    }
                } as Map<String, Any>
            } else null,
            meta = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mutableMapOf<String?, Any?>().apply {
                    repeat(size) {
                        put(parcel.readString(), parcel.readValue(Song::class.java.classLoader))
                    }
                } as Map<String, Any>
            } else null
        )

        // Used by the framework to allocate typed arrays when unparceling lists of songs.
        override fun newArray(size: Int) = arrayOfNulls<Song>(size)
    }

    override fun describeContents() = 0

    /**
     * The field order here is the contract createFromParcel relies on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        type.writeToParcel(dest, flags)
        dest.writeString(href)
        
        // The let block ends in forEach, which returns Unit, so the elvis writes 0 only when the
        // map itself is null.
        relationships?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { (key, value) ->
                dest.writeString(key)
                value.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)

        attributes?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { (key, value) ->
                dest.writeString(key)
                // writeValue tags each value with its type so readValue can restore it.
                dest.writeValue(value)
            }
        } ?: dest.writeInt(0)
        
        meta?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { (key, value) ->
                dest.writeString(key)
                dest.writeValue(value)
            }
        } ?: dest.writeInt(0)
    }
}
