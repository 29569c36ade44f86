/*
 * Collects the navigation actions available from the player screen as NavDirections objects that
 * callers pass to a NavController. Actions that belong to the player destination wrap a resource
 * ID in ActionOnlyNavDirections and carry no arguments. The global actions forward to
 * NavGraphDirections, so the same graph-level definitions serve this screen too. The private
 * constructor allows no instances, so every entry point lives on the companion object.
 */
package com.prisaria.musicbox.tabbar_fragments.toplist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class PlayerFragmentDirections private constructor() {
    companion object {
        fun actionPlayerFragmentToMusicSelectionFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_playerFragment_to_musicSelectionFragment)
        }

        fun actionPlayerFragmentToCooldownInfoFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_playerFragment_to_cooldownInfoFragment)
        }

        fun actionPlayerFragmentToAddTrackFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_playerFragment_to_addTrackFragment)
        }

        fun actionToSettingsNavGraph(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_to_settings_nav_graph)
        }

        fun actionToBecomePatronageFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_to_becomePatronageFragment)
        }

        fun actionToCommunityFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_to_communityFragment)
        }

        fun actionGlobalShopFragment(): NavDirections {
            return NavGraphDirections.actionGlobalShopFragment()
        }

        /**
         * The only action here that takes arguments: the item, how the info screen should present
         * it, and its vote count, all passed unchanged to the graph-level action.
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
