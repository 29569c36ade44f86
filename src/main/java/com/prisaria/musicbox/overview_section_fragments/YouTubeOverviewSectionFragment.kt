/*
 * YouTube overview section that defers loading until the shared YouTube controller finishes setup,
 * showing a connecting hint meanwhile. It always counts as connected, so once setup is done, both
 * start and reloadData go straight to the shared load.
 */
package com.prisaria.musicbox.overview_section_fragments

import android.view.View
import com.prisaria.musicbox.R
import com.prisaria.musicbox.services.YouTubeController

class YouTubeOverviewSectionFragment: OverviewSectionFragment() {

    override fun getSourceName(): String {
        return getString(R.string.youtube)
    }

    override fun onStart() {
        super.onStart()

        if (!YouTubeController.shared.isSetupFinished) {
            binding.progressBar.visibility = View.VISIBLE
            binding.hintTextView.text = getString(R.string.connecting_background_message, getSourceName())
            // Assigning the property replaces any delegate the shared controller held before.
            YouTubeController.shared.setupFinishedDelegate = {
                tryToLoadDataAndUpdateUI()
            }
        } else {
            tryToLoadDataAndUpdateUI()
        }

    }

    private fun tryToLoadDataAndUpdateUI() {
        loadInitialDataAndUpdateUI()
    }

    fun reloadData() {
        tryToLoadDataAndUpdateUI()
    }

    override fun isConnected(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): YouTubeOverviewSectionFragment {
            return YouTubeOverviewSectionFragment()
        }
    }

}
