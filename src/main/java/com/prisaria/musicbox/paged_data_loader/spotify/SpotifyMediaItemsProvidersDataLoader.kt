/*
 * Pages through playlists from a Spotify search API pager, turning each page into media item
 * providers. The first page comes from the pager given at construction. Each later page is fetched
 * through actualPager.next, and actualPager is replaced only when a fetch succeeds, so hasNextPage
 * follows the latest good page. The client takes its access token from the shared controller's
 * session at construction. Only the original pager is written to a Parcel, so a restored loader
 * starts again from the first page.
 */
package com.prisaria.musicbox.paged_data_loader.spotify

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.musicbox.SpotifySession
import com.prisaria.musicbox.extension.toSpotifyMediaItemsProviderList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsProviderLoader
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.spotifySearchAPI.Spotify
import com.prisaria.spotifySearchAPI.models.Pager
import com.prisaria.spotifySearchAPI.models.PlaylistSimple

class SpotifyMediaItemsProvidersDataLoader(var pager: Pager<PlaylistSimple>)
    : PagedMediaItemsProviderLoader {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpotifyMediaItemsProvidersDataLoader> {
            override fun createFromParcel(parcel: Parcel): SpotifyMediaItemsProvidersDataLoader {
                return SpotifyMediaItemsProvidersDataLoader(
                    parcel.readParcelable(SpotifyMediaItemsProvidersDataLoader::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<SpotifyMediaItemsProvidersDataLoader?> {
                return arrayOfNulls(size)
            }
        }
    }

    private val spotify = Spotify()
    private var spotifySession: SpotifySession?
    var actualPager = pager

    init {
        // A current session is required here; without one, the !! throws during construction,
        // including when CREATOR rebuilds the loader.
        spotifySession = SpotifyController.shared.spotifySession
        spotify.setAccessToken(spotifySession!!.accessToken)
    }

    override fun initialMediaItemsProviders(completion: (mediaItemsProviders: List<MediaItemsProvider>?, error: Error?) -> Unit) {
        // This always serves the construction pager, even after later pages have moved actualPager
        // on.
        completion(pager.items.toSpotifyMediaItemsProviderList(), null)
    }

    override val hasNextPage: Boolean
        get() {
         return actualPager.next != null
        }

    override fun mediaItemsProviderForNextPage(completion: (mediaItemsProviders: List<MediaItemsProvider>) -> Unit) {
        // On an error or a page without items, the completion gets an empty list and actualPager
        // stays as it was, so hasNextPage still points at the same next link.
        spotify.getNextPlaylists(actualPager.next) { pager, spotifyError ->
            if (spotifyError == null && pager.items != null) {
                actualPager = pager
                completion(pager.items.toSpotifyMediaItemsProviderList())

            } else {
                completion(emptyList<MediaItemsProvider>())
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(pager, flags)
    }

}
