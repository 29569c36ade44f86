/*
 * Spotify overview section whose loading waits for the shared controller's setup and a connected
 * account. On start it loads at once, or shows a connecting hint and registers a delegate that
 * retries once setup finishes. Without an account it shows a hint and, while visible, offers a
 * dialog whose confirmation navigates to the Spotify settings graph.
 */
package com.prisaria.musicbox.overview_section_fragments

import android.view.View
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.R
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.services.SpotifyController

class SpotifyOverviewSectionFragment: OverviewSectionFragment() {

    override fun isConnected(): Boolean {
        return SpotifyController.shared.isConnectedWithSpotify()
    }

    override fun getSourceName(): String {
        return getString(R.string.spotify)
    }

    override fun onStart() {
        super.onStart()

        if (!SpotifyController.shared.isSetupFinished()) {
            binding.progressBar.visibility = View.VISIBLE
            binding.hintTextView.text = getString(R.string.connecting_background_message, getSourceName())
            SpotifyController.shared.setSetupFinishedDelegate {
                tryToLoadDataAndUpdateUI()
            }
        } else {
            tryToLoadDataAndUpdateUI()
        }
    }

    fun tryToLoadDataAndUpdateUI() {
        if (isConnected()) {
            loadInitialDataAndUpdateUI()
        } else {
            this.binding.progressBar.visibility = View.GONE
            // Reads the string through activity?. so a detached fragment gets a null hint rather
            // than a crash.
            this.binding.hintTextView.text = activity?.getString(R.string.no_account_connected_hint, getSourceName())

            // The dialog is offered only while visible, for example not when a delayed retry
            // arrives after the screen was left.
            if (isVisible) {
                AlertDialogHelper.showNeedsSpotifyConnectionAlert(activity) { connectedToApp: Boolean ->
                    if (connectedToApp) {
                        val navController = findNavController()
                        navController.navigate(R.id.action_musicSelectionFragment_to_spotify_settings_nav_graph)
                    }
                }
            }
        }
    }

    /**
     * Lets callers repeat the connection check and load, for example after account settings
     * change.
     */
    fun reloadData() {
        tryToLoadDataAndUpdateUI()
    }

    companion object {
        fun newInstance(): SpotifyOverviewSectionFragment {
            return SpotifyOverviewSectionFragment()
        }
    }

}
