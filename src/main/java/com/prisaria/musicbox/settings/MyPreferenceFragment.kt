/*
 * Shows a settings screen for the connected musicbox and sends each change to it. Every preference
 * is filled in from the connection's current snapshot, and some entries open other screens through
 * the navigation controller. Edits are handled by three inner listener classes, one each for check
 * boxes, text fields and the list. Each listener calls the matching update method on the
 * connection and returns false, so the framework never stores the new value itself. The widget
 * only changes when the update callback reports no exception, and it is then set to the value that
 * callback returns.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.prisaria.muboClientKit.extensions.pop
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.enums.PreferenceKeys
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.AudioPlayer
import com.prisaria.musicbox.preferences.ArtworkSelectionPreference
import com.prisaria.musicbox.preferences.InfoPreference
import com.prisaria.musicbox.preferences.ListPreference
import com.prisaria.musicbox.preferences.MultiSelectionPreference
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import java.io.Serializable

/**
 * Builds the whole preference tree in onViewCreated rather than in onCreatePreferences, so every
 * lookup below runs only after the resource has been added.
 */
class MyPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Read fresh on each access and never cached, so snapshot values reflect the connection at the
     * moment of the call. The fragment must be attached to a ConnectedActivity. A null activity or
     * any other host type makes the cast throw.
     */
    val musicboxConnection: MusicboxConnection
        get() {
            return (activity as ConnectedActivity).musicboxConnection
        }

    /**
     * Keeps the default preference view and only restyles it with a solid background and
     * system-window fitting.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val prefView = super.onCreateView(inflater, container, savedInstanceState)
        prefView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.blackGray
            )
        )
        // Makes the view apply padding for system bars, so the list is not drawn under the status
        // or navigation bar.
        prefView.fitsSystemWindows = true
        return prefView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any findPreference call, because the tree is not built in
        // onCreatePreferences. Each lookup below uses !!, so a key missing from the XML throws a
        // NullPointerException here.
        addPreferencesFromResource(R.xml.preferences)
        val preferenceScreen = findPreference<PreferenceScreen>("pref_preferenceScreen")!!

        val musicboxRunningHint = findPreference<InfoPreference>("pref_runningHint")!!
        musicboxRunningHint.titleText = getString(R.string.settings_musicbox_running_hint)
        musicboxRunningHint.isSelectable = false
        // The running hint is only kept while the musicbox is started. In every other state it is
        // removed from the screen instead of being hidden.
        if (musicboxConnection.snapshot.state != MusicboxState.started) {
            preferenceScreen.removePreference(musicboxRunningHint)
        }

        val welcomeMessagePref = findPreference<EditTextPreference>(PreferenceKeys.WelcomeMessage.value)!!
        val welcomeMessage = musicboxConnection.snapshot.welcomeMessage
        // Null and empty messages both show the same placeholder summary, so only a non-empty
        // message appears as the summary.
        if (welcomeMessage != null) {
            if (welcomeMessage.isNotEmpty()) {
                welcomeMessagePref.summary = welcomeMessage
            } else {
                welcomeMessagePref.summary = getString(R.string.has_no_welcome_message)
            }
        } else {
            welcomeMessagePref.summary = getString(R.string.has_no_welcome_message)

        }
        // The editor text is the raw snapshot value, which may be null, while the summary shown
        // above may be the placeholder.
        welcomeMessagePref.text = musicboxConnection.snapshot.welcomeMessage
        welcomeMessagePref.onPreferenceChangeListener = EditTextPreferenceChangeListener()

        val namePref = findPreference<EditTextPreference>(PreferenceKeys.Name.value)!!
        namePref.summary = musicboxConnection.snapshot.name
        namePref.text = musicboxConnection.snapshot.name
        namePref.onPreferenceChangeListener = EditTextPreferenceChangeListener()

        val artworkPref = findPreference<ArtworkSelectionPreference>(PreferenceKeys.Artwork.value)!!
        // Only shows the current artwork. Choosing a new one happens on the screen this entry
        // opens, not through a change listener.
        artworkPref.setDrawable(ArtworkFinder.getDrawableForMusicboxArtwork(musicboxConnection.snapshot.artwork))
        // Returning false from a click listener reports the click as unhandled, so the framework's
        // default click handling still runs after navigation. Every navigation entry below follows
        // the same pattern.
        artworkPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_artworkSelectionFragment
            )
            false
        }

        val descrptionPref = findPreference<EditTextPreference>(PreferenceKeys.Description.value)!!
        val description = musicboxConnection.snapshot.descriptionText
        // Same null-or-empty rule as the welcome message: both cases show the placeholder text.
        if (description != null) {
            if (description.isNotEmpty()) {
                descrptionPref.summary = description
            } else {
                descrptionPref.summary = getString(R.string.has_no_description)
            }
        } else {
            descrptionPref.summary = getString(R.string.has_no_description)
        }

        descrptionPref.text = musicboxConnection.snapshot.descriptionText
        descrptionPref.onPreferenceChangeListener = EditTextPreferenceChangeListener()

        val cooldownEnabledPref = findPreference<CheckBoxPreference>(PreferenceKeys.CooldownEnabled.value)!!
        cooldownEnabledPref.isChecked = musicboxConnection.snapshot.cooldownEnabled
        cooldownEnabledPref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()
        // Cooldown settings can only be edited while the musicbox is not started. The check box
        // below and the length entry follow the same rule.
        cooldownEnabledPref.isEnabled = musicboxConnection.snapshot.state != MusicboxState.started

        val cooldownLengthPref = findPreference<Preference>(PreferenceKeys.CooldownLength.value)!!
        val cooldownLength = musicboxConnection.snapshot.cooldownLength
        // Integer division truncates to whole minutes, so 150 becomes 2 and 59 becomes 0. The
        // count is passed twice: once to pick the plural form and once as the format argument.
        val cooldownLengthMinutes = cooldownLength / 60
        cooldownLengthPref.summary = resources.getQuantityString(R.plurals.minutes, cooldownLengthMinutes, cooldownLengthMinutes)
        // Stores the raw value as the default. The length itself is edited on the cooldown screen,
        // which is reached through generated navigation directions.
        cooldownLengthPref.setDefaultValue(musicboxConnection.snapshot.cooldownLength)
        cooldownLengthPref.isEnabled = musicboxConnection.snapshot.state != MusicboxState.started
        cooldownLengthPref.setOnPreferenceClickListener {
            val action = SettingsFragmentDirections.actionSettingsFragmentToCooldownSettingsFragment()
            findNavController().navigate(action)
            false
        }

        val cooldownResetsVotesPref = findPreference<CheckBoxPreference>(PreferenceKeys.CooldownResetsVotesEnabled.value)!!
        // The box is ticked only for GainNewVotesAndResetSongVotes. Any other mode shows it
        // unticked, and the summary below describes whichever mode that represents.
        cooldownResetsVotesPref.isChecked = musicboxConnection.snapshot.cooldownMode == CooldownMode.GainNewVotesAndResetSongVotes
        cooldownResetsVotesPref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()
        cooldownResetsVotesPref.summary = if (cooldownResetsVotesPref.isChecked) {
            getString(R.string.cooldown_section_footer_title_mode_gain_new_votes_and_reset_song_votes)
        } else {
            getString(R.string.cooldown_section_footer_title_mode_gain_new_votes)
        }

        val connectionRangePref = findPreference<ListPreference>(PreferenceKeys.ConnectionRange.value)!!
        connectionRangePref.value = musicboxConnection.snapshot.connectionRange.toString()
        connectionRangePref.setDefaultValue(musicboxConnection.snapshot.connectionRange)
        connectionRangePref.onPreferenceChangeListener = ListPreferenceChangeListener()

        val pinPref = findPreference<EditTextPreference>(PreferenceKeys.Pin.value)!!
        pinPref.summary = musicboxConnection.snapshot.pin
        pinPref.text = musicboxConnection.snapshot.pin
        pinPref.onPreferenceChangeListener = EditTextPreferenceChangeListener()

        // The chat, public and ghost-mode boxes use the same checkbox listener. That listener
        // picks the matching update call by preference key.
        val chatEnabledPref = findPreference<CheckBoxPreference>(PreferenceKeys.ChatEnabled.value)!!
        chatEnabledPref.isChecked = musicboxConnection.snapshot.chatEnabled
        chatEnabledPref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()

        val isPublicPref = findPreference<CheckBoxPreference>(PreferenceKeys.IsPublic.value)!!
        isPublicPref.isChecked = musicboxConnection.snapshot.isPublic
        isPublicPref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()

        val ghostModePref = findPreference<CheckBoxPreference>(PreferenceKeys.IsGhostModeActive.value)!!
        ghostModePref.isChecked = musicboxConnection.snapshot.isGhostModeActive
        ghostModePref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()

        val allowsEntryAddingPref = findPreference<CheckBoxPreference>(PreferenceKeys.AllowsEntryAdding.value)!!
        allowsEntryAddingPref.isChecked = musicboxConnection.snapshot.allowsEntryAdding
        allowsEntryAddingPref.onPreferenceChangeListener = CheckBoxPreferenceChangeListener()
        // Entry adding can only be toggled while the musicbox is not started, like the cooldown
        // entries.
        allowsEntryAddingPref.isEnabled = musicboxConnection.snapshot.state != MusicboxState.started

        val allowedSourcesForEntryAddingPref = findPreference<MultiSelectionPreference>(PreferenceKeys.AllowedSourcesForEntryAdding.value)!!
        // Null and empty lists both show the "none" text. Otherwise each source's readable name is
        // joined with ", ", so two sources read as "A, B".
        allowedSourcesForEntryAddingPref.summary = if (!musicboxConnection.snapshot.allowedSourcesForEntryAdding.isNullOrEmpty()) {
            musicboxConnection.snapshot.allowedSourcesForEntryAdding!!.joinToString(", ") {
                it.readableName()
            }
        } else {
            getString(R.string.settings_allow_songs_from_none)
        }

        // The allowed sources are only summarised here. Changing them happens on the
        // multi-selection screen this entry opens.
        allowedSourcesForEntryAddingPref.setOnPreferenceClickListener {
            findNavController().navigate(R.id.action_settingsFragment_to_multiSelectionPreferenceFragment
            )
            false
        }

        val spotifySettingsPref = findPreference<Preference>(PreferenceKeys.SpotifySettings.value)!!
        spotifySettingsPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_spotify_settings_nav_graph
            )
            false
        }

        val youtubeSettingsPref =
            findPreference<Preference>(PreferenceKeys.YoutubeSettings.value)!!
        youtubeSettingsPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_youtube_settings_nav_graph
            )
            false
        }

        val appleMusicSettingsPref =
            findPreference<Preference>(PreferenceKeys.AppleMusicSettings.value)!!
        // Hidden from the list, so its click listener cannot be reached unless something makes the
        // entry visible.
        appleMusicSettingsPref.isVisible = false
        appleMusicSettingsPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_apple_music_settings_nav_graph
            )
            false
        }

        val hueSettingsPref = findPreference<Preference>(PreferenceKeys.HueSettings.value)!!
        hueSettingsPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_hueSettingsFragment
            )
            false
        }

        val qrCodePref = findPreference<Preference>(PreferenceKeys.QRCode.value)!!
        qrCodePref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_qrCodeFragment
            )
            false
        }

        val magicLinkPref = findPreference<Preference>(PreferenceKeys.MagicLink.value)!!
        magicLinkPref.setOnPreferenceClickListener {
            // Passes the musicbox id and descriptor name as navigation arguments. Both are read
            // from the snapshot when the entry is tapped, not when the screen is built.
            val action =
                SettingsFragmentDirections.actionSettingsFragmentToShowMagicLinkFragment(
                    musicboxConnection.snapshot.musicboxId,
                    musicboxConnection.snapshot.musicboxDescriptor.name
                )
            findNavController().navigate(
                action
            )
            false
        }

        val requestNewPasswordPref =
            findPreference<Preference>(PreferenceKeys.RequestNewPassword.value)!!
        requestNewPasswordPref.setOnPreferenceClickListener {
            findNavController().navigate(
                R.id.action_settingsFragment_to_requestNewPasswordFragment
            )
            false
        }

        val showBigScreenPref = findPreference<Preference>(PreferenceKeys.ShowBigScreen.value)!!
        showBigScreenPref.setOnPreferenceClickListener {
            val bundle = Bundle()
            // The destination receives the id in a bundle under the key "musicboxID". The cast
            // throws if the id's type is not Serializable.
            bundle.putSerializable("musicboxID", musicboxConnection.snapshot.musicboxId as Serializable)
            findNavController().navigate(
                R.id.action_settingsFragment_to_showBigScreenFragment, bundle
            )
            false
        }

        val infoPref = findPreference<Preference>(PreferenceKeys.Info.value)!!
        infoPref.setOnPreferenceClickListener {
            val inflater: LayoutInflater = layoutInflater
            val dialog = inflater.inflate(R.layout.info_dialog, null)
            // Shows a dialog built from an inflated custom layout. Its two callbacks each open a
            // URL from string resources with an ACTION_VIEW intent, one for the terms of use and
            // one for privacy. The last argument is passed as null.
            AlertDialogHelper.showInfoDialog(
                activity, dialog,
                getString(R.string.common_alert_title_info),
                "Name: Musicbox\nVersion: 1.8.7\nCode: 132",
                { _ ->
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.terms_of_use_url))))
                },
                { _ ->
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_url))))
                },
                null)
            false
        }

        val deleteAccountPref = findPreference<com.prisaria.musicbox.preferences.Preference>(PreferenceKeys.DeleteAccount.value)!!
        // Passes the colour resource id itself, not a resolved colour value.
        deleteAccountPref.titleColor = R.color.red
        deleteAccountPref.setOnPreferenceClickListener {
            // The dialog asks for a password, which is sent with deleteUser. On success, the
            // stored credentials and the last login are cleared before logout leaves the screen.
            // On failure, an error dialog is shown and the user stays here. Cancelling does
            // nothing.
            AlertDialogHelper.showDeleteAccountPasswordDialog(activity, object :
                AlertDialogHelper.OnTextEnteredListener {
                override fun textEntered(text: String) {
                    musicboxConnection.deleteUser(
                        text
                    ) { success, _ ->
                        run {
                            if (success) {
                                CredentialsDao.shared.deleteAccount()
                                LastMusicboxLoginStore.shared.clear()
                                logout()
                            } else {
                                AlertDialogHelper.showDialog(
                                    activity,
                                    getString(R.string.cant_delete_user_alert_title),
                                    getString(R.string.cant_delete_user_alert_message),
                                    null)
                            }
                        }
                    }
                }

                override fun canceled() {}

            })
            false
        }
    }

    /**
     * Stops playback first when this device is the one playing. The stop callback halts the shared
     * audio player, but the method does not wait for it and goes on to the start screen right
     * away.
     */
    fun logout() {
        if (musicboxConnection.isCurrentDevicePlaying) {
            musicboxConnection.stopMusicbox { _, _ ->
                run {
                    AudioPlayer.shared.stop()
                }
            }
        }

        val intent = Intent(requireActivity(), StartActivity::class.java)
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task, so the
        // start activity becomes the only one and back cannot return to the connected screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        requireActivity().pop(intent)
    }

    /**
     * Left empty because the preferences are added in onViewCreated instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    /**
     * Handles every check box on the screen by its key. Each branch sends the new state and, once
     * the callback arrives, sets the box on the UI thread to the returned value or shows an error
     * dialog. A key that matches no branch is ignored.
     */
    private inner class CheckBoxPreferenceChangeListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            val key = preference.key
            // Check box preferences always report a Boolean, so this cast holds for every
            // preference this listener is attached to.
            val isChecked = newValue as Boolean
            when (key) {
                PreferenceKeys.IsPublic.value -> {
                    musicboxConnection.updateIsPublic(
                        isChecked,
                    ) { isPublic, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as CheckBoxPreference).isChecked = isPublic
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.ChatEnabled.value -> {
                    musicboxConnection.updateChatEnabled(
                        isChecked,
                    ) { chatEnabled, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as CheckBoxPreference).isChecked = chatEnabled
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.CooldownEnabled.value -> {
                    musicboxConnection.updateCooldownEnabled(
                        isChecked,
                    ) { cooldownEnabled, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as CheckBoxPreference).isChecked = cooldownEnabled
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.CooldownResetsVotesEnabled.value -> {
                    // The check box maps onto two modes: ticked means
                    // GainNewVotesAndResetSongVotes and unticked means GainNewVotes.
                    val cooldownMode = if (isChecked) {
                        CooldownMode.GainNewVotesAndResetSongVotes
                    } else {
                        CooldownMode.GainNewVotes
                    }
                    musicboxConnection.updateCooldownMode(
                        cooldownMode,
                    ) { newCooldownMode, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                val cooldownResetsVotesPref = preference as CheckBoxPreference
                                // The callback's mode is expected to be non-null when there is no
                                // exception. The summary is then recomputed from the new state,
                                // because unlike the other boxes it describes the mode.
                                cooldownResetsVotesPref.isChecked = newCooldownMode!! == CooldownMode.GainNewVotesAndResetSongVotes
                                cooldownResetsVotesPref.summary = if (cooldownResetsVotesPref.isChecked) {
                                    getString(R.string.cooldown_section_footer_title_mode_gain_new_votes_and_reset_song_votes)
                                } else {
                                    getString(R.string.cooldown_section_footer_title_mode_gain_new_votes)
                                }
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.IsGhostModeActive.value -> {
                    musicboxConnection.updateIsGhostModeActive(
                        isChecked,
                    ) { isGhostModeActive, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as CheckBoxPreference).isChecked = isGhostModeActive
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.AllowsEntryAdding.value -> {
                    musicboxConnection.updateAllowsEntryAdding(
                        isChecked,
                    ) { allowEntryAdding, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as CheckBoxPreference).isChecked = allowEntryAdding
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
            }
            // The preference is updated in the callback with the value the musicbox confirmed.
            return false
        }
    }

    /**
     * Handles the name, description, PIN and welcome message fields. After a successful update,
     * both summary and editor text are set from the callback's value. A failure leaves the old
     * values and shows an error dialog.
     */
    private inner class EditTextPreferenceChangeListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            val key = preference.key
            when (key) {
                PreferenceKeys.Name.value -> {
                    // Text fields report their new value as a String, which this cast relies on.
                    val name = newValue as String
                    musicboxConnection.updateName(
                        name,
                    ) { aName, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                // Name and PIN use the returned value directly as the summary, so
                                // a null or empty result shows an empty summary rather than a
                                // placeholder.
                                preference.setSummary(aName)
                                (preference as EditTextPreference).text = aName
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.Description.value -> {
                    val description = newValue as String
                    musicboxConnection.updateDescription(
                        description
                    ) { desc, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                // A null or empty description switches the summary back to the
                                // placeholder. The editor text still receives the returned value,
                                // null included.
                                if (desc != null && desc.isNotEmpty()) {
                                    preference.setSummary(desc)
                                } else {
                                    preference.setSummary(getString(R.string.has_no_description))
                                }
                                (preference as EditTextPreference).text = desc
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.Pin.value -> {
                    val pin = newValue as String
                    musicboxConnection.updatePin(
                        pin,
                    ) { pn, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                preference.setSummary(pn)
                                (preference as EditTextPreference).text = pn
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
                PreferenceKeys.WelcomeMessage.value -> {
                    val welcomeMessage = newValue as String
                    // The lambda parameter shadows the outer welcomeMessage, so the summary and
                    // text below use the value from the callback, not the one typed.
                    musicboxConnection.updateWelcomeMessage(
                        welcomeMessage,
                    ) { welcomeMessage, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                // Same rule as the description: null or empty falls back to the
                                // placeholder summary.
                                if (welcomeMessage != null && welcomeMessage.isNotEmpty()) {
                                    preference.setSummary(welcomeMessage)
                                } else {
                                    preference.setSummary(getString(R.string.has_no_welcome_message))
                                }
                                (preference as EditTextPreference).text = welcomeMessage
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
            }
            // Returning false keeps the framework from storing the typed text. Summary and text
            // change only in the callback above.
            return false
        }
    }

    /**
     * Handles the connection range list only. The selected string is parsed to a Double before it
     * is sent, so a list value such as "25" goes out as 25.0.
     */
    private inner class ListPreferenceChangeListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            when (preference.key) {
                PreferenceKeys.ConnectionRange.value -> {
                    musicboxConnection.updateConnectionRange(
                        (newValue as String).toDouble(),
                    ) { newConnectionRange, exception ->
                        activity?.runOnUiThread {
                            if (exception == null) {
                                (preference as ListPreference).value = newConnectionRange!!.toString()
                                // Keeps the default in step with the applied range. The default is
                                // stored as a string here, unlike the initial setup, which passed
                                // the raw value.
                                preference.setDefaultValue(newConnectionRange.toString())
                            } else {
                                AlertDialogHelper.showCantChangeSettingDialog(activity)
                            }
                        }
                    }
                }
            }
            // As in the other listeners, false leaves the stored selection unchanged until the
            // callback sets it.
            return false
        }
    }

}
