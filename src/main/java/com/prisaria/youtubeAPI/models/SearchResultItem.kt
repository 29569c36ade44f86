/*
 * Holds one item of a search response and can be passed as a Parcel or by Java serialization.
 * writeToParcel writes kind and etag as strings and then hands off to Id and Snippet, and Creator
 * reads them back in the same order through their CREATORs.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * SearchResultItem models search api each element that is returned as response's items component
 */
data class SearchResultItem(
    val kind: String,
    val etag: String,
    val id: Id,
    val snippet: Snippet
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with createFromParcel, so a new field must go in at the same
     * position in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kind)
        dest.writeString(etag)
        id.writeToParcel(dest, flags)
        snippet.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<SearchResultItem> {
        override fun createFromParcel(parcel: Parcel): SearchResultItem {
            // Kotlin evaluates arguments from left to right, so the reads run kind, etag, id,
            // snippet and match the write order; !! throws on a null string.
            return SearchResultItem(
                parcel.readString()!!,
                parcel.readString()!!,
                Id.CREATOR.createFromParcel(parcel),
                Snippet.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SearchResultItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultItem> = Creator()
    }
}
