/*
 * Shows the cooldown hint and the remaining cooldown time, refreshing them once per second while
 * the fragment is started. onStart schedules an UpdateTask on a new Timer, and onStop cancels it.
 * Each tick switches to the UI thread and reads the current snapshot from
 * model.musicboxConnection. It sets the hint from the cooldown mode, then shows or hides the time
 * text according to whether cooldown is enabled. Nothing is updated while the connection value is
 * null.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.musicbox.databinding.ActivityCooldownInfoBinding
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class CooldownInfoFragment : ModalAnimatedMusicboxConnectionFragment<ActivityCooldownInfoBinding>() {
    /**
     * lateinit, so onStop depends on onStart having already created the timer.
     */
    private lateinit var timer: Timer
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = ActivityCooldownInfoBinding.inflate(inflater, container, false)
        val navController = findNavController()
        with (binding) {
            toolbar.doneButton.setOnClickListener {
                navController.navigateUp()
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A new Timer is needed on each start because a cancelled java.util.Timer cannot schedule
        // tasks again.
        timer = Timer()
        // First run immediately, then every 1000 ms.
        timer.schedule(UpdateTask(), 0, 1000)
    }

    override fun onStop() {
        super.onStop()
        timer.cancel()
    }

    /**
     * Left empty; the view is refreshed by UpdateTask instead.
     */
    override fun updateUI() { }

    private inner class UpdateTask : TimerTask() {
        override fun run() {
            this@CooldownInfoFragment.let { fragment ->
                connectedActivity.runOnUiThread {
                    fragment.model.musicboxConnection.value?.let {
                        with (fragment.binding) {
                            // The when covers both CooldownMode values and so needs no else
                            // branch.
                            cooldownHint.text = when (it.snapshot.cooldownMode) {
                                CooldownMode.GainNewVotesAndResetSongVotes -> getString(R.string.cooldown_info_label_text_gain_new_votes_and_reset_song_votes)
                                CooldownMode.GainNewVotes -> getString(R.string.cooldown_info_label_text_gain_new_votes)
                            }
                            with (cooldownInfoTextView) {
                                // When cooldown is disabled the view is hidden and its old text is
                                // left as it was.
                                isVisible = it.snapshot.cooldownEnabled
                                if (it.snapshot.cooldownEnabled) {
                                    val cooldownStartTime = it.snapshot.cooldownStartTime
                                    text = if (cooldownStartTime != null) {
                                        // The remaining time is the cooldown length minus the
                                        // elapsed milliseconds divided by 1000. For example, a
                                        // length of 300 with 90 seconds elapsed gives 210.
                                        val remainingCooldown = it.snapshot.cooldownLength - (Date().time - cooldownStartTime.time)/1000f
                                        if (remainingCooldown >= 60f) {
                                            // Integer division plus one. For example, 210 gives
                                            // 210/60 + 1 = 4, and exactly 60 gives 2.
                                            val minutes = (remainingCooldown.toInt() / 60) + 1
                                            fragment.getString(R.string.cooldown_time_label_text_minutes, minutes)
                                        } else if (remainingCooldown >= 0f) {
                                            // Between 0 and 60, the float value itself is passed
                                            // to the seconds string.
                                            fragment.getString(R.string.cooldown_time_label_text_seconds, remainingCooldown)
                                        } else {
                                            // A negative value means the cooldown has already
                                            // elapsed.
                                            fragment.getString(R.string.cooldown_time_label_text_now)
                                        }
                                    } else {
                                        // No start time means cooldown is enabled but not
                                        // currently counting down.
                                        fragment.getString(R.string.cooldown_time_label_text_not_running)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
