/*
 * Holds an image's optional size and a URL template, fills the template into a concrete image URL,
 * and flattens itself to and from an Android Parcel, where the Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.net.URL

data class Artwork(
    val height: Int?,
    val width: Int?,

    /**
    * A URL template for a specific piece of artwork.
    *

    *   Available format string substitutions for images include:
     * - `w` (width)
     * - `h` (height)
     * - `f` (image format, like `png` or `jpg`)
    */
    @SerializedName("url")
    val urlTemplateString: String
): Parcelable {
    /**
     * Replaces every {w}, {h} and {f} placeholder and always uses png as the format, so
     * "img/{w}x{h}.{f}" with 300 and 200 becomes "img/300x200.png"; URL throws
     * MalformedURLException if the result has no known protocol.
     */
    fun imageURL(width: Int, height: Int): URL {
        val urlStr = urlTemplateString.replace("{w}", width.toString())
            .replace("{h}", height.toString())
            .replace("{f}", "png")
        return URL(urlStr)
    }

    companion object CREATOR : Parcelable.Creator<Artwork> {
        override fun createFromParcel(parcel: Parcel): Artwork {
            return Artwork(parcel)
        }

        override fun newArray(size: Int): Array<Artwork?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each nullable Int is read as a presence flag, then the value only if the flag is nonzero.
     */
    constructor(parcel: Parcel) :
            this(
                parcel.run { if (readInt() == 0) null else readInt() },
                parcel.run { if (readInt() == 0) null else readInt() },
                parcel.readString()!!
            ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(height)
        }
        if (width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(width)
        }
        parcel.writeString(urlTemplateString)
    }
}
