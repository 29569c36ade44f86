/*
 * Shows Spotify, YouTube and Audius as choices and lets the user pick which ones the connected
 * musicbox allows for adding entries. The allowed list is read from the connection snapshot into
 * selectedValues, and that list is handed to MultiSelectionRecyclerViewAdapter. Each change the
 * adapter reports is sent to the connection, and the local list is replaced only by a result that
 * comes back without an error.
 */
package com.prisaria.musicbox.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentMultiSelectionBinding
import com.prisaria.musicbox.recycle_view_adapter.MultiSelectionRecyclerViewAdapter

class MultiSelectionPreferenceFragment: BaseBindingFragment<FragmentMultiSelectionBinding>() {

    private val selectedValues = mutableListOf<MediaItemSourceType>()
    /**
     * Resolved from the host activity on every access, so it fails if the fragment is not hosted
     * by a ConnectedActivity.
     */
    private val musicboxConnection: MusicboxConnection get() = (activity as ConnectedActivity).musicboxConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMultiSelectionBinding.inflate(inflater, container, false)
        val navController = findNavController()
        // With no openable layout the toolbar shows only an up arrow, and the fallback reports up
        // as unhandled when the controller cannot navigate up by itself.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null list in the snapshot is treated as no sources allowed.
        val currentSelectedSources: List<MediaItemSourceType> = musicboxConnection.snapshot.allowedSourcesForEntryAdding ?: emptyList()
        selectedValues.addAll(currentSelectedSources)

        val adapter = MultiSelectionRecyclerViewAdapter(
            listOf(MediaItemSourceType.Spotify, MediaItemSourceType.YouTube, MediaItemSourceType.Audius),
            selectedValues
        ) { newValues ->
            // Update allowedSourcesForEntryAdding and keep the confirmed result locally
            musicboxConnection.updateAllowedSourcesForEntryAdding(newValues) { updatedMediaSourceTypes, error ->
                if (updatedMediaSourceTypes != null && error == null) {
                    // Clearing first makes the local list mirror the confirmed answer rather than
                    // append to the old selection; on an error or a null result the list stays as
                    // it was.
                    selectedValues.clear()
                    selectedValues.addAll(updatedMediaSourceTypes)
                }
            }
        }
        binding.list.setAdapter(adapter)
    }

}
