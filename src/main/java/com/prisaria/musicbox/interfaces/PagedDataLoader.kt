/*
 * A parcelable paging contract: implementers supply the first page and each next page, and the
 * default methods chain them into one list.
 */
package com.prisaria.musicbox.interfaces

import android.os.Parcelable

interface PagedDataLoader: Parcelable {
    val hasNextPage: Boolean
    /**
     * Fails only when the first page fails, because next pages have no error path.
     */
    fun allItems(completion: (List<*>?, Error?) -> Unit) {
        this.initialItems { items, error ->
            if (items == null) completion(null, error)
            else itemsForAllNextPageIncluding(items) { allItems ->
                completion(allItems, null)
            }
        }
    }
    fun initialItems(completion: (List<*>?, Error?) -> Unit)
    /**
     * Recurses once per page while hasNextPage holds; [a, b] plus a page [c], then no more pages,
     * completes with [a, b, c].
     */
    fun itemsForAllNextPageIncluding(itemsBefore: List<*>, completion: (List<*>) -> Unit) {
        if (this.hasNextPage) {
            this.itemsForNextPage { itemsForNextPage ->
                val concatenatedItemsForNextPage = itemsBefore.toList() + itemsForNextPage.toList()
                itemsForAllNextPageIncluding(concatenatedItemsForNextPage, completion)
            }
        } else {
            completion(itemsBefore)
        }
    }
    fun itemsForNextPage(completion: (List<*>) -> Unit)
}
