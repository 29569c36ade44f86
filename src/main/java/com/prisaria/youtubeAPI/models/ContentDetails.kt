/*
 * Holds the content details of a video or playlist and can be passed through Java serialization or
 * an Android Parcel. The ISO duration string can be turned into seconds on demand. For parcelling,
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, and both
 * use the same presence flags for nullable values.
 */
package com.prisaria.youtubeAPI.models

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class ContentDetails(val duration: String?, val dimension: String?, val definition: String?,
                          val caption: String?, val licensedContent: String?,
                          val regionRestriction: RegionRestriction?, val contentRating: ContentRating?,
                          val projection: String?, val hasCustomThumbnail: Boolean, val itemCount: Int?,
                          val videoId: String?) : Serializable, Parcelable {

    // Parses an ISO 8601 duration such as "PT1H2M3S" into seconds
    fun getDurationInSeconds(): Int? {
        // A null duration gives null; any missing unit counts as zero, so "PT45S" gives 45.
        return duration?.let {
            var dur = duration.replace("PT", "")
            var hours = 0
            var min = 0
            var sec = 0
            // For "PT1H2M3S", the duration is "1H2M3S" at this point, so H is at index 1, hours
            // becomes 1 and "2M3S" is left.
            var idx = dur.indexOf("H")
            if (idx != -1) {
                hours = dur.substring(0, idx).toInt()
                dur = dur.substring(idx + 1)
            }
            // Next, M is at index 1 in "2M3S", which gives 2 minutes and leaves "3S". If a number
            // part is not a plain integer, toInt throws NumberFormatException.
            idx = dur.indexOf("M")
            if (idx != -1) {
                min = dur.substring(0, idx).toInt()
                dur = dur.substring(idx + 1)
            }
            idx = dur.indexOf("S")
            if (idx != -1) {
                sec = dur.substring(0, idx).toInt()
            }
            // 1*3600 + 2*60 + 3 = 3723 seconds.
            hours * 3600 + min * 60 + sec
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(duration)
        dest.writeString(dimension)
        dest.writeString(definition)
        dest.writeString(caption)
        dest.writeString(licensedContent)
        // Each nullable object is written as an int flag, 0 for null and 1 for present, followed
        // by its fields only when present.
        if (regionRestriction == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            regionRestriction.writeToParcel(dest, flags)
        }
        if (contentRating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            contentRating.writeToParcel(dest, flags)
        }
        dest.writeString(projection)
        // Parcel has no plain boolean write here, so the Boolean is stored as 1 or 0.
        dest.writeInt(if (hasCustomThumbnail) 1 else 0)
        if (itemCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(itemCount)
        }
        dest.writeString(videoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDetails> {
        override fun createFromParcel(parcel: Parcel): ContentDetails {
            // The arguments are read in the exact order writeToParcel wrote them, and each flag
            // int is read before the value it guards.
            return ContentDetails(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else RegionRestriction.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ContentRating.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ContentDetails?> {
            return arrayOfNulls(size)
        }
    }
}
