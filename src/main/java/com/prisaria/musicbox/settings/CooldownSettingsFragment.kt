/*
 * Edits how long the musicbox cooldown lasts, using a seek bar measured in whole minutes. The
 * value read from and written to MusicboxConnection is in seconds. The displayed value is that
 * many minutes minus five, as seek bar progress. Moving the bar only updates the label. The save
 * button converts the progress back to seconds and sends it. The screen closes on success or shows
 * an error dialog on failure.
 */
package com.prisaria.musicbox.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.navigation.fragment.findNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentCooldownSettingsBinding
import com.prisaria.musicbox.models.AlertDialogHelper

class CooldownSettingsFragment : BaseBindingFragment<FragmentCooldownSettingsBinding>() {
    /**
     * Taken from the host activity on each access, so the fragment must be attached to a
     * ConnectedActivity.
     */
    val musicboxConnection : MusicboxConnection
        get() = (activity as ConnectedActivity).musicboxConnection

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCooldownSettingsBinding.inflate(inflater, container, false)

        val navController = findNavController()

        // Same up-navigation setup as the other settings screens: the graph sets the top level,
        // and unhandled up presses are not consumed.
        val appBarConfiguration = AppBarConfiguration
            .Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.titleTextView.text = getString(R.string.settings_cooldown_length_title)

        // The cooldown length is stored in seconds; seek bar progress 0 stands for five minutes
        val minutes = musicboxConnection.snapshot.cooldownLength / 60
        // Integer division drops leftover seconds. For example, 630 s gives 10 minutes, which
        // becomes progress 5.
        binding.seekBar.progress = minutes - 5
        // The plural resource picks the word form from the minute count, which is also inserted as
        // the number.
        binding.cooldownLengthTextView.text = resources.getQuantityString(R.plurals.minutes, minutes, minutes)

        binding.seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Gives the label the same +5 offset as onViewCreated and the save handler, so all
                // three must change together.
                val mins = progress + 5
                binding.cooldownLengthTextView.text = resources.getQuantityString(R.plurals.minutes, mins, mins)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Nothing is sent until save is pressed, so dragging the bar never changes the device by
        // itself.
        binding.toolbar.saveButton.setOnClickListener {
            val mins = binding.seekBar.progress + 5
            // Converts minutes back to seconds. For example, progress 5 gives 10 minutes, so 600
            // is sent.
            musicboxConnection.updateCooldownLength(mins * 60) { _, error ->
                activity?.runOnUiThread {
                    // The callback is moved to the UI thread. A failure keeps the screen open with
                    // the user's value, and success navigates back.
                    if (error != null) {
                        AlertDialogHelper.showCantChangeSettingDialog(activity as Context?)
                    }
                    else {
                        this.findNavController().navigateUp()
                    }
                }
            }
        }
    }
}
