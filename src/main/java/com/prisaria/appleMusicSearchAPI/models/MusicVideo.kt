/*
 * Models a music video resource that can be sent through an Android Parcel, adding video-specific
 * fields to Resource and giving typed access to its relationships. writeToParcel and
 * CREATOR.createFromParcel are a matched pair that write and read every field in one fixed order.
 * Adding, removing or reordering a field in one without the same change in the other misaligns
 * every later read. Each nullable object or map is preceded by an int flag (0 for null, 1 for
 * present), and each list or map by its element count.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import kotlinx.parcelize.parcelableCreator
import java.net.URL

/**
 * relationships and attributes are var with null defaults, so they can be replaced after
 * construction; every other field stays fixed once built.
 */
class MusicVideo(
    val artistName: String,
    val artwork: Artwork,
    val genreNames: List<String>,
    val isrc: String,
    val name: String,
    val previews: List<Preview>,
    val releaseDate: String,
    val trackNumber: Int,
    val url: URL,
    val playParams: PlayParameters?,
    val videoSubType: String?,
    val contentRating: String?,
    val durationInMillis: String?,
    val editorialNotes: EditorialNotes?,
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: Map<String, Any?>? = null,
    override val meta: Map<String, Any?>?,
) : Resource(id, type, href, relationships, attributes, meta) {

    /**
     * These getters have no backing field, so each access calls relationshipReferencesForKey again
     * instead of caching the result.
     */
    val genreRefs get() = relationshipReferencesForKey("genres")
    val albumRefs get() = relationshipReferencesForKey("albums")
    val artistRefs get() = relationshipReferencesForKey("artists")

    /**
     * These are the typed counterparts of the reference getters and use the same keys; the type
     * argument picks the element type returned.
     */
    val genres get() = relationshipObjectsForKey<Genre>("genres")
    val albums get() = relationshipObjectsForKey<Album>("albums")
    val artists get() = relationshipObjectsForKey<Artist>("artists")

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's parceling looks up by that
        // name on Parcelable classes.
        @JvmField
        val CREATOR: Parcelable.Creator<MusicVideo> = object : Parcelable.Creator<MusicVideo> {
            override fun createFromParcel(parcel: Parcel): MusicVideo {
                // The !! throws a NullPointerException if null is stored here. writeToParcel
                // cannot write null for these fields because their properties are non-null.
                val artistName = parcel.readString()!!
                val artwork = Artwork.CREATOR.createFromParcel(parcel)
                val genreNames = parcel.createStringArrayList()!!
                val isrc = parcel.readString()!!
                val name = parcel.readString()!!
                // This reads the count written by writeToParcel. For a count of 2, the loop reads
                // two Preview blocks in order, using the creator that kotlinx.parcelize finds for
                // Preview.
                val phonSize = parcel.readInt()
                val previews: MutableList<Preview> = mutableListOf()
                repeat(phonSize) {
                    val preview = parcelableCreator<Preview>().createFromParcel(parcel)
                    previews.add(preview) }
                val releaseDate = parcel.readString()!!
                val trackNumber = parcel.readInt()
                // readSerializable returns a nullable Any, so the cast to non-null URL fails if
                // the stored value is null or of another type.
                val url = parcel.readSerializable() as URL
                // A flag of 0 means null was written and nothing follows. Any other value means a
                // PlayParameters block follows.
                val playParams: PlayParameters?
                if (parcel.readInt() == 0) {
                    playParams = null
                } else {
                    playParams = PlayParameters.CREATOR.createFromParcel(parcel)
                }
                // These nullable strings need no flag because readString returns null when null
                // was written.
                val videoSubType = parcel.readString()
                val contentRating = parcel.readString()
                val durationInMillis = parcel.readString()
                val editorialNotes: EditorialNotes?
                if (parcel.readInt() == 0) {
                    editorialNotes = null
                } else {
                    editorialNotes = EditorialNotes.CREATOR.createFromParcel(parcel)
                }
                val id = parcel.readString()!!
                val type = ResourceType.CREATOR.createFromParcel(parcel)
                val href = parcel.readString()
                // The layout is the flag, then the size, then key and value pairs. For example, a
                // map holding one entry under "albums" is read as 1, 1, "albums", then that
                // relationship's fields.
                val relationships: MutableMap<String, Relationship>?
                if (parcel.readInt() == 0) {
                    relationships = null
                } else {
                    val size = parcel.readInt()
                    relationships = mutableMapOf()
                    repeat(size) {
                        val key = parcel.readString()!!
                        val relationship = Relationship.CREATOR.createFromParcel(parcel)
                        relationships[key] = relationship }
                }
                val attributes: MutableMap<String, Any?>?
                if (parcel.readInt() == 0) {
                    attributes = null
                } else {
                    val size = parcel.readInt()
                    attributes = mutableMapOf()
                    repeat(size) {
                        val key = parcel.readString()!!
                        // readValue needs a class loader to rebuild Parcelable or Serializable
                        // values, and here it uses the loader that loaded MusicVideo.
                        val value = parcel.readValue(MusicVideo::class.java.classLoader)
                        attributes[key] = value }
                }
                val meta: MutableMap<String, Any?>?
                if (parcel.readInt() == 0) {
                    meta = null
                } else {
                    val size = parcel.readInt()
                    meta = mutableMapOf()
                    repeat(size) {
                        val key = parcel.readString()!!
                        val value = parcel.readValue(MusicVideo::class.java.classLoader)
                        meta[key] = value }
                }
                // The arguments are positional, so their order must match the constructor's
                // parameter order.
                return MusicVideo(artistName, artwork, genreNames, isrc, name, previews, releaseDate, trackNumber, url, playParams, videoSubType, contentRating, durationInMillis, editorialNotes, id, type, href, relationships, attributes, meta)
            }

            override fun newArray(size: Int) = arrayOfNulls<MusicVideo>(size)
        }
    }

    /**
     * Returns 0 because no special contents such as file descriptors are flagged.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.artistName)
        this.artwork.writeToParcel(parcel, flags)
        parcel.writeStringList(this.genreNames)
        parcel.writeString(this.isrc)
        parcel.writeString(this.name)
        parcel.writeInt(this.previews.size)
        this.previews.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(this.releaseDate)
        parcel.writeInt(this.trackNumber)
        // URL is written with writeSerializable, which matches the readSerializable call in
        // createFromParcel.
        parcel.writeSerializable(this.url)
        if (this.playParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.playParams.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.videoSubType)
        parcel.writeString(this.contentRating)
        parcel.writeString(this.durationInMillis)
        if (this.editorialNotes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.editorialNotes.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.id)
        this.type.writeToParcel(parcel, flags)
        parcel.writeString(this.href)
        if (this.relationships == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because relationships is a mutable property, so Kotlin cannot
            // smart-cast it to non-null after the null check.
            parcel.writeInt(this.relationships!!.size)
            this.relationships!!.forEach {
                parcel.writeString(it.key)
                it.value.writeToParcel(parcel, flags)
            }
        }
        if (this.attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.attributes!!.size)
            this.attributes!!.forEach {
                parcel.writeString(it.key)
                // writeValue handles only the types Parcel knows how to write. Any other value
                // type throws at write time.
                parcel.writeValue(it.value)
            }
        }
        if (this.meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.meta!!.size)
            this.meta!!.forEach {
                parcel.writeString(it.key)
                parcel.writeValue(it.value)
            }
        }
    }
}
