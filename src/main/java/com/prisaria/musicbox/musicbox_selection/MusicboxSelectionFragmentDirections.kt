/*
 * Builds the NavDirections that lead away from the musicbox selection screen, for callers to hand
 * to a NavController's navigate. Only the login action carries an argument, the loginContext
 * string packed into a Bundle, while every other action wraps just its action ID in an
 * ActionOnlyNavDirections.
 */
package com.prisaria.musicbox.musicbox_selection

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.musicbox.R

/**
 * The private constructor means no instance can be made, so directions come only from the
 * companion factories.
 */
class MusicboxSelectionFragmentDirections private constructor() {
    /**
     * As a data class, two of these with the same action and equal loginContext compare equal.
     */
    private data class ActionMusicboxSelectionToLogin(val loginContext: String) : NavDirections {
        override val actionId: Int = R.id.action_musicboxSelection_to_login

        /**
         * Each read builds a new Bundle, so callers never share one.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The receiving destination must read the value under this same "loginContext"
                // key.
                result.putString("loginContext", this.loginContext)
                return result
            }
    }

    companion object {
        fun actionMusicboxSelectionToLogin(loginContext: String): NavDirections =
            ActionMusicboxSelectionToLogin(loginContext)

        fun actionMusicboxSelectionToBecomePatronageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_becomePatronageFragment)

        fun actionMusicboxSelectionToDecoderFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_decoderFragment)

        fun actionMusicboxSelectionToMusicboxIconInfoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_musicboxIconInfoFragment)

        fun actionMusicboxSelectionToCommunityFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_communityFragment)

        fun actionMusicboxSelectionToMoreAppsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_moreAppsFragment)

        fun actionMusicboxSelectionToProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_musicboxSelection_to_profileFragment)
    }
}
