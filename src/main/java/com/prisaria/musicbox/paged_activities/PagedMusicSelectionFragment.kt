/*
 * Serves as the base for fragments that let the user pick media items and add them to the musicbox
 * playlist. Subclasses supply the adapter, provider and loader. onViewCreated installs the
 * layout's toolbar as the action bar. addMediaItems shows an overlay, checks two limits against
 * the connection's snapshot, then calls add and handles the callback on the UI thread. The host
 * activity must be a ConnectedActivity.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedDataLoader
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.recycle_view_adapter.PagedDataLoaderRecyclerViewAdapter

abstract class PagedMusicSelectionFragment<T : ViewBinding>: BaseBindingFragment<T>() {
    /**
     * This must be assigned before a successful add returns, or the callback throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var recyclerViewAdapter: PagedDataLoaderRecyclerViewAdapter

    /**
     * The cast throws if the fragment is detached or hosted by any other activity type.
     */
    fun getMusicboxConnection(): MusicboxConnection = (activity as ConnectedActivity).musicboxConnection

    protected var mediaItemsProvider: MediaItemsProvider? = null

    protected var pagedDataLoader: PagedDataLoader? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The layout must contain R.id.toolbar; if it does not, setting the title fails on a null
        // view.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""

        (activity as? AppCompatActivity)?.let {
            it.setSupportActionBar(toolbar)
            // The non-null assertion relies on setSupportActionBar on the previous line having
            // just set the bar.
            it.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    internal fun addMediaItems(mediaItems: List<MediaItem>) {
        // The overlay goes up first, and every branch below, including the callback, takes it down
        // again.
        LoadingOverlay.showLoadingOverlay(context, getString(R.string.loading_overlay_adding_titles_message))

        // With 95 entries, 10 new items and a limit of 100, the sum is 105, which is over the
        // limit, so canAdd is false.
        val canAdd = getMusicboxConnection().snapshot.playlistEntries.size + mediaItems.size <= getMusicboxConnection().snapshot.playlistEntriesLimit

        // The playlist limit applies only while the state is started; in any other state the
        // request moves on to the 1000 check.
        if (getMusicboxConnection().snapshot.state == MusicboxState.started && !canAdd) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showTitlesLimitReachedAlert(context)
            return
        }

        // This fixed cap applies in every state: 995 entries plus 10 items gives 1005, which is
        // rejected.
        if (getMusicboxConnection().snapshot.playlistEntries.size + mediaItems.size > 1000) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showMaxTitlesLimitReachedAlert(context)
            return
        }

        // The callback may run off the main thread, so the UI work is posted to it; if the
        // fragment has no activity by then, nothing in the block runs.
        getMusicboxConnection().add(mediaItems) { _, error ->
            activity?.runOnUiThread {
                // On error the overlay is hidden and the error is shown. Only success refreshes the list
                // and shows the checkmark.
                if (error != null) {
                    LoadingOverlay.hideLoadingOverlay()
                    context?.let { AlertDialogHelper.showCouldNotAddSongAlert(it) }
                } else {
                    // Every row is redrawn, because the adapter is not told which rows changed.
                    recyclerViewAdapter.notifyDataSetChanged()
                    LoadingOverlay.hideLoadingOverlay()
                    LoadingOverlay.showCheckmark(context, 1)
                }
            }
        }
    }
}
