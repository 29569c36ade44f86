/*
 * Describes a serializable source of media items, with its display metadata and the loader that
 * pages its items.
 */
package com.prisaria.musicbox.interfaces

import java.io.Serializable
import java.net.URL

interface MediaItemsProvider: Serializable {
    val itemsCount: Int?
    val title: String
    val id: String
    val providerDescription: String?
    val artworkURL: URL?
    val pagedMediaItemsProviderLoader: PagedMediaItemsForProviderLoader
}
