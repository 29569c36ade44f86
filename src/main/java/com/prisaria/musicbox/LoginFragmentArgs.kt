/*
 * Holds the single required navigation argument loginContext and converts it to and from a Bundle
 * or a SavedStateHandle, both under the key loginContext. Both factory methods throw
 * IllegalArgumentException when the key is absent or maps to null, so every instance has a
 * non-null context.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginFragmentArgs(
  val loginContext: String
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("loginContext", this.loginContext)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("loginContext", this.loginContext)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LoginFragmentArgs {
      bundle.setClassLoader(LoginFragmentArgs::class.java.classLoader)
      val __loginContext : String?
      if (bundle.containsKey("loginContext")) {
        __loginContext = bundle.getString("loginContext")
        // A key present with a null value gets a different message from a missing key.
        if (__loginContext == null) {
          throw IllegalArgumentException("Argument \"loginContext\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"loginContext\" is missing and does not have an android:defaultValue")
      }
      return LoginFragmentArgs(__loginContext)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginFragmentArgs {
      val __loginContext : String?
      if (savedStateHandle.contains("loginContext")) {
        __loginContext = savedStateHandle["loginContext"]
        if (__loginContext == null) {
          throw IllegalArgumentException("Argument \"loginContext\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"loginContext\" is missing and does not have an android:defaultValue")
      }
      return LoginFragmentArgs(__loginContext)
    }
  }
}
