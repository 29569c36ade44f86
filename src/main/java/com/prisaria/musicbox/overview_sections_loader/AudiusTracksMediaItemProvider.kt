/*
 * Wraps a fixed list of Audius tracks as a media items provider with a constant id, no artwork and
 * no description.
 */
package com.prisaria.musicbox.overview_sections_loader

import com.prisaria.audiusAPI.models.Track
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import java.net.URL

class AudiusTracksMediaItemProvider(override val title: String, val tracks: List<Track>):
    MediaItemsProvider {
    override val id: String
        get() = "id"
    override val artworkURL: URL?
        get() = null
    override val providerDescription: String?
        get() = null
    override val itemsCount: Int
        get() = tracks.size
    /**
     * Each read builds a new AudiusSongsDataLoader from the title and tracks, so every caller gets
     * its own loader instance.
     */
    override val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader
        get() = AudiusSongsDataLoader(title, tracks)
}
