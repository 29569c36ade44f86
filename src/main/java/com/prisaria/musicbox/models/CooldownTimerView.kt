/*
 * Moves itself horizontally to show how far the playing entry has got while cooldown is enabled.
 * startUpdates schedules a timer task every 100 ms that switches to the UI thread to set x.
 * stopUpdates cancels the timer and clears the field, so a later start creates a new one.
 */
package com.prisaria.musicbox.models

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.prisaria.muboClientKit.models.MusicboxConnection
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class CooldownTimerView : View {

    private lateinit var musicboxConnection: MusicboxConnection

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val screenWidth: Float get() = context.resources.displayMetrics.widthPixels.toFloat()

    private var timer: Timer? = null

    fun startUpdates(activity: Activity, musicboxConnection: MusicboxConnection) {
        if (musicboxConnection.snapshot.cooldownEnabled) {
            this.musicboxConnection = musicboxConnection
            // A second start while the timer is running keeps the existing timer, so updates are
            // not doubled.
            if (timer == null) {
                timer = Timer()

                timer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        activity.runOnUiThread {
                            // Example: on a 1080 px wide screen, progress 0.25 puts the left edge
                            // at 270 px.
                            this@CooldownTimerView.x =
                                screenWidth * cooldownPercentageProgress.toFloat()
                        }

                    }
                }, 0, 100)
            }
        }
    }

    fun stopUpdates() {
        timer?.cancel()
        this.timer = null
    }

    private val cooldownPercentageProgress: Double
        get() {
            musicboxConnection.snapshot.playingEntryStartTime?.let { startedAt ->
                musicboxConnection.snapshot.playingEntry?.mediaItem?.let { mediaItem ->
                    val now =  Date()
                    // Playback on this device reads the player's own position. Otherwise the
                    // elapsed seconds come from the entry's start time, so 90 s into a 180 s item
                    // gives 0.5.
                    val timePassed = if (musicboxConnection.isCurrentDevicePlaying)
                        AudioPlayer.shared.playingTimeGone
                    else
                        (now.time - startedAt.time) / 1000.toDouble()
                    return timePassed / mediaItem.playbackDuration
                }
            }
            return 0.0
        }
}
