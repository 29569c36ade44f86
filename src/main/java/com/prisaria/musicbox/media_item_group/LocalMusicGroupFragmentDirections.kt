/*
 * Supplies the navigation actions for the local music group screen. Each one passes its arguments
 * unchanged to the matching global action in NavGraphDirections, so the screen never reads the
 * graph directly.
 */
package com.prisaria.musicbox.media_item_group

import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

/**
 * The private constructor leaves the companion's functions as the only way to use this class.
 */
class LocalMusicGroupFragmentDirections private constructor() {
  companion object {
    fun actionGlobalShopFragment(): NavDirections = NavGraphDirections.actionGlobalShopFragment()

    fun actionGlobalMediaInfoFragment(
      mediaItem: MediaItem,
      displayType: MediaInfoViewControllerDisplayType,
      voteCount: Int
    ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType,
        voteCount)

    fun actionGlobalMyLastVotesFragment(): NavDirections =
        NavGraphDirections.actionGlobalMyLastVotesFragment()
  }
}
