/*
 * A single callback, invoked when more items should be loaded.
 */
package com.prisaria.musicbox.interfaces

interface OnLoadMoreListener {
    fun onLoadMore()
}
