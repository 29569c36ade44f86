/*
 * Builds the NavDirections that leave the paged media-items-for-provider screen: one local action
 * to playlist editing carrying a name and id, and three that delegate unchanged to the global
 * actions in NavGraphDirections. The private constructor leaves the companion functions as the
 * only entry points.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType

class PagedMediaItemsForProviderFragmentDirections private constructor() {
  private data class ActionPagedMediaItemsForProviderFragmentToEditPlaylistFragment(
    public val playlistName: String,
    public val playlistId: Long
  ) : NavDirections {
    /**
     * The navigation graph's action id for this move, fixed for every instance.
     */
    public override val actionId: Int =
        R.id.action_pagedMediaItemsForProviderFragment_to_editPlaylistFragment

    /**
     * A new Bundle is built on each read, keyed "playlistName" and "playlistId"; the destination
     * must read those exact keys.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("playlistName", this.playlistName)
        result.putLong("playlistId", this.playlistId)
        return result
      }
  }

  public companion object {
    public fun actionPagedMediaItemsForProviderFragmentToEditPlaylistFragment(playlistName: String,
        playlistId: Long): NavDirections =
        ActionPagedMediaItemsForProviderFragmentToEditPlaylistFragment(playlistName, playlistId)

    public fun actionGlobalShopFragment(): NavDirections =
        NavGraphDirections.actionGlobalShopFragment()

    public fun actionGlobalMediaInfoFragment(mediaItem: MediaItem,
        displayType: MediaInfoViewControllerDisplayType, voteCount: Int): NavDirections =
        NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)

    public fun actionGlobalMyLastVotesFragment(): NavDirections =
        NavGraphDirections.actionGlobalMyLastVotesFragment()
  }
}
