/*
 * Loads the tracks of one Spotify playlist page by page. initialMediaItems fetches the playlist
 * with offset 0 and limit 50, stores the snapshot and its first track page, and filters the
 * entries. mediaItemsForNextPage follows actualPager.next and replaces actualPager with each
 * returned page. hasNextPage reads that pager and provider builds on playlistSnapshot, so both
 * depend on initialMediaItems having succeeded first.
 */
package com.prisaria.musicbox.paged_data_loader.spotify

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.SpotifySession
import com.prisaria.musicbox.extension.toSpotifyMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.media_items.SpotifyMediaItem
import com.prisaria.musicbox.models.media_items_provider.SpotifyMediaItemsProvider
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.spotifySearchAPI.Spotify
import com.prisaria.spotifySearchAPI.models.Pager
import com.prisaria.spotifySearchAPI.models.PlaylistBase
import com.prisaria.spotifySearchAPI.models.PlaylistSimple
import com.prisaria.spotifySearchAPI.models.PlaylistSnapshot
import com.prisaria.spotifySearchAPI.models.PlaylistTrack

class SpotifySongsForPlaylistDataLoader(var playlist:PlaylistBase)
    : PagedMediaItemsForProviderLoader {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpotifySongsForPlaylistDataLoader> {
            // This rebuilds from the playlist alone, so a restored loader has neither pager nor
            // snapshot until initialMediaItems runs again.
            override fun createFromParcel(parcel: Parcel): SpotifySongsForPlaylistDataLoader {
                return SpotifySongsForPlaylistDataLoader(
                    parcel.readParcelable<PlaylistBase?>(SpotifySongsForPlaylistDataLoader::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<SpotifySongsForPlaylistDataLoader?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The body runs after the property initializers, so the pager read here is not reset to null
     * by the actualPager initializer; the Parcel must hold the playlist first and the pager
     * second.
     */
    constructor(parcel: Parcel):this( parcel.readParcelable<PlaylistBase?>(PlaylistSimple::class.java.classLoader)!!)
    {
        actualPager = parcel.readParcelable<Pager<PlaylistTrack>>(Pager::class.java.classLoader)
    }

    private val spotify = Spotify()
    private var spotifySession: SpotifySession?
    var actualPager:Pager<PlaylistTrack>? = null
    /**
     * This is set only by a successful initialMediaItems; reading it earlier, for example through
     * provider, throws UninitializedPropertyAccessException.
     */
    lateinit var playlistSnapshot :PlaylistSnapshot

    init {
        spotifySession = SpotifyController.shared.spotifySession
        spotify.setAccessToken(spotifySession!!.accessToken)
    }

    override fun initialMediaItems(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {

        // The playlist is addressed by owner id and playlist id, and offset and limit go into the
        // query map as strings.
        spotify.getPlaylist(this.playlist.owner.id, playlist.id, hashMapOf(
            "offset" to 0.toString(),
            "limit" to 50.toString()
        )) { snapshot, spotifyError ->
            if (spotifyError != null || snapshot == null) {
                // On failure neither playlistSnapshot nor actualPager is touched, and the error
                // passed on is null when only the snapshot is missing.
                completion(null, spotifyError)
                return@getPlaylist
            }
            this.playlistSnapshot = snapshot
            this.actualPager = snapshot.firstTrackPage
            // Skip entries without a track and placeholder entries.
            completion(snapshot.firstTrackPage.items.toSpotifyMediaItemsList().filter {
                (it as SpotifyMediaItem).playlistTrack.track != null && it.id != SpotifyMediaItem.SPT_EMPTY_ID
            }, null)
        }
    }

    override fun mediaItemsForNextPage(completion: (mediaItems: List<MediaItem>?, error: Error?) -> Unit) {
        // Before a successful initial load there is no pager, so this reports an empty page with
        // no error instead of fetching.
        if (this.actualPager == null) {
            completion(emptyList(), null)
            return
        }
        spotify.getNextPlaylistTracks(this.actualPager!!.next) { playlistPager, spotifyError ->
            if (spotifyError != null || playlistPager == null) {
                // A missing page without an error is reported as a generic Error, so the caller
                // can tell a failure apart from an empty page.
                completion(null, spotifyError ?: Error("No page returned"))
                return@getNextPlaylistTracks
            }

            // actualPager advances only on success, so a retry after a failure asks for the same
            // next link again.
            this.actualPager = playlistPager
            // On later pages placeholder entries are dropped; an entry without a track has the
            // placeholder id too.
            completion(playlistPager.items.toSpotifyMediaItemsList().filter {
                it.id != SpotifyMediaItem.SPT_EMPTY_ID
            }, null)
        }
    }

    override val hasNextPage: Boolean
        get() {
            // This is false both before the first load and once the latest page has no next link.
            return this.actualPager?.next != null
        }

    override val provider: MediaItemsProvider
        get() = SpotifyMediaItemsProvider(playlistSnapshot)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the playlist is written, which matches what CREATOR reads; the pager and the
        // snapshot are not kept.
        dest.writeParcelable(playlist, flags)
    }
}
