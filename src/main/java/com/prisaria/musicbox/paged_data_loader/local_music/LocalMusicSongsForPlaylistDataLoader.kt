/*
 * Loads the songs of one local playlist, looked up by its numeric id whenever it is needed. The
 * playlist getter asks MusicLibraryScanner, using the app context, for the playlist under the id's
 * string form. initialMediaItems returns that playlist's items in one go, hasNextPage is always
 * false, and provider wraps the same looked-up playlist. Only the id is written to the Parcel, so
 * a restored loader re-reads the playlist from the library.
 */
package com.prisaria.musicbox.paged_data_loader.local_music

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.AndroidPlaylist
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.models.media_items_provider.LocalMusicMediaItemsProvider

class LocalMusicSongsForPlaylistDataLoader(var playlistId: Long

) : PagedMediaItemsForProviderLoader {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalMusicSongsForPlaylistDataLoader> {
            override fun createFromParcel(parcel: Parcel): LocalMusicSongsForPlaylistDataLoader {
                return LocalMusicSongsForPlaylistDataLoader(
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<LocalMusicSongsForPlaylistDataLoader?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This is recomputed on every access rather than cached, so two reads do two lookups and could
     * differ if the library changed in between.
     */
    val playlist:AndroidPlaylist?
    get() = MusicLibraryScanner.with(Musicbox.appContext).getPlayList(playlistId.toString())

    override fun initialMediaItems(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {
        // When no playlist exists for the id, the completion receives neither items nor an error.
        if (playlist != null) {
            completion(playlist!!.items, null)
        } else {
            completion(null,null)
        }
    }

    override fun mediaItemsForNextPage(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {
    }

    override val hasNextPage: Boolean
        get() {
            return false
        }

    /**
     * This requires that a playlist exists for the id; with none, the !! throws.
     */
    override val provider: MediaItemsProvider
        get() = LocalMusicMediaItemsProvider(playlist!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(playlistId)
    }
}
