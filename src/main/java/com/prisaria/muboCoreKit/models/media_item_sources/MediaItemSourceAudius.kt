/*
 * Holds an Audius track id plus optional artwork links in three sizes, and moves them between a
 * Gson JsonObject and an Android Parcel. The track id is required on every path, while each URL
 * may be null. The JSON constructor reads what jsonObject writes, minus the type field.
 * writeToParcel and the parcel constructor must agree on the order of the four values.
 */
package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty
import com.prisaria.muboCoreKit.interfaces.MediaItemSource

import java.net.MalformedURLException
import java.net.URL

import org.json.JSONException

class MediaItemSourceAudius : MediaItemSource {
    override val type: MediaItemSourceType = MediaItemSourceType.Audius
    /**
     * Setters are internal, so code in the same module may change these after construction.
     */
    var trackId: String
        internal set
    var smallArtworkURL: URL? = null
        internal set
    var mediumArtworkURL: URL? = null
        internal set
    var largeArtworkURL: URL? = null
        internal set

    /**
     * trackId is checked first, so a missing id throws JSONParseExceptionMissingProperty before
     * any URL is read. URL keys then follow the same rule as the Apple Music source: an absent key
     * leaves the field null, and a malformed value throws JSONParseExceptionInvalidProperty.
     */
    constructor(jsonObject: JsonObject) {
        if (!jsonObject.has("trackId")) {
            throw JSONParseExceptionMissingProperty(
                MediaItemSourceAudius::class.java,
                "trackId"
            )
        }
        trackId = jsonObject["trackId"].asString
        if (jsonObject.has("smallArtworkURL")) {
            val urlString = jsonObject["smallArtworkURL"].asString
            try {
                smallArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAudius::class.java,
                    "smallArtworkURL"
                )
            }
        }
        if (jsonObject.has("mediumArtworkURL")) {
            val urlString = jsonObject["mediumArtworkURL"].asString
            try {
                mediumArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAudius::class.java,
                    "mediumArtworkURL"
                )
            }
        }
        if (jsonObject.has("largeArtworkURL")) {
            val urlString = jsonObject["largeArtworkURL"].asString
            try {
                largeArtworkURL = URL(urlString)
            } catch (e: MalformedURLException) {
                throw JSONParseExceptionInvalidProperty(
                    MediaItemSourceAudius::class.java,
                    "largeArtworkURL"
                )
            }
        }
    }

    constructor(
        trackId: String,
        smallArtworkURL: URL?,
        mediumArtworkURL: URL?,
        largeArtworkURL: URL?
    ) {
        this.trackId = trackId
        this.smallArtworkURL = smallArtworkURL
        this.mediumArtworkURL = mediumArtworkURL
        this.largeArtworkURL = largeArtworkURL
    }

    /**
     * trackId is always written and URLs only when non-null, so the output carries every key the
     * JSON constructor requires.
     */
    override fun jsonObject(): JsonObject {
        val jsonObject = JsonObject()
        try {
            jsonObject.addProperty("type", type.name)
            jsonObject.addProperty("trackId", trackId)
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
     * Equal only when the track id and all three URLs match.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is MediaItemSourceAudius) {
            obj.trackId == trackId && obj.smallArtworkURL == smallArtworkURL && obj.mediumArtworkURL == mediumArtworkURL && obj.largeArtworkURL == largeArtworkURL
        } else {
            false
        }
    }

    /**
     * Uses only trackId, which equal objects share; two sources with the same id but different
     * artwork are unequal yet hash alike.
     */
    override fun hashCode(): Int {
        return trackId.hashCode()
    }

    // Implement Parcelable
    constructor(parcel: Parcel) : this(
        parcel.readValue(String::class.java.classLoader) as String,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?
    )

    /**
     * Order is trackId, small, medium, large, matching the parcel constructor's reads; swapping
     * any two would put values in the wrong fields or fail its casts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(trackId)
        parcel.writeValue(smallArtworkURL)
        parcel.writeValue(mediumArtworkURL)
        parcel.writeValue(largeArtworkURL)
    }

    /**
     * Zero means no file descriptors among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This companion, named CREATOR, becomes the static field Android looks up to rebuild
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MediaItemSourceAudius> {
        override fun createFromParcel(parcel: Parcel): MediaItemSourceAudius {
            return MediaItemSourceAudius(parcel)
        }

        /**
         * Returns an array of the requested length filled with nulls.
         */
        override fun newArray(size: Int): Array<MediaItemSourceAudius?> {
            return arrayOfNulls(size)
        }
    }
}
