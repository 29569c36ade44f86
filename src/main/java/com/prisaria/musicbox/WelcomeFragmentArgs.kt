/*
 * Carries the welcome screen's single required navigation argument, popUpDestinationId, and
 * converts it to and from a Bundle or a SavedStateHandle under that same key. Both readers throw
 * IllegalArgumentException when the key is absent because no default exists.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class WelcomeFragmentArgs(
    val popUpDestinationId : Int
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("popUpDestinationId", this.popUpDestinationId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["popUpDestinationId"] = this.popUpDestinationId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WelcomeFragmentArgs {
            bundle.setClassLoader(WelcomeFragmentArgs::class.java.classLoader)
            val __popUpDestinationId : Int
            // Bundle.getInt returns 0 for a missing key, so without this check an absent argument
            // could not be told apart from a stored 0.
            if (bundle.containsKey("popUpDestinationId")) {
                __popUpDestinationId = bundle.getInt("popUpDestinationId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"popUpDestinationId\" is missing and does not have an android:defaultValue"
                )
            }
            return WelcomeFragmentArgs(__popUpDestinationId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
            WelcomeFragmentArgs {
            if (!savedStateHandle.contains("popUpDestinationId")) {
                throw IllegalArgumentException(
                    "Required argument \"popUpDestinationId\" is missing and does not have an android:defaultValue"
                )
            }
            val __popUpDestinationId : Int?
            __popUpDestinationId = savedStateHandle["popUpDestinationId"]
            // A handle can map the key to null, which passes the contains check above, so null is
            // rejected here.
            if (__popUpDestinationId == null) {
                throw IllegalArgumentException(
                    "Argument \"popUpDestinationId\" of type integer does not support null values"
                )
            }
            return WelcomeFragmentArgs(__popUpDestinationId)
        }
    }
}
