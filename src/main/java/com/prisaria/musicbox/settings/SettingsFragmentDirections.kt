/*
 * Builds the NavDirections for each navigation action out of the settings screen, which callers
 * hand to a NavController. Actions without arguments wrap only their action id in
 * ActionOnlyNavDirections. The two actions that carry arguments use private data classes, which
 * build a fresh Bundle on each read. That Bundle uses the keys the destination reads back;
 * ShowBigScreenFragmentArgs.fromBundle, for example, expects "musicboxID".
 */
package com.prisaria.musicbox.settings

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.prisaria.musicbox.R

/**
 * The constructor is private, so the class is never instantiated and is used only through its
 * companion factories.
 */
public class SettingsFragmentDirections private constructor() {
  /**
   * Being a data class, two directions built with the same ID are equal.
   */
  private data class ActionSettingsFragmentToShowBigScreenFragment(
    public val musicboxID: String,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_settingsFragment_to_showBigScreenFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // This key must match the one ShowBigScreenFragmentArgs.fromBundle reads. If only one side
        // were renamed, fromBundle would throw because the argument is missing.
        result.putString("musicboxID", this.musicboxID)
        return result
      }
  }

  private data class ActionSettingsFragmentToShowMagicLinkFragment(
    public val musicboxID: String,
    public val musicboxName: String,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_settingsFragment_to_showMagicLinkFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("musicboxID", this.musicboxID)
        // Both values are stored under their own keys, and the magic link destination reads them
        // back by these names.
        result.putString("musicboxName", this.musicboxName)
        return result
      }
  }

  public companion object {
    public fun actionSettingsFragmentToArtworkSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_artworkSelectionFragment)

    public fun actionSettingsFragmentToQrCodeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_qrCodeFragment)

    public fun actionSettingsFragmentToHueSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_hueSettingsFragment)

    public fun actionSettingsFragmentToRequestNewPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_requestNewPasswordFragment)

    public fun actionSettingsFragmentToSpotifySettingsNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_spotify_settings_nav_graph)

    public fun actionSettingsFragmentToYoutubeSettingsNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_youtube_settings_nav_graph)

    /**
     * For example, passing "42" yields directions with the big screen action id whose arguments
     * bundle maps musicboxID to "42".
     */
    public fun actionSettingsFragmentToShowBigScreenFragment(musicboxID: String): NavDirections =
        ActionSettingsFragmentToShowBigScreenFragment(musicboxID)

    public fun actionSettingsFragmentToAppleMusicSettingsNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_apple_music_settings_nav_graph)

    /**
     * Both strings are kept as given; nothing here checks them for emptiness.
     */
    public fun actionSettingsFragmentToShowMagicLinkFragment(musicboxID: String,
        musicboxName: String): NavDirections = ActionSettingsFragmentToShowMagicLinkFragment(musicboxID,
        musicboxName)

    public fun actionSettingsFragmentToCooldownSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_cooldownSettingsFragment)

    public fun actionSettingsFragmentToMultiSelectionPreferenceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_multiSelectionPreferenceFragment)
  }
}
