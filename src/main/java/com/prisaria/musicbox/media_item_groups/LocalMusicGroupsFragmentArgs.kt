/*
 * Converts the fragment's single required argument, an array of ConcreteMediaItem under the key
 * "tracks", between a typed object and either a Bundle or a SavedStateHandle. The two read paths
 * behave the same way: a missing key or a null value throws IllegalArgumentException, and each
 * element is cast back to ConcreteMediaItem into a new array.
 */
package com.prisaria.musicbox.media_item_groups

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.prisaria.muboCoreKit.models.ConcreteMediaItem

data class LocalMusicGroupsFragmentArgs(
  val tracks: Array<ConcreteMediaItem>
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Stored as a parcelable array, which is the form fromBundle reads back.
    result.putParcelableArray("tracks", this.tracks as Array<Parcelable>)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // Stores the array object itself rather than a copy.
    result.set("tracks", this.tracks)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LocalMusicGroupsFragmentArgs {
      // Uses this class's loader so the parcelable elements can be rebuilt from the bundle.
      bundle.classLoader = LocalMusicGroupsFragmentArgs::class.java.classLoader
      val __tracks : Array<ConcreteMediaItem>?
      if (bundle.containsKey("tracks")) {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val tracksArray = bundle.getParcelableArray("tracks")?.map { it as ConcreteMediaItem }?.toTypedArray()
        __tracks = tracksArray
      } else {
        throw IllegalArgumentException("Required argument \"tracks\" is missing and does not have an android:defaultValue")
      }
      // Reached when the key exists but holds null.
      if (__tracks == null) {
        throw IllegalArgumentException("Argument \"tracks\" is marked as non-null but was passed a null value.")
      }
      return LocalMusicGroupsFragmentArgs(__tracks)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LocalMusicGroupsFragmentArgs {
      val __tracks : Array<ConcreteMediaItem>?
      if (savedStateHandle.contains("tracks")) {
        // The handle is read as Array<Parcelable> and each element cast, matching how toBundle
        // stores the value.
        __tracks = savedStateHandle.get<Array<Parcelable>>("tracks")?.map { it as ConcreteMediaItem }?.toTypedArray()
      } else {
        throw IllegalArgumentException("Required argument \"tracks\" is missing and does not have an android:defaultValue")
      }
      if (__tracks == null) {
        throw IllegalArgumentException("Argument \"tracks\" is marked as non-null but was passed a null value")
      }
      return LocalMusicGroupsFragmentArgs(__tracks)
    }
  }
}
