/*
 * Serves an already-built list of media items as a single page and carries that list across a
 * Parcel. initialItems hands out the whole list at once, and hasNextPage is fixed at false. The
 * Parcel form is the track count followed by each track, which CREATOR reads back in the same
 * order.
 */
package com.prisaria.musicbox.paged_data_loader.local_music

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.interfaces.PagedDataLoader

class LocalMusicSongsDataLoader(var tracks: List<MediaItem>
) : PagedDataLoader {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalMusicSongsDataLoader> {
            override fun createFromParcel(parcel: Parcel): LocalMusicSongsDataLoader {
                // Read back as a count followed by each track.
                val size = parcel.readInt()
                // The stored count drives the loop, e.g. a count of 3 means exactly 3
                // readParcelable calls, keeping the read position aligned with what writeToParcel
                // wrote.
                val tracks = ArrayList<MediaItem?>(size)
                for (i in 0 until size) {
                    tracks.add(parcel.readParcelable<MediaItem>(LocalMusicSongsDataLoader::class.java.classLoader))
                }
                // readParcelable can return null, so the list is built as nullable and cast back;
                // the cast is unchecked, so a null entry is not rejected here.
                @Suppress("UNCHECKED_CAST")
                return LocalMusicSongsDataLoader(
                    tracks as List<MediaItem>
                )
            }

            override fun newArray(size: Int): Array<LocalMusicSongsDataLoader?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun initialItems(completion: (list: List<*>?, error: Error?) -> Unit) {
        completion(tracks, null)
    }

    override fun itemsForNextPage(completion: (list: List<*>) -> Unit) {
    }

    override val hasNextPage: Boolean
        get() {
            return false
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many items to read.
        dest.writeInt(tracks.size)
        for (track in tracks) {
            dest.writeParcelable(track, flags)
        }
    }
}
