/*
 * Routes navigation from the add-track screen to the shop, media info and last-votes destinations.
 * Each method hands its arguments to the matching global action in NavGraphDirections and returns
 * the result unchanged.
 */
package com.prisaria.musicbox.add_track

import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class AddTrackFragmentDirections private constructor() {
    companion object {
        fun actionGlobalShopFragment(): NavDirections {
            return NavGraphDirections.actionGlobalShopFragment()
        }

        /**
         * The three arguments are passed in the same order to the global media info action.
         */
        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int
        ): NavDirections {
            return NavGraphDirections.actionGlobalMediaInfoFragment(
                mediaItem,
                displayType,
                voteCount
            )
        }

        fun actionGlobalMyLastVotesFragment(): NavDirections {
            return NavGraphDirections.actionGlobalMyLastVotesFragment()
        }
    }
}
