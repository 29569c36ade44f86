/*
 * Builds the navigation action from registration to the welcome screen, putting the given id into
 * its arguments under popUpDestinationId; callers obtain it only through the companion factory,
 * typed as NavDirections.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.navigation.NavDirections

class RegistrationFragmentDirections private constructor() {
  private data class ActionRegistrationToWelcomeFragment(
    val popUpDestinationId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_registration_to_welcomeFragment

    /**
     * The getter builds a new Bundle on every access.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("popUpDestinationId", this.popUpDestinationId)
        return result
      }
  }

  companion object {
    fun actionRegistrationToWelcomeFragment(popUpDestinationId: Int): NavDirections =
        ActionRegistrationToWelcomeFragment(popUpDestinationId)
  }
}
