/*
 * Carries a playlist name and id as navigation arguments and converts them to and from a Bundle or
 * a SavedStateHandle under the keys "playlistName" and "playlistId". The to- methods write both
 * keys. The from- methods read them back and throw IllegalArgumentException when either key is
 * missing or holds null.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class EditPlaylistFragmentArgs(
        val playlistName: String,
        val playlistId: Long
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("playlistName", this.playlistName)
        result.putLong("playlistId", this.playlistId)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("playlistName", this.playlistName)
        result.set("playlistId", this.playlistId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditPlaylistFragmentArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.classLoader = EditPlaylistFragmentArgs::class.java.classLoader
            val __playlistName : String?
            if (bundle.containsKey("playlistName")) {
                __playlistName = bundle.getString("playlistName")
                // A key that is present but holds null, for example after
                // putString("playlistName", null), is rejected here just like a missing key.
                if (__playlistName == null) {
                    throw IllegalArgumentException("Argument \"playlistName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"playlistName\" is missing and does not have an android:defaultValue")
            }
            val __playlistId : Long
            // The key check is needed because getLong returns 0 for a missing key, so an absent id
            // would otherwise pass silently as playlist 0.
            if (bundle.containsKey("playlistId")) {
                __playlistId = bundle.getLong("playlistId")
            } else {
                throw IllegalArgumentException("Required argument \"playlistId\" is missing and does not have an android:defaultValue")
            }
            return EditPlaylistFragmentArgs(__playlistName, __playlistId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditPlaylistFragmentArgs {
            val __playlistName : String?
            if (savedStateHandle.contains("playlistName")) {
                __playlistName = savedStateHandle["playlistName"]
                if (__playlistName == null) {
                    throw IllegalArgumentException("Argument \"playlistName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"playlistName\" is missing and does not have an android:defaultValue")
            }
            // Declared nullable because the handle is untyped and may store null under the key; a
            // stored null is rejected below instead of being unboxed into a Long.
            val __playlistId : Long?
            if (savedStateHandle.contains("playlistId")) {
                __playlistId = savedStateHandle["playlistId"]
                if (__playlistId == null) {
                    throw IllegalArgumentException("Argument \"playlistId\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"playlistId\" is missing and does not have an android:defaultValue")
            }
            return EditPlaylistFragmentArgs(__playlistName, __playlistId)
        }
    }
}
