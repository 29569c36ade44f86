/*
 * Shows the Hue settings list from R.xml.hue_preferences: a switch that reads and writes
 * HueController.shared.isHueEnabled, and an entry that opens SelectRoomsActivity and whose summary
 * names the chosen rooms. The state lives in HueController. The parent screen pushes bridge state
 * in through setEnabled and updateView. Both calls need onCreatePreferences to have run first,
 * since they use the lateinit fields.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceFragmentCompat
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.SelectRoomsActivity
import com.prisaria.musicbox.hue.HueHelper
import com.prisaria.musicbox.preferences.Preference
import com.prisaria.musicbox.preferences.SwitchPreference
import com.prisaria.musicbox.services.HueController

class HuePreferenceFragment : PreferenceFragmentCompat() {

    private lateinit var activateHuePreference: SwitchPreference
    private lateinit var selectRoomsPreference: Preference

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.blackGray))
        return view
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.hue_preferences)

        // The !! makes a key missing from the XML fail here with a NullPointerException rather
        // than on first use.
        activateHuePreference = findPreference("pref_activateHue")!!
        activateHuePreference.isChecked = HueController.shared.isHueEnabled
        activateHuePreference.onPreferenceChangeListener = SwitchPreferenceChangeListener()

        selectRoomsPreference = findPreference("pref_selectRooms")!!
        selectRoomsPreference.onPreferenceClickListener = androidx.preference.Preference.OnPreferenceClickListener {
            val intent = Intent(activity, SelectRoomsActivity::class.java)
            this.startActivity(intent)
            return@OnPreferenceClickListener false
        }
    }

    fun setEnabled(enabled: Boolean) {
        // Only the switch is unchecked; HueController.isHueEnabled keeps its value. Disabling the
        // screen greys out every preference on it.
        if (!enabled) activateHuePreference.isChecked = false
        preferenceScreen.isEnabled = enabled
    }

    fun updateView() {
        activateHuePreference.isChecked = HueController.shared.isHueEnabled

        // Example: ids of size 2 give "2 Räume ausgewählt". One id shows that group's name, or no
        // summary if HueHelper finds no group. An empty list shows the no-rooms text.
        val selectedRooms = HueController.shared.selectedRoomIds
        if (selectedRooms.isNotEmpty()) {
            if (selectedRooms.size > 1) {
                selectRoomsPreference.summary = "${selectedRooms.size} Räume ausgewählt"
            } else {
                val group = HueHelper.groupForId(selectedRooms[0])
                selectRoomsPreference.summary = group?.name
            }
        } else {
            selectRoomsPreference.summary = "Keine Räume ausgewählt"
        }
    }

    private inner class SwitchPreferenceChangeListener : androidx.preference.Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: androidx.preference.Preference, newValue: Any): Boolean {
            val checked = newValue as Boolean

            if (preference.key == "pref_activateHue") {
                HueController.shared.isHueEnabled = checked
                val pref = preference as SwitchPreference
                pref.isChecked = checked
            }
            // Returning false stops the framework from applying the value itself, so the switch
            // changes only through the assignment above, after HueController has been updated.
            return false
        }
    }
}
