/*
 * Fetches an Apple Music playlist by id and returns its songs as media items in a single page,
 * with Parcel support for passing the loader around. After a successful request, the stored
 * playlist is replaced by the returned one, and the provider getter and writeToParcel then use it.
 * hasNextPage is always false.
 */
package com.prisaria.musicbox.paged_data_loader.apple_music

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.AppleMusic
import com.prisaria.appleMusicSearchAPI.models.Playlist
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.media_items_provider.AppleMusicMediaItemsProvider

class AppleMusicSongsForPlaylistDataLoader(var playlist: Playlist) : PagedMediaItemsForProviderLoader {

    override val provider: MediaItemsProvider
        get() = AppleMusicMediaItemsProvider(playlist)

    /**
     * The request always passes "us" as the second argument. An error yields a null list with the
     * error, and a null result yields an empty list. Otherwise the songs of the returned playlist
     * become media items.
     */
    override fun initialMediaItems(completion: (List<MediaItem>?, Error?) -> Unit) {
        AppleMusic.shared.performAppleMusicPlaylistRequest(
            playlist.id, "us"
        ) { res, e ->
            if (e != null) {
                completion(null, e)
                return@performAppleMusicPlaylistRequest
            }
            val playlist =  res ?: run {
                completion(listOf(), null)
                return@performAppleMusicPlaylistRequest
            }

            // Keep the fully loaded playlist for the provider and parceling
            this.playlist = playlist
            val songs = playlist.songs!!

            completion(songs.toMediaItemsList(), null)
        }
    }
    override val hasNextPage: Boolean
        get() = false
    /**
     * Does nothing and never invokes completion, because all songs come from initialMediaItems.
     */
    override fun mediaItemsForNextPage(completion: (List<out MediaItem>?, Error?) -> Unit) {}
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playlist, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppleMusicSongsForPlaylistDataLoader> = object : Parcelable.Creator<AppleMusicSongsForPlaylistDataLoader> {
            // Reads back the single playlist written by writeToParcel, using this class's class
            // loader. Because of the !!, a parcel that holds no playlist throws a
            // NullPointerException instead of building a loader.
            override fun createFromParcel(parcel: Parcel): AppleMusicSongsForPlaylistDataLoader {
                return AppleMusicSongsForPlaylistDataLoader(
                    parcel.readParcelable<Playlist?>(
                        AppleMusicSongsForPlaylistDataLoader::class.java.getClassLoader()
                    )!!
                )
            }

            override fun newArray(size: Int): Array<AppleMusicSongsForPlaylistDataLoader?> {
                return arrayOfNulls<AppleMusicSongsForPlaylistDataLoader>(size)
            }
        }
    }
}
