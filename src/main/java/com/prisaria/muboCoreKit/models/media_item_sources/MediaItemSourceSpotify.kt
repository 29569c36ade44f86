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
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import org.json.JSONException

/**
 * The URI is required, and both artwork URLs are optional.
 */
class MediaItemSourceSpotify : MediaItemSource {

    //
    // MARK: - Stored properties
    //

    /*
        Type of this media item source
    */

    override val type = MediaItemSourceType.Spotify

    /*
        Spotify URI of the resource
    */

    var uri: URI
    /**
     * The uri has no initializer, so every constructor must assign it before returning.
     */
    internal set

    /*
        Media item source holds Spotify-specific data
    */

    public var smallArtworkURL: URL? = null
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
        // The uri is checked first. A missing key throws a missing-property error before any
        // artwork key is looked at.
        if(jsonObject.has("uri")) {
            val uriString = jsonObject.get("uri").asString

            try {
                // java.net.URI rejects malformed strings, such as one containing a space like "a
                // b", with URISyntaxException.
                this.uri = URI(uriString)
            }
            catch (e: URISyntaxException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceSpotify::class.java, "uri"))
            }
        }
        else {
            throw(JSONParseExceptionMissingProperty(MediaItemSourceSpotify::class.java, "uri"))
        }

        // Artwork keys are optional, and an absent one leaves the URL null.
        if(jsonObject.has("smallArtworkURL")) {
            val urlString = jsonObject.get("smallArtworkURL").asString

            try {
                this.smallArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceSpotify::class.java, "smallArtworkURL"))
            }
        }

        if(jsonObject.has("largeArtworkURL")) {
            val urlString = jsonObject.get("largeArtworkURL").asString

            try {
                this.largeArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceSpotify::class.java, "largeArtworkURL"))
            }
        }
    }

    /*
        Make a mubo media item source instance from a Spotify URI

        @param uri Spotify URI of resource
        @param smallArtworkURL URL of low-res artwork on Spotify
        @param largeArtworkURL URL of high-res artwork on Spotify
    */

    public constructor(uri: URI, smallArtworkURL: URL?, largeArtworkURL: URL?) {
        // The uri is non-null by type, and the artwork URLs may be null.
        this.uri = uri
        this.smallArtworkURL = smallArtworkURL
        this.largeArtworkURL = largeArtworkURL
    }

    //
    // MARK: - Comparing sources
    //

    /*
        Compares this instance to another object
    */

    override fun equals(other: Any?): Boolean {
        // Normalize other object to media item sorce Spotify.
        // If it isn't, then they aren't equal.
        if(other !is MediaItemSourceSpotify) {
            return false
        }

        // If source flavor properties aren't equal,
        // then media item sources aren't equal.
        if(other.uri != this.uri) {
            // URI equality compares components textually and never resolves hosts.
            return false
        }
        if(other.smallArtworkURL != this.smallArtworkURL) {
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
        var result = type.hashCode()
        // Null URLs add 0. With both URLs null, the result is 961 * (31 * typeHash + uriHash).
        // Every field that equals compares is included.
        result = 31 * result + uri.hashCode()
        result = 31 * result + (smallArtworkURL?.hashCode() ?: 0)
        result = 31 * result + (largeArtworkURL?.hashCode() ?: 0)
        return result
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

            // The uri is always written, so this output always satisfies the JSON constructor's
            // required key. Null artwork is omitted and reads back as null.
            jsonObject.addProperty("uri", this.uri.toString())

            this.smallArtworkURL?.let {
                jsonObject.addProperty("smallArtworkURL", it.toString())
            }

            this.largeArtworkURL?.let {
                jsonObject.addProperty("largeArtworkURL", it.toString())
            }

        }
        catch(e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }


    //
    // MARK: - Parcelable object implementation
    //

    /*
        Create a media item source Spotify object from a parcel

        @param parcel Parcel object to parse
    */

    constructor(parcel: Parcel) : this(
        parcel.readValue(URI::class.java.classLoader) as URI,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?) {
    }

    /*
        Pack media item source Spotify into a parcel

        @param parcel Parcel object to write to
        @param flags Flags of how the object should be written
    */

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the uri value to the parcel:
        parcel.writeValue(this.uri)

        // Write the smallArtworkURL value to the parcel:
        parcel.writeValue(this.smallArtworkURL)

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

    public companion object CREATOR : Parcelable.Creator<MediaItemSourceSpotify> {

        override fun createFromParcel(parcel: Parcel): MediaItemSourceSpotify {
            // The read order must match writeToParcel: uri, small, large. The uri is cast to
            // non-null, which holds because it is written from a non-null property.
            return MediaItemSourceSpotify(parcel)
        }

        override fun newArray(size: Int): Array<MediaItemSourceSpotify?> {
            return arrayOfNulls(size)
        }
    }
}
