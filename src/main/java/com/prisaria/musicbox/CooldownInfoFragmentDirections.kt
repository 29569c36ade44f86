/*
 * Gives the cooldown info screen its global navigation actions, each forwarding unchanged to the
 * matching NavGraphDirections action.
 */
package com.prisaria.musicbox

import androidx.navigation.NavDirections

import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

/**
 * The constructor is private, so callers only use the companion functions and never create an
 * instance.
 */
class CooldownInfoFragmentDirections private constructor() {
  companion object {
    fun actionGlobalShopFragment(): NavDirections = NavGraphDirections.actionGlobalShopFragment()

    /**
     * Passes the media item, display type and vote count through in the same order, with no checks
     * here.
     */
    fun actionGlobalMediaInfoFragment(
      mediaItem: MediaItem,
      displayType: MediaInfoViewControllerDisplayType,
      voteCount: Int
    ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)

    fun actionGlobalMyLastVotesFragment(): NavDirections =
        NavGraphDirections.actionGlobalMyLastVotesFragment()
  }
}
