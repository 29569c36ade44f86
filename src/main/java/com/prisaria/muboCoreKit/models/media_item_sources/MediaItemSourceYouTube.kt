package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException

/**
 * The video ID is required, and the three artwork URLs are optional.
 */
class MediaItemSourceYouTube : MediaItemSource {

    //
    // MARK: - Stored properties
    //

    /*
        Type of this media item source
    */

    override val type = MediaItemSourceType.YouTube

    /*
        YouTube video ID of the resource
    */

    public var videoId: String
    /**
     * The videoId has no initializer, so every constructor must assign it.
     */
    internal set

    /*
        Media items sources hold YouTube-specific data
    */

    public var smallArtworkURL: URL? = null
        internal set

    public var mediumArtworkURL: URL? = null
        internal set

    public var largeArtworkURL: URL? = null
        internal set

    //
    // MARK: - Initializers
    //

    /*
        Make a mubo media item source instance from parsing a JSON object
    */

    @Throws(JSONParseException::class)
    constructor(jsonObject: JsonObject) {
        if(jsonObject.has("videoId")) {
            // Any string is accepted as is, including an empty one. A missing key throws before
            // the artwork keys are read.
            this.videoId = jsonObject.get("videoId").asString
        }
        else {
            throw(JSONParseExceptionMissingProperty(MediaItemSourceYouTube::class.java, "videoId"))
        }

        // Absent artwork keys leave the URL null. Only a malformed URL raises an invalid-property
        // error.
        if(jsonObject.has("smallArtworkURL")) {
            val urlString = jsonObject.get("smallArtworkURL").asString

            try {
                // java.net.URL needs a known protocol, so "img.jpg" with no scheme throws
                // MalformedURLException.
                this.smallArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceYouTube::class.java, "smallArtworkURL"))
            }
        }

        if(jsonObject.has("mediumArtworkURL")) {
            val urlString = jsonObject.get("mediumArtworkURL").asString

            try {
                this.mediumArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceYouTube::class.java, "mediumArtworkURL"))
            }
        }

        if(jsonObject.has("largeArtworkURL")) {
            val urlString = jsonObject.get("largeArtworkURL").asString

            try {
                this.largeArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceYouTube::class.java, "largeArtworkURL"))
            }
        }
    }

    /*
        Make a mubo media item source instance from a YouTube Video ID
        and optional low-, mid-, and high-res artwork URLs.

        @param videoId YouTube video ID of resource
        @param smallArtworkURL URL of low-res artwork on YouTube
        @param mediumArtworkURL URL of medium-res artwork on YouTube
        @param largeArtworkURL URL of high-res artwork on YouTube
    */

    public constructor(videoId: String, smallArtworkURL: URL?, mediumArtworkURL: URL?, largeArtworkURL: URL?) {
        // Values are stored as given, and the artwork URLs may be null.
        this.videoId = videoId
        this.smallArtworkURL = smallArtworkURL
        this.mediumArtworkURL = mediumArtworkURL
        this.largeArtworkURL = largeArtworkURL
    }

    //
    // MARK: - Comparing sources
    //

    /*
        Compares this instance to another object
    */

    override fun equals(other: Any?): Boolean {
        // Normalize other object to media item sorce YouTube.
        // If it isn't, then they aren't equal.
        if(other !is MediaItemSourceYouTube) {
            return false
        }

        // If source flavor properties aren't equal,
        // then media item sources aren't equal.
        if(other.videoId != videoId) {
            // Video IDs are compared by string content and are case-sensitive.
            return false
        }

        // If source flavor properties aren't equal,
        // then media item sources aren't equal.
        if(other.smallArtworkURL != this.smallArtworkURL) {
            return false
        }
        if(other.mediumArtworkURL != this.mediumArtworkURL) {
            return false
        }
        if(other.largeArtworkURL != this.largeArtworkURL) {
            return false
        }

        // If source flavor properties are equal,
        // then media item sources are equal.
        return true
    }

    override fun hashCode(): Int {
        return videoId.hashCode()
    }

    //
    // MARK: - Exporting to JSON
    //

    /*
        Internal function to make JSON object of this data

        @return JSON Element object of data
    */

    override fun jsonObject(): JsonObject {
        val jsonObject = JsonObject()

        try {
            jsonObject.addProperty("type", this.type.name)

            // The videoId is always written, which satisfies the JSON constructor's required key.
            // Null artwork is omitted and restored as null.
            jsonObject.addProperty("videoId", this.videoId)

            this.smallArtworkURL?.let {
                jsonObject.addProperty("smallArtworkURL", it.toString())
            }

            this.mediumArtworkURL?.let {
                jsonObject.addProperty("mediumArtworkURL", it.toString())
            }

            this.largeArtworkURL?.let {
                jsonObject.addProperty("largeArtworkURL", it.toString())
            }

        }
        catch(e: JSONException) {
            // On failure the partly filled object is still returned.
            e.printStackTrace()
        }

        return jsonObject
    }


    //
    // MARK: - Parcelable object implementation
    //

    /*
        Create a media item source YouTube object from a parcel

        @param parcel Parcel object to parse
    */

    constructor(parcel: Parcel) : this(
        parcel.readValue(String::class.java.classLoader) as String,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?) {
    }

    /*
        Pack media item source YouTube into a parcel

        @param parcel Parcel object to write to
        @param flags Flags of how the object should be written
    */

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the videoId value to the parcel:
        parcel.writeValue(this.videoId)

        // Write the smallArtworkURL value to the parcel:
        parcel.writeValue(this.smallArtworkURL)

        // Write the mediumArtworkURL value to the parcel:
        parcel.writeValue(this.mediumArtworkURL)

        // Write the largeArtworkURL value to the parcel:
        parcel.writeValue(this.largeArtworkURL)
    }

    /*
        Describe the kinds of special objects contained in this Parcelable
    */

    override fun describeContents(): Int {
        // No file descriptors are written.
        return 0;
    }

    /*
        Exposes CREATOR to generate instances of this Parcelable
    */

    public companion object CREATOR : Parcelable.Creator<MediaItemSourceYouTube> {

        override fun createFromParcel(parcel: Parcel): MediaItemSourceYouTube {
            // The read order must match writeToParcel: videoId, small, medium, large. Changing
            // either side shifts every later value. The videoId cast to non-null holds because it
            // is written from a non-null property.
            return MediaItemSourceYouTube(parcel)
        }

        /**
         * The array starts all null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<MediaItemSourceYouTube?> {
            return arrayOfNulls(size)
        }
    }
}
