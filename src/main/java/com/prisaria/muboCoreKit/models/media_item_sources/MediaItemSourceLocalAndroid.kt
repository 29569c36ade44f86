package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import java.io.Serializable
import org.json.JSONException

/**
 * This class has no state beyond its fixed type, so all instances are interchangeable.
 */
class MediaItemSourceLocalAndroid : MediaItemSource, Serializable {

    //
    // MARK: - Stored properties
    //

    /*
        Type of this media item source
    */

    override val type = MediaItemSourceType.LocalAndroid

    //
    // MARK: - Initializing a media item source
    //

    /*
        Make a media item source
    */

    constructor() {
    }

    //
    // MARK: - Describing a media item source
    //

    /*
        Describe the kinds of special objects contained in this Parcelable
    */

    override fun describeContents(): Int {
        return 0
    }

    //
    // MARK: - Comparing sources
    //

    /*
        Compares this instance to another object
    */

    override fun equals(other: Any?): Boolean {
        // Normalize other object to media item source.
        // If it isn't, then they aren't equal.
        if(other !is MediaItemSourceLocalAndroid) {
            return false
        }

        // With no fields to compare, any two instances are equal.
        return true
    }

    override fun hashCode(): Int {
        // The hash depends only on the constant type, so every instance shares one hash. This
        // matches equals treating them all as equal.
        var result = type.hashCode()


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
            // The output holds only the enum constant's name under "type".
            jsonObject.addProperty("type", this.type.name)
        }
        catch(e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    //
    // MARK: - Parcelability symmetry
    //

    /*
        Pack media item source into a parcel

        @param parcel Parcel object to write to
        @param flags Flags of how the object should be written
    */

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /*
        Exposes CREATOR to generate instances of this Parcelable
    */

    public companion object CREATOR : Parcelable.Creator<MediaItemSourceLocalAndroid> {

        override fun createFromParcel(parcel: Parcel): MediaItemSourceLocalAndroid {
            // writeToParcel writes nothing, so nothing is read. A fresh instance is equivalent to
            // the one that was written.
            return MediaItemSourceLocalAndroid()
        }

        override fun newArray(size: Int): Array<MediaItemSourceLocalAndroid?> {
            return arrayOfNulls(size)
        }
    }
}
