/*
 * Converts two navigation arguments, a PagedDataLoader and a title, between a typed object and
 * either a Bundle or a SavedStateHandle. The writers toBundle and toSavedStateHandle store them
 * under the keys "pagedDataLoader" and "title", and the companion readers fromBundle and
 * fromSavedStateHandle look up the same keys, so each key string must match in both directions.
 * The loader is stored as Parcelable if its declared type is assignable to Parcelable, otherwise
 * as Serializable, otherwise an UnsupportedOperationException is thrown. The readers throw
 * IllegalArgumentException when either key is absent or holds null, so a constructed instance
 * always has both values.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.prisaria.musicbox.interfaces.PagedDataLoader
import java.io.Serializable

/**
 * Both fields are required and non-null, and as a data class its equality and copy go by these two
 * values.
 */
data class PagedMediaItemsProviderFragmentArgs(
    val pagedDataLoader: PagedDataLoader,
    val title: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared interface PagedDataLoader, not on the runtime class of the
        // instance, so every call takes the same branch; Parcelable is preferred when both apply.
        if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
            // The cast is checked against the actual object at run time, so an implementation that
            // is not Parcelable fails here with a ClassCastException.
            result.putParcelable("pagedDataLoader", this.pagedDataLoader as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
            result.putSerializable("pagedDataLoader", this.pagedDataLoader as Serializable)
        } else {
            throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The title goes in as a plain string under the key the readers expect.
        result.putString("title", this.title)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // Mirrors toBundle with the same keys and type test, so fromSavedStateHandle can read the
        // result back.
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
            result.set("pagedDataLoader", this.pagedDataLoader as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
            result.set("pagedDataLoader", this.pagedDataLoader as Serializable)
        } else {
            throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PagedMediaItemsProviderFragmentArgs {
            // A Bundle needs a class loader that knows the app's classes to rebuild a custom
            // Parcelable such as the loader, so it is set before any value is read.
            bundle.classLoader = PagedMediaItemsProviderFragmentArgs::class.java.classLoader
            val __pagedDataLoader : PagedDataLoader?
            if (bundle.containsKey("pagedDataLoader")) {
                if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java) ||
                        Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    // The stored value is cast to PagedDataLoader?, so a value of any other type
                    // under this key throws a ClassCastException.
                    __pagedDataLoader = bundle.get("pagedDataLoader") as PagedDataLoader?
                } else {
                    throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but mapped to null is rejected, just like a missing key.
                if (__pagedDataLoader == null) {
                    throw IllegalArgumentException("Argument \"pagedDataLoader\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pagedDataLoader\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                // Bundle.getString also returns null when the value under the key is not a String,
                // so a wrongly typed title is reported as a null value.
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            // Both null cases threw above, so __pagedDataLoader cannot be null here.
            return PagedMediaItemsProviderFragmentArgs(__pagedDataLoader, __title)
        }

        /**
         * Follows the same steps as fromBundle, but it sets no class loader because
         * SavedStateHandle holds the objects directly.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PagedMediaItemsProviderFragmentArgs {
            val __pagedDataLoader : PagedDataLoader?
            if (savedStateHandle.contains("pagedDataLoader")) {
                if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java) ||
                        Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    __pagedDataLoader = savedStateHandle.get("pagedDataLoader") as PagedDataLoader?
                } else {
                    throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__pagedDataLoader == null) {
                    throw IllegalArgumentException("Argument \"pagedDataLoader\" is marked as " +
                            "non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pagedDataLoader\" is missing " +
                        "and does not have an android:defaultValue")
            }
            val __title : String?
            if (savedStateHandle.contains("title")) {
                __title = savedStateHandle.get("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but " +
                            "was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return PagedMediaItemsProviderFragmentArgs(__pagedDataLoader, __title)
        }
    }
}
