/*
 * Builds the navigation actions that leave the login screen. The companion factory returns either
 * a private data class that packs one integer argument into a Bundle, or an argument-free action
 * for the forgot-password screen.
 */
package com.prisaria.musicbox

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class LoginFragmentDirections private constructor() {
  private data class ActionLoginToRegistration(
    val welcomePopUpDestinationId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_login_to_registration

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key string must match the name the registration destination reads back. Because this
        // is a getter, each read of arguments builds and returns a new Bundle.
        result.putInt("welcomePopUpDestinationId", this.welcomePopUpDestinationId)
        return result
      }
  }

  companion object {
    fun actionLoginToRegistration(welcomePopUpDestinationId: Int): NavDirections =
        ActionLoginToRegistration(welcomePopUpDestinationId)

    fun actionLoginToForgotPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_login_to_forgotPasswordFragment)
  }
}
