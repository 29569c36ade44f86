/*
 * Fetches the tracks of an Audius playlist through the shared Audius client and returns them as
 * media items in one page, with Parcel support. initialMediaItems does not replace the stored
 * playlist, so the provider and the parcel data use the playlist given at construction. The client
 * must be set up before initialMediaItems runs, or the call fails at once.
 */
package com.prisaria.musicbox.paged_data_loader.audius

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.audiusAPI.AudiusController
import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toAudiusMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.media_items_provider.AudiusMediaItemsProvider

class AudiusSongsForPlaylistDataLoader(var playlist: Playlist): PagedMediaItemsForProviderLoader {


    override fun initialMediaItems(completion: (List<out MediaItem>?, Error?) -> Unit) {
        val audius = AudiusController.shared.audius
        // When audius is null no request is made and completion reports an error.
        if (audius == null) {
            completion(null, Error("Audius client is not initialized"))
            return
        }
        // A request error is passed on with a null list, and null songs count as an empty playlist
        // rather than an error.
        audius?.getPlaylistTracks(playlist){ songs, e ->
            if (e != null) {
                completion(null, e)
                return@getPlaylistTracks
            }
            if (songs == null) {
                completion(listOf(), null)
                return@getPlaylistTracks
            }

            completion(songs.toAudiusMediaItemsList(), null)
        }


    }
    /**
     * A fresh provider is built on each read, from the playlist given at construction or read from
     * the parcel.
     */
    override val provider: MediaItemsProvider
        get() = AudiusMediaItemsProvider(playlist)

    override val hasNextPage: Boolean
        get(){
            return false
        }

    override fun mediaItemsForNextPage(completion: (List<out MediaItem>?, Error?) -> Unit) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the playlist, matching the single read in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playlist, flags)
    }

    companion object{

        @JvmField
        val CREATOR: Parcelable.Creator<AudiusSongsForPlaylistDataLoader> = object : Parcelable.Creator<AudiusSongsForPlaylistDataLoader> {
            override fun createFromParcel(source: Parcel): AudiusSongsForPlaylistDataLoader {
                return AudiusSongsForPlaylistDataLoader(
                    source.readParcelable<Playlist>(AudiusSongsForPlaylistDataLoader::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<AudiusSongsForPlaylistDataLoader?> {
                return arrayOfNulls(size)
            }

        }

    }

}
