/*
 * Builds the navigation requests that leave the music selection screen. Each companion factory
 * pairs an action id with the arguments that screen must pass. Actions with arguments are private
 * data classes. Their arguments getter copies the fields into a fresh Bundle under fixed string
 * keys each time it is read. Actions without arguments use ActionOnlyNavDirections, and the global
 * actions are forwarded to NavGraphDirections. Callers only ever see the NavDirections interface,
 * so the concrete classes can change without touching call sites.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedDataLoader
import java.io.Serializable

/**
 * The private constructor leaves the companion object as the only way in, so no instance of this
 * class is ever created.
 */
class MusicSelectionFragmentDirections private constructor() {
    private data class ActionMusicSelectionFragmentToPagedMediaItemsProviderFragment(
        val pagedDataLoader: PagedDataLoader,
        val title: String,
    ) : NavDirections {
        /**
         * The resolved resource id of this action, which a navigation controller uses to find the
         * destination and transition.
         */
        override val actionId: Int = R.id.action_musicSelectionFragment_to_pagedMediaItemsProviderFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is made on the declared PagedDataLoader interface, not on the runtime
                // object, so the same branch is taken for every loader. If the interface extends
                // neither type, reading arguments throws before title is written.
                if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    result.putParcelable("pagedDataLoader", this.pagedDataLoader as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    result.putSerializable("pagedDataLoader", this.pagedDataLoader as Serializable)
                } else {
                    throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The string keys are the only link between this bundle and its reader, so
                // renaming one here changes what the destination finds.
                result.putString("title", this.title)
                return result
            }
    }

    private data class ActionMusicSelectionFragmentToPagedMediaItemsForProviderFragment(
        val pagedDataLoader: PagedDataLoader,
        val title: String,
        val mediaItemsProvider: MediaItemsProvider,
    ) : NavDirections {
        override val actionId: Int =
                R.id.action_musicSelectionFragment_to_pagedMediaItemsForProviderFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    result.putParcelable("pagedDataLoader", this.pagedDataLoader as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(PagedDataLoader::class.java)) {
                    result.putSerializable("pagedDataLoader", this.pagedDataLoader as Serializable)
                } else {
                    throw UnsupportedOperationException(PagedDataLoader::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString("title", this.title)
                // The same rule as for the loader above, applied independently, so the loader can
                // go in as Parcelable while the provider goes in as Serializable.
                if (Parcelable::class.java.isAssignableFrom(MediaItemsProvider::class.java)) {
                    result.putParcelable("mediaItemsProvider", this.mediaItemsProvider as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(MediaItemsProvider::class.java)) {
                    result.putSerializable("mediaItemsProvider", this.mediaItemsProvider as Serializable)
                } else {
                    throw UnsupportedOperationException(MediaItemsProvider::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Data class equality compares the tracks array by reference, so two actions built from
     * separate arrays with equal contents are not equal.
     */
    private data class ActionMusicSelectionFragmentToLocalMusicGroupsFragment(
        val tracks: Array<ConcreteMediaItem>,
    ) : NavDirections {
        override val actionId: Int = R.id.action_musicSelectionFragment_to_localMusicGroupsFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The cast only succeeds at runtime because the array's element type must be
                // Parcelable for putParcelableArray to accept it.
                result.putParcelableArray("tracks", this.tracks as Array<Parcelable>)
                return result
            }
    }

    private data class ActionMusicSelectionFragmentToEditPlaylistFragment(
        val playlistName: String,
        val playlistId: Long,
    ) : NavDirections {
        override val actionId: Int = R.id.action_musicSelectionFragment_to_editPlaylistFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("playlistName", this.playlistName)
                // For example, name "Road trip" and id 42 give a bundle holding "playlistName" =
                // "Road trip" and "playlistId" = 42L.
                result.putLong("playlistId", this.playlistId)
                return result
            }
    }

    companion object {
        fun actionMusicSelectionFragmentToPagedMediaItemsProviderFragment(
            pagedDataLoader: PagedDataLoader,
            title: String,
        ): NavDirections =
                ActionMusicSelectionFragmentToPagedMediaItemsProviderFragment(pagedDataLoader,
                title)

        fun actionMusicSelectionFragmentToPagedMediaItemsForProviderFragment(
            pagedDataLoader: PagedDataLoader,
            title: String,
            mediaItemsProvider: MediaItemsProvider,
        ): NavDirections =
                ActionMusicSelectionFragmentToPagedMediaItemsForProviderFragment(pagedDataLoader,
                title, mediaItemsProvider)

        /**
         * Settings-graph actions carry no arguments, since ActionOnlyNavDirections holds only the
         * action id and yields an empty bundle.
         */
        fun actionMusicSelectionFragmentToSpotifySettingsNavGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_musicSelectionFragment_to_spotify_settings_nav_graph)

        fun actionMusicSelectionFragmentToYoutubeSettingsNavGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_musicSelectionFragment_to_youtube_settings_nav_graph)

        fun actionMusicSelectionFragmentToLocalMusicGroupsFragment(tracks: Array<ConcreteMediaItem>):
                NavDirections = ActionMusicSelectionFragmentToLocalMusicGroupsFragment(tracks)

        fun actionMusicSelectionFragmentToAppleMusicSettingsNavGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_musicSelectionFragment_to_apple_music_settings_nav_graph)

        fun actionMusicSelectionFragmentToEditPlaylistFragment(playlistName: String,
                playlistId: Long): NavDirections =
                ActionMusicSelectionFragmentToEditPlaylistFragment(playlistName, playlistId)

        /**
         * Global actions are delegated to NavGraphDirections, so this screen returns exactly what
         * that object builds for the same call.
         */
        fun actionGlobalShopFragment(): NavDirections =
                NavGraphDirections.actionGlobalShopFragment()

        /**
         * The media item, display type and vote count are passed through unchanged and in the same
         * order.
         */
        fun actionGlobalMediaInfoFragment(
            mediaItem: MediaItem,
            displayType: MediaInfoViewControllerDisplayType,
            voteCount: Int,
        ): NavDirections = NavGraphDirections.actionGlobalMediaInfoFragment(
                mediaItem, displayType, voteCount)

        fun actionGlobalMyLastVotesFragment(): NavDirections =
                NavGraphDirections.actionGlobalMyLastVotesFragment()
    }
}
