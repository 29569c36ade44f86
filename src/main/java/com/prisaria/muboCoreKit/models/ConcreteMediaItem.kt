/*
 * Holds one media item's id, type, source, duration and optional tags, built from explicit values,
 * from a JSON object or from a Parcel. The JSON constructor requires four keys and throws on the
 * first one missing, while absent tags stay null. Parcel reading and writeToParcel must agree
 * field by field, and CREATOR lets Android rebuild items. Equality and hashing use the id alone.
 */
package com.prisaria.muboCoreKit.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemSource

import java.io.Serializable

class ConcreteMediaItem: MediaItem, Serializable {

    /**
     * These non-null properties have no initializer, so every constructor must assign them before
     * returning; the JSON constructor does so or throws.
     */
    override var id: String
    override var mediaType: MediaType
    override var source: MediaItemSource
    override var title: String? = null
    override var albumTitle: String? = null
    override var genre: String? = null
    override var artist: String? = null
    override var albumArtist: String? = null
    override var playbackDuration: Double

    constructor(
        id: String,
        mediaType: MediaType,
        source: MediaItemSource,
        playbackDuration: Double,
        title: String?,
        albumTitle: String?,
        genre: String?,
        artist: String?,
        albumArtist: String?
    ) {

        this.id = id
        this.mediaType = mediaType
        this.source = source

        this.title = title
        this.albumTitle = albumTitle
        this.genre = genre

        this.artist = artist
        this.albumArtist = albumArtist
        this.playbackDuration = playbackDuration
    }

    /**
     * Checks required keys in the order id, mediaType, source, playbackDuration; the first absent
     * key stops parsing with its name in the exception.
     */
    constructor(jsonObject: JsonObject) {
        if (jsonObject.has("id")) {
            this.id = jsonObject!!.get("id").asString
        } else {
            throw JSONParseExceptionMissingProperty(
                this.javaClass,
                "id"
            )
        }

        if (jsonObject.has("mediaType")) {
            val mediaTypeString  = jsonObject!!.get("mediaType").asString
            // valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException, which is not wrapped here.
            this.mediaType = MediaType.valueOf(mediaTypeString)
        } else {
            throw JSONParseExceptionMissingProperty(
                this.javaClass,
                "mediaType"
            )
        }

        if (jsonObject.has("source")) {
            val sourceJson: JsonObject = jsonObject.get("source").asJsonObject
            // Only a JSONParseException from the source adapter becomes an invalid-property error;
            // any other exception passes through unchanged.
            try {
                this.source = gson.fromJson<MediaItemSource>(sourceJson, MediaItemSource::class.java)
            } catch (e: JSONParseException) {
                throw JSONParseExceptionInvalidProperty(
                    this.javaClass,
                    "source"
                )
            }
        } else {
            throw JSONParseExceptionMissingProperty(
                this.javaClass,
                "source"
            )
        }

        // Optional tags: an absent key leaves the property null instead of failing.
        if (jsonObject.has("title")) {
            this.title = jsonObject.get("title").asString
        }

        if (jsonObject.has("albumTitle")) {
            this.albumTitle = jsonObject.get("albumTitle").asString
        }

        if (jsonObject.has("genre")) {
            this.genre = jsonObject.get("genre").asString
        }

        if (jsonObject.has("artist")) {
            this.artist = jsonObject.get("artist").asString
        }

        if (jsonObject.has("albumArtist")) {
            this.albumArtist = jsonObject.get("albumArtist").asString
        }

        if (jsonObject.has("playbackDuration")) {
            this.playbackDuration = jsonObject.get("playbackDuration").asDouble
        } else {
            throw JSONParseExceptionMissingProperty(
                this.javaClass,
                "playbackDuration"
            )
        }
    }

    /**
     * Two items with the same id are equal even when title, source or duration differ, matching
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {

        when {
            other is ConcreteMediaItem -> {
                if (other.id == this.id) {
                    return true
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, mediaType, source,
     * duration, then the five tags; reordering either side shifts every later field. A null id or
     * source throws NullPointerException through the !! operator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readValue(MediaType::class.java.classLoader) as MediaType,
        parcel.readParcelable<MediaItemSource>(MediaItemSource::class.java.classLoader)!!,
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * mediaType goes through writeValue so the Parcel constructor's readValue can restore it; the
     * nullable tags are written even when null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(mediaType)
        parcel.writeParcelable(source, flags)
        parcel.writeDouble(playbackDuration)
        parcel.writeString(title)
        parcel.writeString(albumTitle)
        parcel.writeString(genre)
        parcel.writeString(artist)
        parcel.writeString(albumArtist)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }



    /**
     * Android looks up this CREATOR to rebuild items from a Parcel; newArray only allocates empty
     * slots.
     */
    companion object CREATOR : Parcelable.Creator<ConcreteMediaItem> {
        override fun createFromParcel(parcel: Parcel): ConcreteMediaItem {
            return ConcreteMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<ConcreteMediaItem?> {
            return arrayOfNulls(size)
        }
    }

}
