/*
 * Provides ready-made navigation directions for the groups screen through a companion object,
 * since the private constructor prevents instances. The three local actions wrap a bare action id
 * and carry no arguments. The global actions delegate to NavGraphDirections.
 */
package com.prisaria.musicbox.media_item_groups

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class MediaItemGroupsFragmentDirections private constructor() {
    companion object {
        /**
         * Carries no arguments, whereas the fragment navigates by the same id and supplies its own
         * bundle.
         */
        fun actionMediaItemGroupsFragmentToMediaItemGroupFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mediaItemGroupsFragment_to_mediaItemGroupFragment)

        fun actionToSettingsNavGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_settings_nav_graph)

        fun actionToBecomePatronageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_becomePatronageFragment)

        fun actionGlobalShopFragment(): NavDirections =
            NavGraphDirections.actionGlobalShopFragment()

        /**
         * Forwards the item, the display type and the vote count unchanged to the global action.
         */
        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int,
        ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(
            mediaItem,
            displayType,
            voteCount
        )

        fun actionGlobalMyLastVotesFragment(): NavDirections =
            NavGraphDirections.actionGlobalMyLastVotesFragment()
    }
}
