/*
 * The same paging contract for pages of media item providers; both overrides forward the typed
 * pages, and any first-page error, unchanged.
 */
package com.prisaria.musicbox.interfaces

interface PagedMediaItemsProviderLoader: PagedDataLoader {
    override fun initialItems(completion: (List<*>?, Error?) -> Unit) {
        this.initialMediaItemsProviders { mediaItemsProviders, error ->
            completion(mediaItemsProviders, error)
        }
    }
    fun initialMediaItemsProviders(completion: (List<MediaItemsProvider>?, Error?) -> Unit)
    /**
     * Next pages carry no error, so the typed callback receives only a list.
     */
    override fun itemsForNextPage(completion: (List<*>) -> Unit) {
        this.mediaItemsProviderForNextPage { mediaItemsProviderForNextPage ->
            completion(mediaItemsProviderForNextPage)
        }
    }
    fun mediaItemsProviderForNextPage(completion: (List<MediaItemsProvider>) -> Unit)
}
