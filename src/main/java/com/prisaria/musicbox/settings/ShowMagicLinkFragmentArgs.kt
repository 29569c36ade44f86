/*
 * Holds the two navigation arguments of ShowMagicLinkFragment, musicboxID and musicboxName, both
 * required non-null strings. toBundle and toSavedStateHandle write each value under a key equal to
 * its property name. fromBundle and fromSavedStateHandle read those same keys back and throw
 * IllegalArgumentException when a key is absent or maps to null. As a result,
 * fromBundle(args.toBundle()) yields an object equal to args. equals and hashCode take both fields
 * into account.
 */
package com.prisaria.musicbox.settings

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * equals and hashCode are overridden explicitly but match data-class semantics: two instances are
 * equal only when both strings are equal.
 */
data class ShowMagicLinkFragmentArgs(
  val musicboxID: String,
  val musicboxName: String,
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    // Both keys are always written, which keeps the output readable by fromBundle without hitting
    // the missing-key error.
    val result = Bundle()
    result.putString("musicboxID", this.musicboxID)
    result.putString("musicboxName", this.musicboxName)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("musicboxID", this.musicboxID)
    result.set("musicboxName", this.musicboxName)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Equality requires the exact same runtime class, not only a compatible type.
    if (other == null || this::class != other::class) return false

    other as ShowMagicLinkFragmentArgs

    if (musicboxID != other.musicboxID) return false
    if (musicboxName != other.musicboxName) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the field hashes as 31 * hash(ID) + hash(name); for example, field hashes 1 and 2
    // give 33.
    var result = musicboxID.hashCode()
    result = 31 * result + musicboxName.hashCode()
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ShowMagicLinkFragmentArgs {
      // The class loader is set before any read so that unparcelling the Bundle uses this class's
      // loader.
      bundle.classLoader = ShowMagicLinkFragmentArgs::class.java.classLoader
      val __musicboxID : String?
      if (bundle.containsKey("musicboxID")) {
        __musicboxID = bundle.getString("musicboxID")
        if (__musicboxID == null) {
          throw IllegalArgumentException("Argument \"musicboxID\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxID\" is missing and does not have an android:defaultValue")
      }
      val __musicboxName : String?
      if (bundle.containsKey("musicboxName")) {
        __musicboxName = bundle.getString("musicboxName")
        if (__musicboxName == null) {
          throw IllegalArgumentException("Argument \"musicboxName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxName\" is missing and does not have an android:defaultValue")
      }
      return ShowMagicLinkFragmentArgs(__musicboxID, __musicboxName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShowMagicLinkFragmentArgs {
      // Applies the same presence and non-null rules as fromBundle, using contains and the indexed
      // get of SavedStateHandle.
      val __musicboxID : String?
      if (savedStateHandle.contains("musicboxID")) {
        __musicboxID = savedStateHandle["musicboxID"]
        if (__musicboxID == null) {
          throw IllegalArgumentException("Argument \"musicboxID\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxID\" is missing and does not have an android:defaultValue")
      }
      val __musicboxName : String?
      if (savedStateHandle.contains("musicboxName")) {
        __musicboxName = savedStateHandle["musicboxName"]
        if (__musicboxName == null) {
          throw IllegalArgumentException("Argument \"musicboxName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"musicboxName\" is missing and does not have an android:defaultValue")
      }
      return ShowMagicLinkFragmentArgs(__musicboxID, __musicboxName)
    }
  }
}
