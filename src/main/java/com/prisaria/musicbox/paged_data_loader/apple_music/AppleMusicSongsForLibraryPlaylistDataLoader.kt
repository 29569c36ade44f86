/*
 * Loads the songs of an Apple Music library playlist in one request and returns them as media
 * items. The loader can also be written to and rebuilt from a Parcel. initialMediaItems replaces
 * the stored playlist with the one the request returns, so the provider and the parcel data built
 * afterwards use that loaded copy. There is only one page, since hasNextPage is always false.
 */
package com.prisaria.musicbox.paged_data_loader.apple_music

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.appleMusicSearchAPI.AppleMusic
import com.prisaria.appleMusicSearchAPI.models.LibraryPlaylist
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.media_items_provider.AppleMusicLibraryMediaItemsProvider

class AppleMusicSongsForLibraryPlaylistDataLoader(var playlist: LibraryPlaylist):
    PagedMediaItemsForProviderLoader {
    /**
     * A new provider is built on each read from the current playlist, so reads after a successful
     * load see the replaced playlist rather than the one passed to the constructor.
     */
    override val provider: MediaItemsProvider
        get() {
            return AppleMusicLibraryMediaItemsProvider(playlist)
        }

    /**
     * An error goes to completion with a null list, and a missing result gives an empty list with
     * no error. Otherwise the songs of the returned playlist are converted to media items.
     */
    override fun initialMediaItems(completion: (List<MediaItem>?, Error?) -> Unit) {
        AppleMusic.shared.performAppleMusicLibraryPlaylistRequest(playlist.id){ res, e ->
            if (e != null) {
                completion(null, e)
                return@performAppleMusicLibraryPlaylistRequest
            }
            val playlist =  res ?: run {
                completion(listOf(), null)
                return@performAppleMusicLibraryPlaylistRequest
            }

            // Keep the fully loaded playlist for the provider and parceling
            this.playlist = playlist
            val songs = playlist.songs!!

            completion(songs.toMediaItemsList(), null)
        }
    }
    override val hasNextPage: Boolean
        get() {
            return false
        }

    override fun mediaItemsForNextPage(completion: (List<out MediaItem>?, Error?) -> Unit) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the playlist is written, and createFromParcel reads that single value back, so the two
     * must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playlist, flags)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<AppleMusicSongsForLibraryPlaylistDataLoader> = object : Parcelable.Creator<AppleMusicSongsForLibraryPlaylistDataLoader> {
            override fun createFromParcel(source: Parcel): AppleMusicSongsForLibraryPlaylistDataLoader {
                return AppleMusicSongsForLibraryPlaylistDataLoader(
                    source.readParcelable<LibraryPlaylist>(AppleMusicSongsForLibraryPlaylistDataLoader::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<AppleMusicSongsForLibraryPlaylistDataLoader?> {
                return arrayOfNulls(size)
            }

        }
    }
}
