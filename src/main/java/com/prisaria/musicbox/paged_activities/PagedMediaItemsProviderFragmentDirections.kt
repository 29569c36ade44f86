/*
 * Builds the NavDirections for leaving the paged provider fragment. The private action class
 * carries a loader, a title and a provider, and packs them into a new Bundle each time its
 * arguments are read, using the same Parcelable-then-Serializable choice for both interfaces. The
 * companion returns that action typed only as NavDirections. It also forwards three global actions
 * to NavGraphDirections unchanged.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedDataLoader
import java.io.Serializable

/**
 * The private constructor leaves the companion's factory methods as the only entry points.
 */
class PagedMediaItemsProviderFragmentDirections private constructor() {
  private data class ActionPagedMediaItemsProviderFragmentToPagedMediaItemsForProviderFragment(
    val pagedDataLoader: PagedDataLoader,
    val title: String,
    val mediaItemsProvider: MediaItemsProvider
  ) : NavDirections {
    override val actionId: Int = 
        R.id.action_pagedMediaItemsProviderFragment_to_pagedMediaItemsForProviderFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
          result.putParcelable("pagedDataLoader", this.pagedDataLoader as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
          result.putSerializable("pagedDataLoader", this.pagedDataLoader as Serializable)
        } else {
          throw UnsupportedOperationException(PagedDataLoader::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("title", this.title)
        // The provider gets the same declared-type check as the loader, so its runtime object must
        // also match the chosen branch or the cast fails.
        if (Parcelable::class.java.isAssignableFrom(MediaItemsProvider::class.java)) {
          result.putParcelable("mediaItemsProvider", this.mediaItemsProvider as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MediaItemsProvider::class.java)) {
          result.putSerializable("mediaItemsProvider", this.mediaItemsProvider as Serializable)
        } else {
          throw UnsupportedOperationException(MediaItemsProvider::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * The concrete class is private, so callers only see NavDirections and cannot read the fields
     * back.
     */
    fun actionPagedMediaItemsProviderFragmentToPagedMediaItemsForProviderFragment(
      pagedDataLoader: PagedDataLoader,
      title: String,
      mediaItemsProvider: MediaItemsProvider
    ): NavDirections =
        ActionPagedMediaItemsProviderFragmentToPagedMediaItemsForProviderFragment(
        pagedDataLoader,
        title,
        mediaItemsProvider
    )

    fun actionGlobalShopFragment(): NavDirections = NavGraphDirections.actionGlobalShopFragment()

    /**
     * All three arguments are passed through as given, and voteCount is not checked here.
     */
    fun actionGlobalMediaInfoFragment(
      mediaItem: MediaItem,
      displayType: MediaInfoViewControllerDisplayType,
      voteCount: Int
    ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(mediaItem, displayType, voteCount)

    fun actionGlobalMyLastVotesFragment(): NavDirections = NavGraphDirections.actionGlobalMyLastVotesFragment()
  }
}
