/*
 * Builds the Spotify overview sections from three playlist requests sent together: the user's own
 * playlists, featured playlists for the user's country, and the list from getMuboPlaylists, each
 * asking for 20 items from offset 0. A dispatch group counts the three answers; each success
 * stores its pager and items in fields, and notify turns every non-null item list into a section
 * whose all-items bundle wraps the stored pager in a SpotifyMediaItemsProvidersDataLoader.
 * Completion gets an empty list when not connected and an error when all three lists are null or
 * empty.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.R
import com.prisaria.musicbox.SpotifySession
import com.prisaria.musicbox.extension.toSpotifyMediaItemsProviderList
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.OverviewSection
import com.prisaria.musicbox.paged_data_loader.spotify.SpotifyMediaItemsProvidersDataLoader
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.spotifySearchAPI.Spotify
import com.prisaria.spotifySearchAPI.models.FeaturedPlaylistsPager
import com.prisaria.spotifySearchAPI.models.Pager
import com.prisaria.spotifySearchAPI.models.PlaylistSimple

class SpotifyOverviewSectionsLoader(val context: Context) : OverviewSectionsLoader {

    private var spotifySession: SpotifySession? = null
    private val spotify = Spotify()

    /**
     * Pagers are kept after their first page is shown so the all-items bundle can page on from
     * them; unlike the item lists, they are not reset at each fetch.
     */
    var playlistPager: Pager<PlaylistSimple>? = null
    var playlistItems: List<PlaylistSimple>? = null

    var featuredPlaylistPager: FeaturedPlaylistsPager? = null
    var featuredPlaylistItems: List<PlaylistSimple>? = null

    var muboPlaylistPager: Pager<PlaylistSimple>? = null
    var muboPlaylistItems: List<PlaylistSimple>? = null

    override fun fetchSections(completion: (sections: List<OverviewSection>?, error: Error?) -> Unit) {
        // When not connected, completion gets an empty section list with no error, and no request
        // is sent.
        if (!SpotifyController.shared.isConnectedWithSpotify()) {
            completion(listOf(), null)
            return
        }

        spotifySession = SpotifyController.shared.getSpotifySession()
        // The token is set before the requests, since all three go through this one client.
        spotify.setAccessToken(spotifySession?.accessToken)

        val dispatchGroup = DispatchGroup()
        // Item lists are reset so a failed request cannot show an earlier fetch's items; each list
        // is set together with its pager, which the !! reads in notify rely on.
        playlistItems = null
        featuredPlaylistItems = null
        muboPlaylistItems = null

        // All three enters come before any request, so the count starts at 3 and cannot reach zero
        // until every request has answered.
        dispatchGroup.enter()
        dispatchGroup.enter()
        dispatchGroup.enter()

        loadMyPlaylists(20) { pager, error ->
            if (error != null || pager == null) {
                dispatchGroup.leave()
                return@loadMyPlaylists
            }

            playlistPager = pager
            playlistItems = pager.items
            dispatchGroup.leave()
        }

        loadFeaturedPlaylists(20) { pager, error ->
            if (error != null || pager == null) {
                dispatchGroup.leave()
                return@loadFeaturedPlaylists
            }

            featuredPlaylistPager = pager
            // Featured results nest their playlists pager inside the response, so both the items
            // and the later all-items loader use pager.playlists.
            featuredPlaylistItems = pager.playlists.items
            dispatchGroup.leave()
        }

        loadMuboPlaylists(20) { pager, error ->
            if (error != null || pager == null) {
                dispatchGroup.leave()
                return@loadMuboPlaylists
            }

            muboPlaylistPager = pager
            muboPlaylistItems = pager.items
            dispatchGroup.leave()
        }

        dispatchGroup.notify {
            // Copied into locals so Kotlin can smart-cast them after the null checks; the var
            // fields themselves cannot be smart-cast.
            val playlistItems = playlistItems
            val featuredPlaylistItems = featuredPlaylistItems
            val muboPlaylistItems = muboPlaylistItems
            // Example: own list empty, featured null and mubo list empty gives the no data error;
            // own list empty, five featured playlists and mubo null builds two sections, the first
            // with no items.
            if (playlistItems.isNullOrEmpty() && featuredPlaylistItems.isNullOrEmpty() && muboPlaylistItems.isNullOrEmpty()) {
                completion(null, Error("no data"))
                return@notify
            }

            val overviewSections = mutableListOf<OverviewSection>()

            // Only null is skipped; an empty list still produces a section.
            if (playlistItems != null) {
                val title = context.getString(R.string.user_playlists_section_title)
                overviewSections.add(
                    MediaItemsProvidersSection(title = title,
                        dataSource = playlistItems.toSpotifyMediaItemsProviderList(),
                        categoryBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", it.pagedMediaItemsProviderLoader as Parcelable) }
                        },
                        allItemsBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", SpotifyMediaItemsProvidersDataLoader(playlistPager!!)) }
                        },
                    )
                )
            }

            if (featuredPlaylistItems != null) {
                // The service name is passed as a format argument to the title string.
                val title = context.getString(R.string.featured_playlists_section_title, "Spotify")
                overviewSections.add(
                    MediaItemsProvidersSection(title = title,
                        dataSource = featuredPlaylistItems.toSpotifyMediaItemsProviderList(),
                        categoryBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", it.pagedMediaItemsProviderLoader as Parcelable) }
                        },
                        allItemsBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", SpotifyMediaItemsProvidersDataLoader(featuredPlaylistPager!!.playlists)) }
                        },
                    )
                )
            }

            // Inside categoryBundleBuilder, it refers to that lambda's own provider argument,
            // which shadows the list named it here.
            muboPlaylistItems?.let {
                val title = context.getString(R.string.mubo_playlists_section_title)
                overviewSections.add(
                    MediaItemsProvidersSection(title = title,
                        dataSource = it.toSpotifyMediaItemsProviderList(),
                        categoryBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", it.pagedMediaItemsProviderLoader as Parcelable) }
                        },
                        allItemsBundleBuilder = {
                            Bundle().apply { putParcelable("pagedDataLoader", SpotifyMediaItemsProvidersDataLoader(muboPlaylistPager!!)) }
                        },
                    )
                )
            }

            // Sections always come in the same order: own, featured, then mubo playlists.
            completion(overviewSections, null)
        }
    }


    /**
     * Requests the first page from offset 0; an error is logged and passed on with a null pager,
     * while a successful call may still pass a null pager, which fetchSections treats as a
     * failure.
     */
    protected fun loadMyPlaylists(limit: Int, completion: (Pager<PlaylistSimple>?, Error?) -> Unit) {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["offset"] = 0.toString()
        parameters["limit"] = limit.toString()
        spotify.getMyPlaylists(parameters) { pager, error ->
            if (error != null) {
                Log.e("mubo", error.localizedMessage)
                completion(null, error)
                return@getMyPlaylists
            }

            completion(pager, null)
        }
    }

    protected fun loadFeaturedPlaylists(limit: Int, completion: (FeaturedPlaylistsPager?, Error?) -> Unit) {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["offset"] = 0.toString()
        parameters["limit"] = limit.toString()
        // Needs a current user; when there is none, the !! throws before the request starts.
        parameters["country"] = SpotifyController.shared.getCurrentUser()!!.country
        spotify.getFeaturedPlaylists(parameters) { pager, error ->
            if (error != null) {
                Log.e("mubo", error.localizedMessage)
                completion(null, error)
                return@getFeaturedPlaylists
            }

            completion(pager, null)
        }
    }

    /**
     * Same request shape as loadMyPlaylists, sent through getMuboPlaylists.
     */
    protected fun loadMuboPlaylists(limit: Int, completion: (Pager<PlaylistSimple>?, Error?) -> Unit) {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["offset"] = 0.toString()
        parameters["limit"] = limit.toString()
        spotify.getMuboPlaylists(parameters) { pager, error ->
            if (error != null) {
                Log.e("mubo", error.localizedMessage)
                completion(null, error)
                return@getMuboPlaylists
            }

            completion(pager, null)
        }
    }
}
