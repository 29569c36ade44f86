/*
 * Builds the overview sections for YouTube. It returns an empty list when no account is connected;
 * otherwise it returns a single section built from the playlists that
 * YouTubeController.shared.youtube.playlists delivers. Results reach the caller only through the
 * completion, and in each case exactly one of sections and error is non-null.
 */
package com.prisaria.musicbox.overview_sections_loader

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.toYouTubeMediaItemsProviderList
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.OverviewSection
import com.prisaria.musicbox.services.YouTubeController

class YouTubeOverviewSectionsLoader(val activity: FragmentActivity) : OverviewSectionsLoader {

    override fun fetchSections(completion: (sections: List<OverviewSection>?, error: Error?) -> Unit) {
        // When not connected, there are no sections and no error, and no request is made.
        if (!YouTubeController.shared.isConnectedWithYoutube()) {
            completion(listOf(), null)
            return
        }

        YouTubeController.shared.youtube.playlists { response, error ->
            val playlistItems = response?.items
            // A response without items counts as a failure. When no error came with it, a generic
            // one is made, so the caller never gets null sections without an error.
            if (error != null || playlistItems == null) {
                completion(null, error ?: Error("no data"))
                return@playlists
            }

            completion(listOf(MediaItemsProvidersSection(
                title = activity.getString(R.string.user_playlists_section_title),
                mediaItemsProviders = playlistItems.toYouTubeMediaItemsProviderList(),
                mediaItemsProviderExtras = { mediaItemsProvider ->
                    Bundle().apply {
                        // Each provider's extras bundle carries its paged loader, as a Parcelable,
                        // under the key pagedDataLoader.
                        putParcelable("pagedDataLoader", mediaItemsProvider.pagedMediaItemsProviderLoader as Parcelable?)
                    }
                }
            )), null)
        }
    }
}
