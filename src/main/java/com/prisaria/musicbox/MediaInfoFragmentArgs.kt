/*
 * Carries the three arguments of the media-info screen and converts them to and from a Bundle or a
 * SavedStateHandle under the same keys: "mediaItem", "displayType" and "voteCount". The to-methods
 * write each value; the from-methods check that each key is present and its value non-null, and
 * throw IllegalArgumentException otherwise. Object arguments are stored as Parcelable or
 * Serializable, depending on which interface their declared type implements. A type that
 * implements neither makes every method throw UnsupportedOperationException.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import java.io.Serializable

data class MediaInfoFragmentArgs(
  val mediaItem: MediaItem,
  val displayType: MediaInfoViewControllerDisplayType,
  val voteCount: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check looks at the declared MediaItem type, not at the runtime object. If MediaItem
    // itself does not extend Parcelable or Serializable, this method throws even when the passed
    // object implements one of them.
    if (Parcelable::class.java.isAssignableFrom(MediaItem::class.java)) {
      result.putParcelable("mediaItem", this.mediaItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MediaItem::class.java)) {
      result.putSerializable("mediaItem", this.mediaItem as Serializable)
    } else {
      throw UnsupportedOperationException(MediaItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A Kotlin enum is Serializable but not Parcelable, so an enum type skips the first branch and
    // is stored with putSerializable.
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

  /**
   * Mirrors toBundle for use with a SavedStateHandle. It uses the same keys and branch checks, so
   * values written here can be read back by fromSavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(MediaItem::class.java)) {
      result.set("mediaItem", this.mediaItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MediaItem::class.java)) {
      result.set("mediaItem", this.mediaItem as Serializable)
    } else {
      throw UnsupportedOperationException(MediaItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
      result.set("displayType", this.displayType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
      result.set("displayType", this.displayType as Serializable)
    } else {
      throw UnsupportedOperationException(MediaInfoViewControllerDisplayType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("voteCount", this.voteCount)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MediaInfoFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal Parcelable or Serializable classes from
      // this app when it reads the stored objects.
      bundle.setClassLoader(MediaInfoFragmentArgs::class.java.classLoader)
      val __mediaItem : MediaItem?
      if (bundle.containsKey("mediaItem")) {
        if (Parcelable::class.java.isAssignableFrom(MediaItem::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaItem::class.java)) {
          // bundle.get returns an untyped value. If the key holds an object of another type, this
          // cast throws ClassCastException rather than IllegalArgumentException.
          __mediaItem = bundle.get("mediaItem") as MediaItem?
        } else {
          throw UnsupportedOperationException(MediaItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key can be present but mapped to null, so presence alone does not satisfy the
        // non-null argument.
        if (__mediaItem == null) {
          throw IllegalArgumentException("Argument \"mediaItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mediaItem\" is missing and does not have an android:defaultValue")
      }
      val __displayType : MediaInfoViewControllerDisplayType?
      if (bundle.containsKey("displayType")) {
        if (Parcelable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
          __displayType = bundle.get("displayType") as MediaInfoViewControllerDisplayType?
        } else {
          throw UnsupportedOperationException(MediaInfoViewControllerDisplayType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__displayType == null) {
          throw IllegalArgumentException("Argument \"displayType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"displayType\" is missing and does not have an android:defaultValue")
      }
      val __voteCount : Int
      if (bundle.containsKey("voteCount")) {
        // getInt returns 0 for a missing key, so the containsKey check above is what separates a
        // stored 0 from an absent argument. A stored 0 yields voteCount 0, while a missing key
        // throws.
        __voteCount = bundle.getInt("voteCount")
      } else {
        throw IllegalArgumentException("Required argument \"voteCount\" is missing and does not have an android:defaultValue")
      }
      return MediaInfoFragmentArgs(__mediaItem, __displayType, __voteCount)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MediaInfoFragmentArgs {
      val __mediaItem : MediaItem?
      if (savedStateHandle.contains("mediaItem")) {
        if (Parcelable::class.java.isAssignableFrom(MediaItem::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaItem::class.java)) {
          // Unlike fromBundle, this path sets no class loader, because the handle already holds
          // the objects rather than marshalled data.
          __mediaItem = savedStateHandle.get<MediaItem?>("mediaItem")
        } else {
          throw UnsupportedOperationException(MediaItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__mediaItem == null) {
          throw IllegalArgumentException("Argument \"mediaItem\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mediaItem\" is missing and does not have an android:defaultValue")
      }
      val __displayType : MediaInfoViewControllerDisplayType?
      if (savedStateHandle.contains("displayType")) {
        if (Parcelable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaInfoViewControllerDisplayType::class.java)) {
          __displayType = savedStateHandle.get<MediaInfoViewControllerDisplayType?>("displayType")
        } else {
          throw UnsupportedOperationException(MediaInfoViewControllerDisplayType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__displayType == null) {
          throw IllegalArgumentException("Argument \"displayType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"displayType\" is missing and does not have an android:defaultValue")
      }
      // The value is read as a nullable Int because the handle stores boxed values and may hold an
      // explicit null under the key. That case is rejected below.
      val __voteCount : Int?
      if (savedStateHandle.contains("voteCount")) {
        __voteCount = savedStateHandle["voteCount"]
        if (__voteCount == null) {
          throw IllegalArgumentException("Argument \"voteCount\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"voteCount\" is missing and does not have an android:defaultValue")
      }
      return MediaInfoFragmentArgs(__mediaItem, __displayType, __voteCount)
    }
  }
}
