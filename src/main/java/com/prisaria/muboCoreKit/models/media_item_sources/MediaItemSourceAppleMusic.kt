/*
 * Holds artwork links in three sizes for an Apple Music source and moves them between a Gson
 * JsonObject, an Android Parcel and Java serialization. Each URL is optional and can be set only
 * by the constructors. The JSON constructor reads what jsonObject writes, minus the type field.
 * The parcel path relies on writeToParcel and the parcel constructor using the same order of
 * values.
 */
package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.interfaces.MediaItemSource

import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL

import org.json.JSONException

class MediaItemSourceAppleMusic : MediaItemSource, Serializable {
    override val type = MediaItemSourceType.AppleMusic
    var smallArtworkURL: URL? = null
        private set
    var mediumArtworkURL: URL? = null
        private set
    var largeArtworkURL: URL? = null
        private set

    /**
     * Each key is optional, and a missing one leaves the field null; a present but malformed value
     * stops parsing. Example: "smallArtworkURL": "artwork.png" has no protocol, so URL throws
     * MalformedURLException and this throws JSONParseExceptionInvalidProperty naming
     * smallArtworkURL.
     */
    constructor(jsonObject: JsonObject) {
        if (jsonObject.has("smallArtworkURL")) {
            val urlString = jsonObject.get("smallArtworkURL").asString
            try {
                smallArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAppleMusic::class.java,
                    "smallArtworkURL"
                )
            }
        }

        if (jsonObject.has("mediumArtworkURL")) {
            val urlString = jsonObject.get("mediumArtworkURL").asString
            try {
                mediumArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAppleMusic::class.java,
                    "mediumArtworkURL"
                )
            }
        }

        if (jsonObject.has("largeArtworkURL")) {
            val urlString = jsonObject.get("largeArtworkURL").asString
            try {
                largeArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAppleMusic::class.java,
                    "largeArtworkURL"
                )
            }
        }
    }

    constructor(smallArtworkURL: URL?, mediumArtworkURL: URL?, largeArtworkURL: URL?) {
        this.smallArtworkURL = smallArtworkURL
        this.mediumArtworkURL = mediumArtworkURL
        this.largeArtworkURL = largeArtworkURL
    }

    /**
     * Null URLs are omitted rather than written as JSON null, so feeding the result to the JSON
     * constructor restores the same three fields.
     */
    override fun jsonObject(): JsonObject {
        val jsonObject = JsonObject()

        try {
            jsonObject.addProperty("type", type.name)
            smallArtworkURL?.let {
                jsonObject.addProperty("smallArtworkURL", it.toString())
            }
            mediumArtworkURL?.let {
                jsonObject.addProperty("mediumArtworkURL", it.toString())
            }
            largeArtworkURL?.let {
                jsonObject.addProperty("largeArtworkURL", it.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Compares all three URLs; the type is the same for every instance, so it needs no check.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is MediaItemSourceAppleMusic) {
            obj.smallArtworkURL == smallArtworkURL && obj.mediumArtworkURL == mediumArtworkURL && obj.largeArtworkURL == largeArtworkURL
        } else {
            false
        }
    }

    /**
     * Same value for every instance, so any two equal objects always share a hash.
     */
    override fun hashCode(): Int {
        return type.hashCode()
    }

    // Parcelable implementation
    constructor(parcel: Parcel) : this(
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?
    ) {

    }

    /**
     * Writes small, medium, then large, the order the parcel constructor reads them; readValue
     * gives back null for a written null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(smallArtworkURL)
        parcel.writeValue(mediumArtworkURL)
        parcel.writeValue(largeArtworkURL)
    }

    /**
     * Zero means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's unparceling finds it as a static field on the class.
     */
    companion object CREATOR : Parcelable.Creator<MediaItemSourceAppleMusic> {
        override fun createFromParcel(parcel: Parcel): MediaItemSourceAppleMusic {
            return MediaItemSourceAppleMusic(parcel)
        }

        override fun newArray(size: Int): Array<MediaItemSourceAppleMusic?> {
            return arrayOfNulls(size)
        }
    }
}
