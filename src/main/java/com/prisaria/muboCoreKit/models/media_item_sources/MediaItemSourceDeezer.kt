package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException

/**
 * All three artwork URLs are optional, and any of them may be null. Two instances are equal only
 * when all three URLs match.
 */
class MediaItemSourceDeezer : MediaItemSource {

    //
    // MARK: - Stored properties
    //

    /*
        Type of this media item source
    */

    override val type = MediaItemSourceType.Deezer

    /*
        Media item source holds Deezer-specific data
    */

    public var smallArtworkURL: URL? = null
        private set

    public var mediumArtworkURL: URL? = null
        private set

    public var largeArtworkURL: URL? = null
        private set

    //
    // MARK: - Initializers
    //

    /*
        Make a mubo media item source instance from parsing a JSON object
    */

    @Throws(JSONParseException::class)
    constructor(jsonObject: JsonObject) {
        // A missing key leaves the URL null. A present key is read as a string. Only a malformed
        // URL is turned into an invalid-property error; other read failures propagate unchanged.
        if(jsonObject.has("smallArtworkURL")) {
            val urlString = jsonObject.get("smallArtworkURL").asString

            try {
                // java.net.URL needs a known protocol, so "cdn/img.jpg" with no scheme throws
                // MalformedURLException here.
                this.smallArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceDeezer::class.java, "smallArtworkURL"))
            }
        }

        if(jsonObject.has("mediumArtworkURL")) {
            val urlString = jsonObject.get("mediumArtworkURL").asString

            try {
                this.mediumArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceDeezer::class.java, "mediumArtworkURL"))
            }
        }

        if(jsonObject.has("largeArtworkURL")) {
            val urlString = jsonObject.get("largeArtworkURL").asString

            try {
                this.largeArtworkURL = URL(urlString)
            }
            catch (e: MalformedURLException) {
                throw (JSONParseExceptionInvalidProperty(MediaItemSourceDeezer::class.java, "largeArtworkURL"))
            }
        }
    }

    /*
        Make a mubo media item source instance from Deezer artwork URLs

        @param smallArtworkURL URL of low-res artwork on Deezer
        @param mediumArtworkURL URL of medium-res artwork on Deezer
        @param largeArtworkURL URL of high-res artwork on Deezer
    */

    public constructor(smallArtworkURL: URL?, mediumArtworkURL: URL?, largeArtworkURL: URL?) {
        // Values are stored as given, and nulls are accepted for every size.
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
        // Normalize other object to media item sorce Deezer.
        // If it isn't, then they aren't equal.
        if(other !is MediaItemSourceDeezer) {
            // Any other class is unequal, even another source type holding the same URLs.
            return false
        }

        // If source flavor properties aren't equal,
        // then media item sources aren't equal.
        if(other.smallArtworkURL != this.smallArtworkURL) {
            // Java's URL equality resolves host names, so this comparison can block on a lookup.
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
        return type.hashCode()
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
            // Null URLs are omitted rather than written as null. The JSON constructor then reads
            // the missing keys back as null, so the round trip keeps them null.
            jsonObject.addProperty("type", this.type.name)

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
    // MARK: - Parcelability symmetry
    //

    /*
        Create a media item source Deezer object from a parcel

        @param parcel Parcel object to parse
    */

    constructor(parcel: Parcel) : this(
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?,
        parcel.readValue(URL::class.java.classLoader) as URL?) {
    }

    /*
        Pack media item source into a parcel

        @param parcel Parcel object to write to
        @param flags Flags of how the object should be written
    */

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /*
        Exposes CREATOR to generate instances of this Parcelable
    */

    public companion object CREATOR : Parcelable.Creator<MediaItemSourceDeezer> {

        /**
         * Values are read in the order writeToParcel writes them: small, medium, large. Reordering
         * either side swaps artwork sizes. writeValue tags each value, so null URLs come back as
         * null.
         */
        override fun createFromParcel(parcel: Parcel): MediaItemSourceDeezer {
            return MediaItemSourceDeezer(parcel)
        }

        override fun newArray(size: Int): Array<MediaItemSourceDeezer?> {
            // The array starts all null, for the caller to fill.
            return arrayOfNulls(size)
        }
    }
}
