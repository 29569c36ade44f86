/*
 * Exposes the global navigation actions to code navigating from the community screen, forwarding
 * each call to NavGraphDirections unchanged.
 */
package com.prisaria.musicbox

import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class CommunityFragmentDirections private constructor() {
    companion object {
        fun actionGlobalShopFragment(): NavDirections {
            return NavGraphDirections.actionGlobalShopFragment()
        }

        /**
         * The media item, display type and vote count pass straight through as the action's
         * arguments.
         */
        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int
        ): NavDirections {
            return NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)
        }

        fun actionGlobalMyLastVotesFragment(): NavDirections {
            return NavGraphDirections.actionGlobalMyLastVotesFragment()
        }
    }
}
