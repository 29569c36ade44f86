/*
 * Builds the Audius overview sections from three kinds of request: a playlist search for a fixed
 * query, one lookup per fixed playlist ID, and trending tracks. fetchSections resets its state and
 * enters the dispatch group eleven times (one search, nine lookups, one trending), and each
 * callback stores a successful result and leaves. In notify's block it reports an error only when
 * nothing arrived. Otherwise it adds a search-results section and a combined section in which
 * trending tracks become the first provider, ahead of the looked-up playlists. Each private loader
 * completes at once with an error when there is no Audius client, so the group still balances.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import com.prisaria.audiusAPI.AudiusController
import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.audiusAPI.models.Track
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.toAudiusMediaItemsProviderList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.models.media_items_provider.AudiusMediaItemsProvider
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.OverviewSection

class AudiusOverviewSectionsLoader(val context: Context) : OverviewSectionsLoader {
    var playlistItems: List<MediaItemsProvider>? = null
    var trendingTracks: List<Track>? = null
    private val playlistIds = listOf(
        "eA0RD", "DOPRl", "epPVK",
        "DBJ0p", "n0dg4", "D2zZp", "eAA8k",
        "LW0q6", "D2lqK")
    /**
     * Filled by the per-ID callbacks and replaced with a fresh list on each fetch, so results from
     * different fetches never mix. Its order follows the order callbacks arrive in, which need not
     * match playlistIds.
     */
    var audiusPlaylists = mutableListOf<MediaItemsProvider>()

    override fun fetchSections(completion: (sections: List<OverviewSection>?, error: Error?) -> Unit) {
        val dispatchGroup = DispatchGroup()
        playlistItems = null
        trendingTracks = null
        audiusPlaylists = mutableListOf()

        dispatchGroup.enter()
        loadPlaylists("Hot & New")  { lp, e ->
            if (e == null && lp != null) {
                // Converted as soon as it arrives, so the field holds providers rather than raw
                // playlists.
                playlistItems = lp.toAudiusMediaItemsProviderList()
            }
            dispatchGroup.leave()
        }
        playlistIds.forEach { id ->
            dispatchGroup.enter()
            loadPlaylist(id) { p, e ->
                if (e == null && p != null) {
                    // Failed lookups are skipped. Example: if 2 of the 9 IDs fail, the section
                    // holds 7 playlists, plus trending tracks if they arrived.
                    audiusPlaylists.add(AudiusMediaItemsProvider(p))
                }
                dispatchGroup.leave()
            }
        }

        dispatchGroup.enter()
        loadTrendingTracks { tt, e ->
            if (e == null && tt != null) {
                trendingTracks = tt
            }
            dispatchGroup.leave()
        }
        dispatchGroup.notify {
            // audiusPlaylists is never null, so isEmpty is enough for it. Trending tracks are
            // checked separately because they join audiusPlaylists only below.
            if (playlistItems.isNullOrEmpty() && audiusPlaylists.isEmpty() && trendingTracks.isNullOrEmpty()) {
                completion(null, Error("no data"))
                return@notify
            }

            val sections = arrayListOf<OverviewSection>()

            playlistItems?.let {
                sections.add(MediaItemsProvidersSection(
                    title = context.getString(R.string.user_playlists_section_title),
                    mediaItemsProviders = it,
                    mediaItemsProviderExtras = { mediaItemsProvider ->
                        val pagedDataLoader = mediaItemsProvider.pagedMediaItemsProviderLoader
                        Bundle().apply {
                            putParcelable("pagedDataLoader", pagedDataLoader as Parcelable?)
                        }
                    }
                ))
            }
            trendingTracks?.let {
                // Inserted at index 0 after every callback has finished, so trending tracks lead
                // the section; a non-null but empty list still adds this provider.
                audiusPlaylists.add(0, AudiusTracksMediaItemProvider(
                    title = "Trending Tracks",
                    tracks = it
                ))
            }

            // Checked after the insert, so trending tracks alone are enough to create this
            // section.
            if (audiusPlaylists.isNotEmpty()) {
                sections.add(
                    MediaItemsProvidersSection(
                        title = "Audius Playlists",
                        mediaItemsProviders = audiusPlaylists,
                        mediaItemsProviderExtras = { mediaItemsProviders ->
                            val pagedDataLoader =
                                mediaItemsProviders.pagedMediaItemsProviderLoader
                            Bundle().apply {
                                putParcelable("pagedDataLoader", pagedDataLoader as Parcelable?)
                            }
                        }
                    )
                )
            }

            completion(sections, null)
        }
    }

    private fun loadPlaylists(query: String, completion: (sections: List<Playlist>?, error: Error?) -> Unit) {
        // If AudiusController.shared.audius is null, completion runs with an error so that
        // fetchSections still reaches leave and its notify fires.
        if (AudiusController.shared.audius == null) {
            completion(null, Error("no client"))
            return
        }
        AudiusController.shared.audius?.let { audius ->
            audius.searchPlaylists(query) { p, e ->
                if (e != null) {
                    completion(null, e)
                } else {
                    completion(p, null)
                }
            }
        }
    }

    private fun loadPlaylist(id: String, completion: (sections: Playlist?, error: Error?) -> Unit) {
        // Same null-client handling as loadPlaylists, run once for each of the nine IDs.
        if (AudiusController.shared.audius == null) {
            completion(null, Error("no client"))
            return
        }
        AudiusController.shared.audius?.let { audius ->
            audius.playlist(id) { p, e ->
                if (e != null) {
                    completion(null, e)
                } else {
                    completion(p, null)
                }
            }
        }
    }

    private fun loadTrendingTracks(completion: (sections: List<Track>?, error: Error?) -> Unit) {
        // Same null-client handling, so the trending enter is always balanced by a leave.
        if (AudiusController.shared.audius == null) {
            completion(null, Error("no client"))
            return
        }
        AudiusController.shared.audius?.let { audius ->
            audius.trendingTracks{ tt, e ->
                if (e != null) {
                    completion(null, e)
                } else {
                    completion(tt, null)
                }
            }
        }
    }
}
