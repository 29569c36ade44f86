/*
 * Builds the Apple Music overview sections by running three requests in parallel and assembling
 * what they return: the user's library playlists, playlist recommendations, and a fixed list of
 * playlists. fetchSections copies credentials onto the shared client, clears the three result
 * fields and enters the dispatch group once per request. Each loader's callback stores a
 * successful result and leaves. notify's block then either reports one error, when every source is
 * null or empty, or builds sections in a fixed order: library playlists, one section per
 * recommendation, then the fixed list.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import com.prisaria.appleMusicSearchAPI.AppleMusic.Companion.shared
import com.prisaria.appleMusicSearchAPI.models.LibraryPlaylist
import com.prisaria.appleMusicSearchAPI.models.Playlist
import com.prisaria.appleMusicSearchAPI.models.Recommendation
import com.prisaria.appleMusicSearchAPI.models.asPlaylist
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.toMediaItemsProviderList
import com.prisaria.musicbox.extension.toMediaItemsProviderListLibraryPlaylist
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.OverviewSection

class AppleMusicOverviewSectionsLoader(val context: Context): OverviewSectionsLoader {
    private var playlistItems: List<LibraryPlaylist>? = null
    private var playlistsRecommendationItems: List<Recommendation>? = null
    private var muboPlaylistItems: List<Playlist>? = null

    override fun fetchSections(completion: (sections: List<OverviewSection>?, error: Error?) -> Unit) {
        shared.apply {
            // Tokens are set before any request starts because all three loaders go through the
            // same shared client.
            userToken = CredentialsDao.shared.appleMusicUserToken
            developerToken = CredentialsDao.shared.appleMusicDeveloperToken
        }

        val dispatchGroup = DispatchGroup()
        // Clearing before the requests means a source that fails this time stays null instead of
        // showing the previous fetch's data.
        playlistItems = null
        playlistsRecommendationItems = null
        muboPlaylistItems = null

        // Each enter is matched by exactly one leave inside its callback, on success and failure
        // alike; a missing leave would stop notify's block from running.
        dispatchGroup.enter()
        loadMyPlaylists { lp, e ->
            if (e == null && lp != null) {
                // Results go into fields, which are cleared at the start of each fetch.
                playlistItems = lp
            }
            dispatchGroup.leave()
        }
        dispatchGroup.enter()
        loadAppleMusicPlaylistsRecommendations { rp, e ->
            if (e == null && rp != null) {
                playlistsRecommendationItems = rp
            }
            dispatchGroup.leave()
        }
        dispatchGroup.enter()
        loadMuboPlaylists { p, e ->
            if (e == null && p != null) {
                muboPlaylistItems = p
            }
            dispatchGroup.leave()
        }

        dispatchGroup.notify {
            // This is an error only when all three are null or empty; a source that returned an
            // empty, non-null list still gets a section below. Example: library returns [] and two
            // recommendations arrive, which gives three sections, the first one empty.
            if (playlistItems.isNullOrEmpty() &&
                playlistsRecommendationItems.isNullOrEmpty() &&
                muboPlaylistItems.isNullOrEmpty()
            ) {
                completion(null, Error("no data"))
                return@notify
            }

            val sections = arrayListOf<OverviewSection>()

            playlistItems?.let {
                sections.add(MediaItemsProvidersSection(
                    title = context.getString(R.string.user_playlists_section_title),
                    mediaItemsProviders = it.toMediaItemsProviderListLibraryPlaylist(),
                    mediaItemsProviderExtras = { mediaItemsProvider ->
                        val pagedDataLoader = mediaItemsProvider.pagedMediaItemsProviderLoader
                        Bundle().apply {
                            // The cast succeeds only when the loader is Parcelable or null; any
                            // other loader type throws ClassCastException when the extras are
                            // built.
                            putParcelable("pagedDataLoader", pagedDataLoader as Parcelable?)
                        }
                    }
                ))
            }
            // Each recommendation becomes its own section, with its contents converted to
            // playlists; localizedTitle and contents must be non-null, as the !! operators
            // enforce.
            playlistsRecommendationItems?.forEach { recommendation ->
                sections.add(MediaItemsProvidersSection(
                    title = recommendation.localizedTitle!!,
                    mediaItemsProviders = recommendation.contents!!.map { it.asPlaylist() }
                        .toMediaItemsProviderList(),
                    mediaItemsProviderExtras = { mediaItemsProvider ->
                        val pagedDataLoader = mediaItemsProvider.pagedMediaItemsProviderLoader
                        Bundle().apply {
                            putParcelable("pagedDataLoader", pagedDataLoader as Parcelable?)
                        }
                    }
                ))
            }
            muboPlaylistItems?.let {
                sections.add(MediaItemsProvidersSection(
                    title = context.getString(R.string.mubo_playlists_section_title),
                    mediaItemsProviders = it.toMediaItemsProviderList(),
                    mediaItemsProviderExtras = { mediaItemsProvider ->
                        val pagedDataLoader = mediaItemsProvider.pagedMediaItemsProviderLoader
                        Bundle().apply {
                            putParcelable("pagedDataLoader", pagedDataLoader as Parcelable?)
                        }
                    }
                ))
            }

            completion(sections, null)
        }
    }

    private fun loadMyPlaylists(completion: (sections: List<LibraryPlaylist>?, error: Error?) -> Unit) {
        // Normalizes the result so the caller gets either the list or the error, never both.
        shared.performAppleMusicLibraryPlaylistsRequest{ lp, e ->
            if (e != null) {
                completion(null, e)
            } else {
                completion(lp, null)
            }
        }
    }

    private fun loadAppleMusicPlaylistsRecommendations(completion: (sections: List<Recommendation>?, error: Error?) -> Unit) {
        shared.performAppleMusicPlaylistsRecommendations { rp, e ->
            if (e != null) {
                completion(null, e)
            } else {
                completion(rp, null)
            }
        }
    }

    private fun loadMuboPlaylists(completion: (sections: List<Playlist>?, error: Error?) -> Unit) {
        // Twenty fixed playlist IDs, all requested together in one call.
        val muboPlaylistIds = listOf(
            "pl.u-YyXqCxzNmx4",
            "pl.u-lDl6FxdGKxE",
            "pl.u-ZEDJczl26zW",
            "pl.u-6d1mtZRLvZ3",
            "pl.u-Ap6au7jed7B",
            "pl.u-Ap53C7jed7B",
            "pl.u-RprNFxDMlx7",
            "pl.u-b4L4tLP7lLe",
            "pl.u-b068TLP7lLe",
            "pl.u-lDxPsxdGKxE",
            "pl.u-LVXrTkaPBkD",
            "pl.u-b4yNuLP7lLe",
            "pl.u-BDkJtp6bdpJ",
            "pl.u-lD3euxdGKxE",
            "pl.u-LV7qFkaPBkD",
            "pl.u-6dGLCZRLvZ3",
            "pl.u-RxE5IxDMlx7",
            "pl.u-lJVYTxdGKxE",
            "pl.u-AoZ9i7jed7B",
            "pl.u-Bj43up6bdpJ"
        )

        // Uses the same either-list-or-error shape as the other loaders, so fetchSections can
        // treat all three alike.
        shared.performAppleMusicPlaylistsRequest(muboPlaylistIds, "de") { p, e ->
            if (e != null) {
                completion(null, e)
            } else {
                completion(p, null)
            }
        }
    }
}
