/*
 * Lists the navigation actions reachable from the shop screen, each forwarding unchanged to the
 * matching global action on NavGraphDirections. The private constructor leaves the companion
 * functions as the only entry points.
 */
package com.prisaria.musicbox

import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class ShopFragmentDirections private constructor() {
    companion object {
        fun actionGlobalShopFragment(): NavDirections =
            NavGraphDirections.actionGlobalShopFragment()

        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int
        ): NavDirections =
            NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)

        fun actionGlobalMyLastVotesFragment(): NavDirections =
            NavGraphDirections.actionGlobalMyLastVotesFragment()
    }
}
