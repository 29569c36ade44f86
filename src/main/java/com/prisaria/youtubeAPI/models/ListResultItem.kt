/*
 * Holds one item of a list response that Gson fills from JSON (the JSON "id" lands in idString)
 * and that can be passed between Android components as a Parcel or by Java serialization. The id
 * getter prefers contentDetails.videoId and falls back to idString. localizedTitle and
 * localizedDescription look up the default locale's language in localizations and fall back to the
 * snippet's text. writeToParcel and Creator.createFromParcel must handle fields in the same order,
 * with Snippet and ContentDetails writing and reading their own parts in the middle.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

/**
 * ListResultItem models a single YouTube resource element such as a video.
 */
data class ListResultItem(
    val kind: String,
    val etag: String,
    @SerializedName("id")
    val idString: String,
    val snippet: Snippet,
    val contentDetails: ContentDetails,
    var localizations: Map<String, Map<String, String>>? // Optional localizations field
) : Serializable, Parcelable {
    /**
     * The video ID from the content details, falling back to the raw 'id' value.
     */
    val id: String
        get() = contentDetails.videoId ?: idString

    // Custom getter to fetch localized title
    val localizedTitle: String
        get() = localizations?.get(Locale.getDefault().language)?.get("title") ?: snippet.title

    // Custom getter to fetch localized description
    val localizedDescription: String
        get() = localizations?.get(Locale.getDefault().language)?.get("description") ?: snippet.description

    /**
     * Returns 0, meaning the parcelled contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes kind, etag, idString, snippet, contentDetails and then localizations, the exact order
     * createFromParcel reads them in.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kind)
        dest.writeString(etag)
        dest.writeString(idString)
        snippet.writeToParcel(dest, flags)
        contentDetails.writeToParcel(dest, flags)

        // A leading flag keeps null apart from empty: null writes only 0, while an empty map
        // writes 1 and then a size of 0.
        if (localizations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The layout is the outer size, then for each language its key, inner size and that
            // many key/value string pairs; e.g. {"fr": {"title": "T"}} writes 1, 1, "fr", 1,
            // "title", "T" after the flag.
            dest.writeInt(localizations!!.size)
            for ((key, value) in localizations!!) {
                dest.writeString(key)
                dest.writeInt(value.size)
                for ((key2, value2) in value) {
                    dest.writeString(key2)
                    dest.writeString(value2)
                }
            }
        }
    }

    /**
     * Rebuilds an item by consuming the parcel in writeToParcel's order; one read out of step
     * shifts every read after it.
     */
    class Creator : Parcelable.Creator<ListResultItem> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ListResultItem {
            // The !! throws if a null string was written for any of these three fields.
            val kind = parcel.readString()!!
            val etag = parcel.readString()!!
            val idString = parcel.readString()!!
            val snippet = Snippet.CREATOR.createFromParcel(parcel)
            val contentDetails = ContentDetails.CREATOR.createFromParcel(parcel)

            // Reads the flag written by writeToParcel: 0 gives null localizations, any other value
            // means the counts and pairs follow.
            val localizationsExists = parcel.readInt()
            val localizations = if (localizationsExists == 0) {
                null
            } else {
                val size = parcel.readInt()
                // LinkedHashMap keeps the languages and keys in the order they were written,
                // presized by the counts read from the parcel.
                val localizationsMap = LinkedHashMap<String?, Map<String?, String?>>(size)
                for (i in 0 until size) {
                    val key = parcel.readString()
                    val keySize = parcel.readInt()
                    val map = LinkedHashMap<String?, String?>(keySize)
                    for (j in 0 until keySize) {
                        val key2 = parcel.readString()
                        val value2 = parcel.readString()
                        map[key2] = value2
                    }
                    localizationsMap[key] = map
                }
                // Entries read from the parcel are passed on without null checks
                localizationsMap as Map<String, Map<String, String>>
            }

            return ListResultItem(kind, etag, idString, snippet, contentDetails, localizations)
        }

        /**
         * Supplies an empty, null-filled array of the requested size for parcelling arrays of
         * items.
         */
        override fun newArray(size: Int): Array<ListResultItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListResultItem> = Creator()
    }
}
