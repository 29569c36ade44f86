/*
 * Adapts the untyped paging contract to the media items of one provider: implementers supply typed
 * pages, and the overrides feed them into the generic chaining.
 */
package com.prisaria.musicbox.interfaces

import com.prisaria.muboCoreKit.interfaces.MediaItem

interface PagedMediaItemsForProviderLoader: PagedDataLoader {
    val provider: MediaItemsProvider
    /**
     * Casts every collected item to MediaItem and passes the error through.
     */
    fun allMediaItems(completion: (List<MediaItem>?, Error?) -> Unit) {
        this.allItems { items, error ->
            completion(items?.map { it as MediaItem }, error)
        }
    }
    /**
     * Forwards items only when they arrive with no error, otherwise null with the error.
     */
    override fun initialItems(completion: (List<*>?, Error?) -> Unit) {
        this.initialMediaItems { mediaItems, error ->
            if (mediaItems != null && error == null) completion(mediaItems, null)
            else completion(null, error)
        }
    }
    fun initialMediaItems(completion: (List<MediaItem>?, Error?) -> Unit)
    /**
     * A failed page becomes an empty list, so concatenation still goes on.
     */
    override fun itemsForNextPage(completion: (List<*>) -> Unit) {
        this.mediaItemsForNextPage { mediaItems, error ->
            if (error != null) completion(listOf<Any>())
            else completion(mediaItems!!)
        }
    }

    fun mediaItemsForNextPage(completion: (List<MediaItem>?, Error?) -> Unit)

}
