/*
 * Builds NavDirections for three global actions. The shop and my-last-votes actions carry only an
 * action id. The media-info action carries a media item, a display type and a vote count, which
 * are packed into a Bundle whenever its arguments are read.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import java.io.Serializable

class NavGraphDirections private constructor() {
  /**
   * As a data class, two directions with equal fields compare equal.
   */
  private data class ActionGlobalMediaInfoFragment(
    val mediaItem: MediaItem,
    val displayType: MediaInfoViewControllerDisplayType,
    val voteCount: Int,
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_mediaInfoFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(MediaItem::class.java)) {
        result.putParcelable("mediaItem", this.mediaItem as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(MediaItem::class.java)) {
        result.putSerializable("mediaItem", this.mediaItem as Serializable)
      } else {
        throw UnsupportedOperationException(MediaItem::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
        result.putParcelable("displayType", this.displayType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
        result.putSerializable("displayType", this.displayType as Serializable)
      } else {
        throw UnsupportedOperationException(MediaInfoViewControllerDisplayType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putInt("voteCount", this.voteCount)
      return result
    }
  }

  companion object {
    fun actionGlobalShopFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_shopFragment)

    fun actionGlobalMediaInfoFragment(
      mediaItem: MediaItem,
      displayType: MediaInfoViewControllerDisplayType,
      voteCount: Int,
    ): NavDirections = ActionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)

    fun actionGlobalMyLastVotesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_myLastVotesFragment)
  }
}
