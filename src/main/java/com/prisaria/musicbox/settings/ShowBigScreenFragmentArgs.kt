/*
 * Holds the one required argument of the big screen destination, musicboxID, and converts it to
 * and from a Bundle or a SavedStateHandle. Both readers throw IllegalArgumentException when the
 * key is absent or maps to null, so an instance built by them always holds a non-null ID.
 * ShowBigScreenFragment reads its arguments through fromBundle.
 */
package com.prisaria.musicbox.settings

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ShowBigScreenFragmentArgs(
  public val musicboxID: String,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("musicboxID", this.musicboxID)
    return result
  }

  /**
   * Uses the same key as toBundle, so fromSavedStateHandle can read back what this writes.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("musicboxID", this.musicboxID)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ShowBigScreenFragmentArgs {
      // Sets the bundle's class loader to this app's before any value is read, for use when the
      // bundle unparcels.
      bundle.classLoader = ShowBigScreenFragmentArgs::class.java.classLoader
      val __musicboxID : String?
      if (bundle.containsKey("musicboxID")) {
        __musicboxID = bundle.getString("musicboxID")
        if (__musicboxID == null) {
          throw IllegalArgumentException("Argument \"musicboxID\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxID\" is missing and does not have an android:defaultValue")
      }
      return ShowBigScreenFragmentArgs(__musicboxID)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShowBigScreenFragmentArgs {
      val __musicboxID : String?
      if (savedStateHandle.contains("musicboxID")) {
        __musicboxID = savedStateHandle["musicboxID"]
        if (__musicboxID == null) {
          throw IllegalArgumentException("Argument \"musicboxID\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxID\" is missing and does not have an android:defaultValue")
      }
      return ShowBigScreenFragmentArgs(__musicboxID)
    }
  }
}
