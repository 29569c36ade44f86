/*
 * Lays out the music-selection overview as a vertical list of sections. A provider section gets a
 * horizontal grid of providers plus show-all and create buttons. Any other section gets a simple
 * row with a title and a show-all button. Binding wires the buttons to navigation actions, using
 * argument bundles from the section's generator lambdas with extra keys added. The grid's add-all
 * callback loads every media item of a provider behind a loading overlay and passes them to
 * addMediaItems. addMediaItems checks them against the connection snapshot's limits before sending
 * them to the musicbox connection.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.models.SpacesItemDecoration
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_section.MediaItemsSection
import com.prisaria.musicbox.overview_section.OverviewSection
import java.io.Serializable

class OverviewSectionsRecyclerViewAdapter(
    internal val activity: FragmentActivity,
    private val overviewSections: List<OverviewSection>,
    private val musicboxConnection: MusicboxConnection,
    internal val navController: NavController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: getItemViewType returns one per position, and onCreateViewHolder maps each
     * code to a layout and holder class.
     */
    companion object {
        private const val HEADER = 0
        private const val MEDIA_ITEMS_PROVIDERS_SECTION = 1
        private const val MEDIA_ITEMS_SECTION = 2
    }

    /**
     * Open so RowViewHolder can extend it and share the title and show-all button lookups.
     */
    open class SimpleRowViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val showAllButton: Button = view.findViewById(R.id.showAllButton)
    }

    inner class RowViewHolder(
        view: View
    ) : SimpleRowViewHolder(view) {
        val noContentHintTextView: TextView = view.findViewById(R.id.noContentHintTextView)
        val createButton: Button = view.findViewById(R.id.createButton)
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        /**
         * Replaced with a new adapter on every bind of a provider section.
         */
        var recyclerViewAdapter: RecyclerView.Adapter<*>? = null
    }

    inner class HeaderRowViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)

    /**
     * Any code other than HEADER and MEDIA_ITEMS_PROVIDERS_SECTION falls through to the simple row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.playlist_header_row, parent, false)
            HeaderRowViewHolder(view)
        } else if (viewType == MEDIA_ITEMS_PROVIDERS_SECTION) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.overview_section_row, parent, false)
            RowViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_overview_section_row, parent, false)
            SimpleRowViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because getItemViewType and onCreateViewHolder use the same type
        // code for this position.
        if (getItemViewType(position) == MEDIA_ITEMS_PROVIDERS_SECTION) {
            val viewHolder = holder as RowViewHolder
            val overviewSection = this.overviewSections[position] as MediaItemsProvidersSection
            // The hint is visible only when the section has no providers.
            viewHolder.noContentHintTextView.visibility = if (overviewSection.items.isNotEmpty()) View.GONE else View.VISIBLE
            viewHolder.showAllButton.visibility = if (overviewSection.hasMoreAction) View.VISIBLE else View.GONE
            viewHolder.title.text = overviewSection.title

            // The span count is the number of rows in a horizontal grid: 0 to 2 items get one row,
            // more get two. For example, 5 items fill 2 rows across 3 columns.
            val gridLayoutManager = GridLayoutManager(this.activity, if (overviewSection.items.size <= 2) 1 else 2, GridLayoutManager.HORIZONTAL, false)
            viewHolder.recyclerView.setPadding(16, 0, 16, 0)
            // A recycled holder keeps decorations from earlier binds, so adding one every time
            // would stack the spacing.
            if (viewHolder.recyclerView.itemDecorationCount == 0) viewHolder.recyclerView.addItemDecoration(SpacesItemDecoration(Musicbox.pxForDp(6)))
            viewHolder.recyclerView.layoutManager = gridLayoutManager
            // On a provider tap, the detail bundle comes from the section's generator. When the
            // generator is missing, the safe calls skip the title and provider extras, and
            // navigation still runs with null arguments.
            viewHolder.recyclerViewAdapter = OverviewSectionMediaItemsProviderRecyclerViewAdapter(
                this.activity,
                overviewSection.items,
                onMediaItemsProviderTapped = { mediaItemsProvider ->
                    val detailActivityArguments = overviewSection.detailActivityIntentGenerator?.invoke(mediaItemsProvider)
                    detailActivityArguments?.putString("title", mediaItemsProvider.title)
                    detailActivityArguments?.putSerializable("mediaItemsProvider", mediaItemsProvider as Serializable)
                    this.navController.navigate(R.id.action_musicSelectionFragment_to_pagedMediaItemsForProviderFragment, detailActivityArguments)
                },
                onAddAllButtonTapped = { mediaItemsProviderItem ->
                    LoadingOverlay.showLoadingOverlay(this.activity, this.activity.getString(R.string.fetching_mediaItems_loading_overlay_message))

                    mediaItemsProviderItem.pagedMediaItemsProviderLoader.allMediaItems { mediaItems, throwable ->
                        LoadingOverlay.hideLoadingOverlay()
                        // The overlay is hidden before this check so it is dismissed on failure
                        // too. A throwable or a null list ends quietly with no alert.
                        if (throwable != null || mediaItems == null) return@allMediaItems

                        // No child adapter is passed, so success shows only the checkmark and
                        // refreshes no list.
                        this.addMediaItems(mediaItems, null)
                    }
                }
            )
            viewHolder.recyclerView.adapter = viewHolder.recyclerViewAdapter
            // Visibility was already set above; the listener does nothing when the generator is
            // missing or returns null.
            if (overviewSection.hasMoreAction) {
                viewHolder.showAllButton.visibility = View.VISIBLE
                viewHolder.showAllButton.setOnClickListener {
                    val arguments = overviewSection.moreActivityIntentGenerator?.invoke()
                    if (arguments == null) return@setOnClickListener
                    arguments.putString("title", overviewSection.title)
                    this.navController.navigate(R.id.action_musicSelectionFragment_to_pagedMediaItemsProviderFragment, arguments)
                }
            } else { viewHolder.showAllButton.visibility = View.GONE }

            // Create asks for a playlist name, creates the playlist through MusicLibraryScanner,
            // then opens the editor with the name and id added to the generator's bundle.
            if (overviewSection.hasCreateAction) {
                viewHolder.createButton.visibility = View.VISIBLE
                viewHolder.createButton.setOnClickListener {
                    val arguments = overviewSection.createActivityIntentGenerator?.invoke()
                    if (arguments == null) return@setOnClickListener
                    AlertDialogHelper.showPlaylistNameEnteredDialog(this.activity, object : AlertDialogHelper.OnTextEnteredListener {
                        override fun textEntered(text: String?) {
                            // A null text is treated like cancelling: no playlist is created.
                            if (text == null) return

                            val newPlaylistUri: Uri? = MusicLibraryScanner.with(activity).createPlaylist(text)
                            // A null Uri means creation failed, and the alert is shown instead.
                            if (newPlaylistUri != null) {
                                // The id is the Uri's last path segment parsed as a Long; a
                                // missing or non-numeric segment throws.
                                val id = newPlaylistUri.lastPathSegment!!
                                arguments.putString("playlistName", text)
                                arguments.putLong("playlistId", id.toLong())
                                this@OverviewSectionsRecyclerViewAdapter.navController.navigate(R.id.action_musicSelectionFragment_to_editPlaylistFragment, arguments)
                            } else {
                                AlertDialogHelper.showCouldNotCreatePlaylistAlert(this@OverviewSectionsRecyclerViewAdapter.activity)
                            }
                        }

                        override fun canceled() {}
                    })
                }
            } else viewHolder.createButton.visibility = View.GONE
        } else if (getItemViewType(position) == MEDIA_ITEMS_SECTION) {
            // Simple rows get only a title and show-all handler; the button's visibility comes
            // from the layout.
            val viewHolder = holder as SimpleRowViewHolder
            val overviewSection = this.overviewSections[position] as MediaItemsSection
            viewHolder.title.text = overviewSection.title

            viewHolder.showAllButton.setOnClickListener {
                val arguments = overviewSection.moreActivityIntentGenerator?.invoke()
                if (arguments == null) return@setOnClickListener
                arguments.putString("title", overviewSection.title)
                this.navController.navigate(R.id.action_musicSelectionFragment_to_localMusicGroupsFragment, arguments)
            }
        }
    }

    override fun getItemCount(): Int {
        return this.overviewSections.size
    }

    /**
     * Every section that is not a MediaItemsProvidersSection is treated as MEDIA_ITEMS_SECTION,
     * and onBindViewHolder casts it to MediaItemsSection.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.overviewSections[position] is MediaItemsProvidersSection) MEDIA_ITEMS_PROVIDERS_SECTION else MEDIA_ITEMS_SECTION
    }

    /**
     * Shows an overlay, rejects batches that break the snapshot's limits, then adds the items
     * asynchronously; every path ends by hiding the overlay.
     */
    private fun addMediaItems(mediaItems: List<MediaItem>, recyclerViewAdapter: RecyclerView.Adapter<*>?) {
        LoadingOverlay.showLoadingOverlay(this.activity, this.activity.getString(R.string.loading_overlay_adding_titles_message))
        // Example: 95 entries plus 10 new against a limit of 100 gives 105, which does not fit.
        // This only blocks while the state is started.
        val willFitInRemainingSlots = (this.musicboxConnection.snapshot.playlistEntries.size + mediaItems.size) <= this.musicboxConnection.snapshot.playlistEntriesLimit
        if (this.musicboxConnection.snapshot.state == MusicboxState.started && !willFitInRemainingSlots) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showTitlesLimitReachedAlert(this.activity)
            return
        } else if (this.musicboxConnection.snapshot.playlistEntries.size + mediaItems.size > 1000) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showMaxTitlesLimitReachedAlert(this.activity)
            return
        }

        // The callback's thread is not assumed, so all UI work is posted to the UI thread.
        this.musicboxConnection.add(mediaItems, { mediaItemsAddChange, error ->
            this.activity.runOnUiThread(Runnable {
                // On error, the overlay is hidden, the error is shown and no checkmark is shown.
                if (error != null) {
                    LoadingOverlay.hideLoadingOverlay()
                    AlertDialogHelper.showCouldNotAddSongAlert(this.activity)
                    return@Runnable
                }

                recyclerViewAdapter?.notifyDataSetChanged()

                LoadingOverlay.hideLoadingOverlay()
                // The checkmark replaces the overlay only after a successful add.
                LoadingOverlay.showCheckmark(this.activity, 1)
            })
        })
    }
}
