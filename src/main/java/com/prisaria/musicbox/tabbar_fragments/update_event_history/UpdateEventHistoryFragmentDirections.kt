/*
 * Gathers the navigation actions available from this fragment. Three are action-only directions
 * built from local action IDs. The others forward to the global NavGraphDirections factories, and
 * the media info action passes its media item, display type and vote count through unchanged. The
 * private constructor leaves the companion functions as the only entry points.
 */
package com.prisaria.musicbox.tabbar_fragments.update_event_history

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class UpdateEventHistoryFragmentDirections private constructor() {
    companion object {
        fun actionToSettingsNavGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_settings_nav_graph)

        fun actionToBecomePatronageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_becomePatronageFragment)

        fun actionToCommunityFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_communityFragment)

        fun actionGlobalShopFragment(): NavDirections =
            NavGraphDirections.actionGlobalShopFragment()

        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int
        ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(
            mediaItem,
            displayType,
            voteCount
        )

        fun actionGlobalMyLastVotesFragment(): NavDirections =
            NavGraphDirections.actionGlobalMyLastVotesFragment()
    }
}
