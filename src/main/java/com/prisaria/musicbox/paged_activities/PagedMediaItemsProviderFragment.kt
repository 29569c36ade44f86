/*
 * Shows a grid of media item providers from a paged loader passed in through arguments, and lets
 * the user open a provider or load all of its items. onViewCreated reads the loader and title,
 * asks the loader for the initial providers, and only on success builds the adapter, spacing and a
 * grid whose column count comes from the screen width. The adapter receives two callbacks: one
 * packs the chosen provider into a Bundle and navigates to the per-provider screen, the other
 * shows a loading overlay while all of the provider's media items are fetched and then adds them.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.ActivityPagedMediaItemsProviderBinding
import com.prisaria.musicbox.interfaces.PagedMediaItemsProviderLoader
import com.prisaria.musicbox.models.SpacesItemDecoration
import com.prisaria.musicbox.recycle_view_adapter.MediaItemsProviderPagedDataLoaderRecyclerViewAdapter
import java.io.Serializable

class PagedMediaItemsProviderFragment :
    PagedMusicSelectionFragment<ActivityPagedMediaItemsProviderBinding>() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToParent is false because the fragment's view is attached to the container by the
    // fragment machinery, not here.
    binding = ActivityPagedMediaItemsProviderBinding.inflate(inflater, container, false)
    return binding.root


  }

  override fun onViewCreated( view: View, savedInstanceState : Bundle?) {
    super.onViewCreated( view , savedInstanceState)
    arguments?.let {
      val args = PagedMediaItemsProviderFragmentArgs.fromBundle(it)
      // With null arguments, pagedDataLoader keeps its earlier value, and the cast that follows
      // requires it to be a PagedMediaItemsProviderLoader.
      pagedDataLoader = args.pagedDataLoader
      binding.toolbar.titleTextView.text  =args.title
    }

    (pagedDataLoader as PagedMediaItemsProviderLoader).initialMediaItemsProviders { data, error ->
      if (error == null && data != null) {
        recyclerViewAdapter = (
          MediaItemsProviderPagedDataLoaderRecyclerViewAdapter(
            this.requireContext(),
            data,
            binding.list,
            (pagedDataLoader as PagedMediaItemsProviderLoader),

          {
            val bundle = Bundle()
            // These keys match what PagedMediaItemsForProviderFragmentArgs.fromBundle reads with
            // get, so either storage kind is accepted there; the casts throw ClassCastException if
            // the loader is not Parcelable or the provider not Serializable.
            bundle.putParcelable("pagedDataLoader", it.pagedMediaItemsProviderLoader as Parcelable)
            bundle.putString("title", it.title)
            bundle.putSerializable("mediaItemsProvider", it as Serializable)
            findNavController().navigate(
              R.id.action_pagedMediaItemsProviderFragment_to_pagedMediaItemsForProviderFragment,
              bundle
            )
          },
            {
              LoadingOverlay.showLoadingOverlay(
                this.context,
                getString(R.string.fetching_mediaItems_provider_loading_overlay_message)
              )
              // The overlay is hidden in the callback whether or not the fetch failed, and items
              // are added only when there is data and no error.
              it.pagedMediaItemsProviderLoader.allMediaItems { data, error ->
                LoadingOverlay.hideLoadingOverlay()
                if (error == null && data != null) {
                  addMediaItems(data)
                }
              }
            }
          )
        )
        binding.list.adapter = recyclerViewAdapter

        // Set the LayoutManager that this RecyclerView will use.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)

        val density: Float = displayMetrics.density

        // Width in dp divided by 154 gives the column count, for example 1080 px at density 2.625
        // is 411 dp, and 411 / 154 gives 2 columns.
        val dpWidth = (displayMetrics.widthPixels / density).toInt()
        val columns = dpWidth / 154
        val layoutManager = GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false)

        // Spacing of 4 dp is converted to pixels for the current screen before it goes to the
        // decoration.
        binding.list.addItemDecoration(SpacesItemDecoration(Musicbox.pxForDp(4)))

        binding.list.layoutManager = layoutManager
      }
    }


  }


}
