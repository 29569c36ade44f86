/*
 * Loads further pages into a RecyclerView as the user scrolls near its end. A scroll listener set
 * up at construction calls onLoadMore, guarded by isLoading, and the loader's callback appends the
 * new page to items, clears the guard and redraws every row.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.interfaces.PagedDataLoader

abstract class PagedDataLoaderRecyclerViewAdapter(var items: List<Any?>, val recyclerView: RecyclerView, val pagedDataLoader: PagedDataLoader): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoading: Boolean = false
    private val visibleThreshold = 15
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built, or
        // this cast throws.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // Loading starts when 15 or fewer rows remain past the last visible one: with 40
                // items, last visible position 25 triggers (40 <= 40), while 24 does not (40 <= 39
                // is false).
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    isLoading = true
                    onLoadMore()
                }
            }
        })
    }

    fun onLoadMore() {
        // Load data for next page

        if (pagedDataLoader.hasNextPage) {
            Log.e("mubo", "onLoadMore")
            pagedDataLoader.itemsForNextPage {
                items = items.toList() + it.toList()
                isLoading = false
                notifyDataSetChanged()
            }
        }
    }
}
