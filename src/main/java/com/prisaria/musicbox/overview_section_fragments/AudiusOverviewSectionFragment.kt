/*
 * Audius overview section that always counts as connected and asks the shared loader for its
 * sections each time the fragment starts.
 */
package com.prisaria.musicbox.overview_section_fragments

import android.view.View
import com.prisaria.musicbox.R

class AudiusOverviewSectionFragment: OverviewSectionFragment() {

    override fun isConnected(): Boolean {
        return true
    }

    override fun getSourceName(): String {
        return getString(R.string.audius)
    }

    override fun onStart() {
        super.onStart()
        // Shown before loading, although loadInitialDataAndUpdateUI shows it again.
        binding.progressBar.visibility = View.VISIBLE
        loadInitialDataAndUpdateUI()
    }

    companion object {
        fun newInstance(): AudiusOverviewSectionFragment {
            return AudiusOverviewSectionFragment()
        }
    }

}
