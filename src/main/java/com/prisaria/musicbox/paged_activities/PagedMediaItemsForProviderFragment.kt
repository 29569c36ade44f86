/*
 * Shows one provider's media items in a list. onViewCreated takes the loader and the provider from
 * the navigation arguments and sets up the edit button. Each onStart calls loadData, which shows
 * the progress indicator, asks the loader for the initial items, and builds an adapter whose
 * callbacks add one item or fetch all of them. It then attaches a divider and the adapter. If the
 * initial result is null, the fragment navigates back.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.ActivityPagedMediaItemsForProviderBinding
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.models.media_items_provider.LocalMusicMediaItemsProvider
import com.prisaria.musicbox.recycle_view_adapter.MediaItemsForProviderPagedDataLoaderRecyclerViewAdapter

class PagedMediaItemsForProviderFragment : PagedMusicSelectionFragment<ActivityPagedMediaItemsForProviderBinding>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the returned root to the fragment framework.
        binding = ActivityPagedMediaItemsForProviderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val args = PagedMediaItemsForProviderFragmentArgs.fromBundle(it)
            this.pagedDataLoader = args.pagedDataLoader
            this.mediaItemsProvider = args.mediaItemsProvider
            // Only local providers get a working edit button. Their id is parsed as a Long
            // playlist id and passed with the title to the edit screen, and for every other
            // provider the button is hidden.
            if (this.mediaItemsProvider is LocalMusicMediaItemsProvider) {
                binding.toolbar.editButton.setOnClickListener() {
                    val bundle = bundleOf("playlistId" to this.mediaItemsProvider!!.id.toLong(), "playlistName" to args.title)
                    findNavController().navigate(R.id.action_pagedMediaItemsForProviderFragment_to_editPlaylistFragment, bundle)
                }
            } else {
                binding.toolbar.editButton.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Because loading runs in onStart, the list is rebuilt each time the fragment starts
        // again, for example after returning from the edit screen.
        this.loadData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadData() {
        this.showLoadingIndicator(true)
        // If pagedDataLoader is null, no callback runs and the progress indicator stays visible.
        this.pagedDataLoader?.initialItems { initialElements, error ->
            if (initialElements != null) {
                // The first lambda adds a single chosen item. The trailing lambda fetches every
                // item through allMediaItems behind a loading overlay. Both casts require the
                // loader to be a PagedMediaItemsForProviderLoader.
                this.recyclerViewAdapter =
                    MediaItemsForProviderPagedDataLoaderRecyclerViewAdapter(
                        requireActivity(),
                        initialElements as List<MediaItem>,
                        this.binding.list,
                        pagedDataLoader as PagedMediaItemsForProviderLoader,
                        this.getMusicboxConnection(),
                        { mediaItem ->
                            this.addMediaItems(listOf(mediaItem))
                        }
                    ) {
                        // Fetch every media item of the provider and add them all at once
                        LoadingOverlay.showLoadingOverlay(context, getString(R.string.fetching_mediaItems_loading_overlay_message))
                        (pagedDataLoader as PagedMediaItemsForProviderLoader).allMediaItems { mediaItems, loadError ->
                            LoadingOverlay.hideLoadingOverlay()
                            // The overlay is already hidden at this point, and an error or null
                            // result adds nothing.
                            if (loadError == null && mediaItems != null) {
                                this.addMediaItems(mediaItems)
                            }
                        }
                    }
                // The divider inset is 16 dp, converted to pixels.
                val divider = MuboDividerItemDecoration(
                    ContextCompat.getDrawable(requireContext(), R.drawable.seperator),
                    Musicbox.pxForDp(16)
                )
                // loadData runs again on every start, so this check keeps the dividers from
                // stacking up.
                if (this.binding.list.itemDecorationCount == 0) {
                    this.binding.list.addItemDecoration(divider)
                }
                this.showLoadingIndicator(false)
                this.binding.list.adapter = recyclerViewAdapter
            } else {
                // A null initial result, with or without an error, closes this screen.
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Switches the progress bar and the hint text together, and clears the hint when loading ends.
     */
    private fun showLoadingIndicator(show: Boolean) {
        if (show) {
            binding.progressBar.visibility = View.VISIBLE
            binding.hintTextView.text = getString(R.string.loadingHint)
        } else {
            binding.progressBar.visibility = View.GONE
            binding.hintTextView.text = ""
        }
    }
}
