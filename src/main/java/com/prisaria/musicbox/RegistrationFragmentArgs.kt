/*
 * Holds the one required integer argument of the registration screen and converts it to and from a
 * Bundle or a SavedStateHandle under the key welcomePopUpDestinationId. Both readers throw
 * IllegalArgumentException when the key is missing, because no default value exists.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RegistrationFragmentArgs(
  val welcomePopUpDestinationId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("welcomePopUpDestinationId", this.welcomePopUpDestinationId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("welcomePopUpDestinationId", this.welcomePopUpDestinationId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RegistrationFragmentArgs {
      // The class loader is set before reading so the Bundle can unmarshal its contents with it.
      bundle.setClassLoader(RegistrationFragmentArgs::class.java.classLoader)
      val __welcomePopUpDestinationId : Int
      // The key is checked first because getInt returns 0 for a missing key, which could not be
      // told apart from a real 0.
      if (bundle.containsKey("welcomePopUpDestinationId")) {
        __welcomePopUpDestinationId = bundle.getInt("welcomePopUpDestinationId")
      } else {
        throw IllegalArgumentException("Required argument \"welcomePopUpDestinationId\" is missing and does not have an android:defaultValue")
      }
      return RegistrationFragmentArgs(__welcomePopUpDestinationId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegistrationFragmentArgs {
      val __welcomePopUpDestinationId : Int?
      if (savedStateHandle.contains("welcomePopUpDestinationId")) {
        // The handle stores boxed values, so a key that is present may still hold null, which is
        // rejected below.
        __welcomePopUpDestinationId = savedStateHandle["welcomePopUpDestinationId"]
        if (__welcomePopUpDestinationId == null) {
          throw IllegalArgumentException("Argument \"welcomePopUpDestinationId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"welcomePopUpDestinationId\" is missing and does not have an android:defaultValue")
      }
      return RegistrationFragmentArgs(__welcomePopUpDestinationId)
    }
  }
}
