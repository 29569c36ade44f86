/*
 * Loads the device's playlists and tracks from the music library scanner in parallel and turns
 * them into overview sections once both loads finish. A dispatch group counts the loads: each
 * result is moved to the UI thread, stored in a field, and then leaves the group, and notify
 * builds sections from whatever the fields hold. The playlists section is always added, the songs
 * section only for a non-empty track list, and completion never receives an error.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.toLocalMediaItemsProviderList
import com.prisaria.musicbox.models.AndroidPlaylist
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.MediaItemsSection
import com.prisaria.musicbox.overview_section.OverviewSection
import java.io.Serializable

class LocalMusicOverviewSectionsLoader(val context: Activity) : OverviewSectionsLoader {
    private val musicLibraryScanner: MusicLibraryScanner by lazy { MusicLibraryScanner.with(context) }

    /**
     * Not cleared when a fetch starts and left unchanged by a failed load, so a later fetch can
     * still show results from an earlier success.
     */
    var tracks: List<ConcreteMediaItem>? = null
    var playlistItems: List<AndroidPlaylist>? = null

    override fun fetchSections(completion: (List<OverviewSection>?, Error?) -> Unit) {
        val dispatchGroup = DispatchGroup()
        // Held until both loads have entered, so notify cannot run early.
        dispatchGroup.enter()

        dispatchGroup.notify {
            val overviewSections = mutableListOf<OverviewSection>()

            // A failed or null playlist load gives an empty list, so the section is still shown,
            // with no items.
            val playlistMediaItems = playlistItems?.toLocalMediaItemsProviderList() ?: listOf()
            val title = context.getString(R.string.user_playlists_section_title)
            // The category builder casts each provider's loader to Parcelable and throws
            // ClassCastException for one that is not; the two trailing positional builders each
            // return an empty Bundle.
            overviewSections.add(
                MediaItemsProvidersSection(title = title, dataSource = playlistMediaItems,
                    categoryBundleBuilder = {
                        Bundle().apply { putParcelable("pagedDataLoader", it.pagedMediaItemsProviderLoader as Parcelable) }
                    },
                    allItemsBundleBuilder = null,
                    { Bundle() },
                    { Bundle() })
            )

            tracks?.let { tracks ->
                if (tracks.isNotEmpty()) {
                    val title = context.getString(R.string.user_songs_section_title)
                    overviewSections.add(
                        MediaItemsSection(title = title,
                            moreActivityIntentGenerator = {
                                Bundle().apply {
                                    // Reads the field again when the bundle is built, not the list
                                    // checked above, so the !! depends on the field still being
                                    // non-null at that time.
                                    putSerializable("tracks",
                                        this@LocalMusicOverviewSectionsLoader.tracks!!.toTypedArray() as Serializable)
                                }
                            })
                    )
                }
            }

            completion(overviewSections, null)
        }


        // Each load enters before it starts, so a callback that finishes first cannot bring the
        // count to zero.
        dispatchGroup.enter()
        loadMyPlaylists { playlistItems, error ->
            if (error != null || playlistItems == null) {
                dispatchGroup.leave()
                return@loadMyPlaylists
            }

            this.playlistItems = playlistItems
            dispatchGroup.leave()
        }

        dispatchGroup.enter()
        loadMyTracks { tracks, error ->
            if (error != null || tracks == null) {
                dispatchGroup.leave()
                return@loadMyTracks
            }

            this.tracks = tracks
            dispatchGroup.leave()
        }

        // Drops the hold taken before notify was set up; the group then waits only for loads still
        // running.
        dispatchGroup.leave()
    }

    /**
     * Scanner results are moved onto the UI thread before the callback runs, so field writes and
     * group leaves happen there.
     */
    private fun loadMyPlaylists(completion: (List<AndroidPlaylist>?, Error?) -> Unit) {
        musicLibraryScanner.getPlayLists { playlist, error ->
            context.runOnUiThread {
                if (error != null) {
                    Log.e("mubo", error.localizedMessage)
                    completion(null, error)
                    return@runOnUiThread
                }

                completion(playlist, null)
            }
        }
    }

    private fun loadMyTracks(completion: (List<ConcreteMediaItem>?, Error?) -> Unit) {
        musicLibraryScanner.getTracks { tracks, error ->
            context.runOnUiThread {
                if (error != null) {
                    Log.e("mubo", error.localizedMessage)
                    completion(null, error)
                    return@runOnUiThread
                }

                completion(tracks, null)
            }
        }
    }
}
