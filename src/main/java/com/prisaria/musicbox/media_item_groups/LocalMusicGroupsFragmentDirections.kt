/*
 * Builds the navigation directions available from the groups list. The action to the single-group
 * screen carries no arguments, while the shop, media info and last votes directions just delegate
 * to NavGraphDirections.
 */
package com.prisaria.musicbox.media_item_groups

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class LocalMusicGroupsFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections supplies an empty argument bundle, so any title or group has to be
     * attached separately.
     */
    fun actionLocalMusicGroupsFragmentToLocalMusicGroupFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_localMusicGroupsFragment_to_localMusicGroupFragment)

    fun actionGlobalShopFragment(): NavDirections = NavGraphDirections.actionGlobalShopFragment()

    /**
     * Forwards all three values unchanged to the global action.
     */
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
