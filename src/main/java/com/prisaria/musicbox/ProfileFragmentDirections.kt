/*
 * Builds the NavDirections for the two navigation actions available from the profile screen. Each
 * action wraps its single argument in a Bundle under a fixed key.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The private constructor means directions can only be obtained through the companion functions.
 */
class ProfileFragmentDirections private constructor() {
    private data class ActionProfileFragmentToLogin(
        val loginContext: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_profileFragment_to_login

        /**
         * The getter builds a new Bundle on each access. The key must match the argument name the
         * destination reads.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("loginContext", loginContext)
            }
        }
    }

    private data class ActionProfileFragmentToRegistration(
        val welcomePopUpDestinationId: Int
    ) : NavDirections {
        override val actionId: Int = R.id.action_profileFragment_to_registration

        override val arguments: Bundle get() {
            return Bundle().apply {
                putInt("welcomePopUpDestinationId", welcomePopUpDestinationId)
            }
        }
    }

    companion object {
        fun actionProfileFragmentToLogin(loginContext: String): NavDirections {
            return ActionProfileFragmentToLogin(loginContext)
        }

        fun actionProfileFragmentToRegistration(welcomePopUpDestinationId: Int): NavDirections {
            return ActionProfileFragmentToRegistration(welcomePopUpDestinationId)
        }
    }
}
