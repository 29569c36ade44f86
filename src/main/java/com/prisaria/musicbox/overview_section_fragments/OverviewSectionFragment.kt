/*
 * Shared base for each music source's overview screen. It inflates the music selection layout,
 * puts dividers between list rows and turns the sections from an externally assigned loader into a
 * list adapter. Subclasses supply a connection check and a display name for messages, and call
 * loadInitialDataAndUpdateUI from their own start logic. Each load ends in one of three states: an
 * error hint, an empty-library hint, or a filled list with the hint cleared.
 */
package com.prisaria.musicbox.overview_section_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentMusicSelectionBinding
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.overview_sections_loader.OverviewSectionsLoader
import com.prisaria.musicbox.recycle_view_adapter.OverviewSectionsRecyclerViewAdapter

abstract class OverviewSectionFragment : BaseBindingFragment<FragmentMusicSelectionBinding>() {

    protected abstract fun isConnected(): Boolean
    protected abstract fun getSourceName(): String

    private lateinit var recyclerViewAdapter: OverviewSectionsRecyclerViewAdapter
    /**
     * Assigned from outside; while it is null, loadInitialDataAndUpdateUI only shows the progress
     * bar and no callback ever hides it.
     */
    var overviewSectionsLoader: OverviewSectionsLoader? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMusicSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add a separator bar between items
        val dividerItemDecoration = MuboDividerItemDecoration(ContextCompat.getDrawable(requireActivity(), R.drawable.seperator), Musicbox.pxForDp(16))
        binding.list.addItemDecoration(dividerItemDecoration)

    }

    /**
     * Requires the fragment to be attached to a ConnectedActivity, since the host activity is cast
     * on every read.
     */
    val musicboxConnection: MusicboxConnection
        get() = (activity as ConnectedActivity).musicboxConnection

    fun loadInitialDataAndUpdateUI() {
        binding.progressBar.visibility = View.VISIBLE

        val overviewSectionsLoader = this.overviewSectionsLoader
        overviewSectionsLoader?.fetchSections{ playlists, error ->
            if(activity == null || !isVisible) return@fetchSections

            // A null list with no error also counts as a failure; the hint then names the source,
            // for example the Spotify string from that subclass.
            if(error != null || playlists == null) {
                this.binding.hintTextView.text = getString(R.string.loading_playlist_error_occurred, getSourceName())
                this.binding.progressBar.visibility = View.GONE
                return@fetchSections
            }

            if (playlists.isEmpty()) {
                this.binding.hintTextView.text = getString(R.string.no_music_hint)
                this.binding.progressBar.visibility = View.GONE
                return@fetchSections
            }

            // A fresh adapter is built on every successful load, replacing the one from any
            // earlier load.
            recyclerViewAdapter = OverviewSectionsRecyclerViewAdapter(requireActivity(), playlists, musicboxConnection, findNavController())
            this.binding.list.adapter = recyclerViewAdapter
            this.binding.progressBar.visibility = View.GONE
            this.binding.hintTextView.text = ""
        }
    }

}
