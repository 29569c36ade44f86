/*
 * Holds three required navigation arguments (a paged data loader, a title and a media items
 * provider) and converts them to and from a Bundle or a SavedStateHandle under the keys
 * "pagedDataLoader", "title" and "mediaItemsProvider". Writers and readers use the same three
 * keys, so a Bundle from toBundle can be read back by fromBundle, and a handle from
 * toSavedStateHandle by fromSavedStateHandle. For the two interface-typed arguments, the storage
 * kind depends on whether the interface type itself extends Parcelable or Serializable, and
 * neither means an UnsupportedOperationException. Readers require every key to be present with a
 * non-null value and throw IllegalArgumentException otherwise, since no defaults exist.
 */
package com.prisaria.musicbox.paged_activities

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * As a data class, two instances compare equal when their loader, title and provider are equal,
 * and copy can replace any one of them.
 */
data class PagedMediaItemsForProviderFragmentArgs(
    val pagedDataLoader: com.prisaria.musicbox.interfaces.PagedDataLoader,
    val title: String,
    val mediaItemsProvider: com.prisaria.musicbox.interfaces.MediaItemsProvider
) : NavArgs {
    /**
     * The compiler cannot relate the interface types to Parcelable or Serializable, so it flags
     * the casts; each cast runs only in the branch whose isAssignableFrom check proved the
     * interface extends that type, so every instance passes it.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared PagedDataLoader interface, not on the runtime object, so
        // every instance takes the same branch; Parcelable wins when the interface extends both.
        if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
            result.putParcelable("pagedDataLoader", this.pagedDataLoader as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
            result.putSerializable("pagedDataLoader", this.pagedDataLoader as Serializable)
        } else {
            // Throwing here means the partly filled Bundle is never returned and the title and
            // provider are never written.
            throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // title is a non-null String, so this never stores a null that fromBundle would later
        // reject.
        result.putString("title", this.title)
        // Same rule as for pagedDataLoader, applied to the MediaItemsProvider interface.
        if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
            result.putParcelable("mediaItemsProvider", this.mediaItemsProvider as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
            result.putSerializable("mediaItemsProvider", this.mediaItemsProvider as Serializable)
        } else {
            throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Mirrors toBundle key for key and branch for branch, but writes into a new SavedStateHandle,
     * so fromSavedStateHandle reads the result back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
            result.set("pagedDataLoader", this.pagedDataLoader as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
            result.set("pagedDataLoader", this.pagedDataLoader as Serializable)
        } else {
            throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("title", this.title)
        if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
            result.set("mediaItemsProvider", this.mediaItemsProvider as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
            result.set("mediaItemsProvider", this.mediaItemsProvider as Serializable)
        } else {
            throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PagedMediaItemsForProviderFragmentArgs {
            // Parcelable values of app classes are unparceled with the Bundle's class loader, so
            // it is set before any get; without it the app's classes may not be found.
            bundle.classLoader = PagedMediaItemsForProviderFragmentArgs::class.java.classLoader
            val __pagedDataLoader : com.prisaria.musicbox.interfaces.PagedDataLoader?
            if (bundle.containsKey("pagedDataLoader")) {
                // Passing either interface check only allows the read; get returns whatever is
                // stored, and the nullable cast throws ClassCastException for a value of another
                // type but lets null through.
                if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java) ||
                        Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
                    __pagedDataLoader =
                            bundle.get("pagedDataLoader") as com.prisaria.musicbox.interfaces.PagedDataLoader?
                } else {
                    throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is refused separately from a missing key,
                // so the two cases give different messages.
                if (__pagedDataLoader == null) {
                    throw IllegalArgumentException("Argument \"pagedDataLoader\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pagedDataLoader\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                // getString returns null when the stored value is not a String, so a wrongly typed
                // title ends in the same exception as a null one.
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was " +
                            "passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have " +
                        "an android:defaultValue")
            }
            // Same present, type-checked and non-null sequence as for pagedDataLoader.
            val __mediaItemsProvider : com.prisaria.musicbox.interfaces.MediaItemsProvider?
            if (bundle.containsKey("mediaItemsProvider")) {
                if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java) ||
                        Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
                    __mediaItemsProvider =
                            bundle.get("mediaItemsProvider") as com.prisaria.musicbox.interfaces.MediaItemsProvider?
                } else {
                    throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__mediaItemsProvider == null) {
                    throw IllegalArgumentException("Argument \"mediaItemsProvider\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mediaItemsProvider\" is missing and " +
                        "does not have an android:defaultValue")
            }
            // Each local is non-null past its check, so Kotlin smart-casts them for the
            // constructor; checks run loader, title, provider, so the first failing argument is
            // the one reported.
            return PagedMediaItemsForProviderFragmentArgs(__pagedDataLoader, __title, __mediaItemsProvider)
        }

        /**
         * Applies the same presence, interface and null checks as fromBundle, but reads from a
         * SavedStateHandle, and there is no class-loader step.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PagedMediaItemsForProviderFragmentArgs {
            val __pagedDataLoader : com.prisaria.musicbox.interfaces.PagedDataLoader?
            if (savedStateHandle.contains("pagedDataLoader")) {
                if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)
                        || Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java)) {
                    __pagedDataLoader =
                            savedStateHandle.get<com.prisaria.musicbox.interfaces.PagedDataLoader?>("pagedDataLoader")
                } else {
                    throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.PagedDataLoader::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__pagedDataLoader == null) {
                    throw IllegalArgumentException("Argument \"pagedDataLoader\" is marked as non-null " +
                            "but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pagedDataLoader\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __title : String?
            if (savedStateHandle.contains("title")) {
                // The indexing operator calls get with the type taken from the String? local.
                __title = savedStateHandle["title"]
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was " +
                            "passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have " +
                        "an android:defaultValue")
            }
            val __mediaItemsProvider : com.prisaria.musicbox.interfaces.MediaItemsProvider?
            if (savedStateHandle.contains("mediaItemsProvider")) {
                if (Parcelable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)
                        || Serializable::class.java.isAssignableFrom(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java)) {
                    __mediaItemsProvider =
                            savedStateHandle.get<com.prisaria.musicbox.interfaces.MediaItemsProvider?>("mediaItemsProvider")
                } else {
                    throw UnsupportedOperationException(com.prisaria.musicbox.interfaces.MediaItemsProvider::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__mediaItemsProvider == null) {
                    throw IllegalArgumentException("Argument \"mediaItemsProvider\" is marked as non-null " +
                            "but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mediaItemsProvider\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return PagedMediaItemsForProviderFragmentArgs(__pagedDataLoader, __title, __mediaItemsProvider)
        }
    }
}
