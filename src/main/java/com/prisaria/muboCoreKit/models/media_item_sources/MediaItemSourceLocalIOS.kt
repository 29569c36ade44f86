package com.prisaria.muboCoreKit.models.media_item_sources

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import java.io.Serializable
import org.json.JSONException

/**
 * There is no state beyond the fixed type, so all instances are interchangeable.
 */
class MediaItemSourceLocalIOS : MediaItemSource, Serializable {

    //
    // MARK: - Stored properties
    //

    /*
        Type of this media item source
    */

    override val type = MediaItemSourceType.LocaliOS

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
        // No file descriptors are written.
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
        if(other !is MediaItemSourceLocalIOS) {
            return false
        }

        // With no fields to compare, any two instances are equal.
        return true
    }

    /*
        Hash code consistent with equals
    */

    override fun hashCode(): Int {
        return javaClass.hashCode()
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
            // The enum constant's name is written exactly as it is spelled.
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

    public companion object CREATOR : Parcelable.Creator<MediaItemSourceLocalIOS> {

        override fun createFromParcel(parcel: Parcel): MediaItemSourceLocalIOS {
            // writeToParcel writes nothing, so nothing is read back. A fresh instance stands for
            // the one written.
            return MediaItemSourceLocalIOS()
        }

        override fun newArray(size: Int): Array<MediaItemSourceLocalIOS?> {
            return arrayOfNulls(size)
        }
    }
}
