/*
 * Navigation directions for the patron screen, each forwarding to the matching global action in
 * NavGraphDirections; the private constructor leaves the companion functions as the only way to
 * get them.
 */
package com.prisaria.musicbox

import androidx.navigation.NavDirections

import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class BecomePatronageFragmentDirections private constructor() {
  companion object {
    fun actionGlobalShopFragment(): NavDirections = NavGraphDirections.actionGlobalShopFragment()

    fun actionGlobalMediaInfoFragment(
      mediaItem: MediaItem,
      displayType: MediaInfoViewControllerDisplayType,
      voteCount: Int
    ):
        NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType,
        voteCount)

    fun actionGlobalMyLastVotesFragment(): NavDirections =
        NavGraphDirections.actionGlobalMyLastVotesFragment()
  }
}
