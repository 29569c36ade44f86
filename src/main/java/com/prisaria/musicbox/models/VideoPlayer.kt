/*
 * Plays a playlist entry through an embedded YouTube player and reports progress, the end of
 * playback and the outcome of each start request back to the caller. The public play stores the
 * entry, and a private dispatcher picks a player by source type: only YouTube sources are played,
 * and any other source completes with false. The YouTube player is fetched from the view once,
 * given a stripped-down UI and a listener, and then reused by later calls. The pending completion
 * waits in playCompletion until the player reports PLAYING or an error, and stop clears the entry
 * and pauses the player.
 */
package com.prisaria.musicbox.models

import android.content.Context

import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.MovableYouTubePlayerView
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.interfaces.VideoPlayerDelegate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

import java.util.Timer

class VideoPlayer {
    var context: Context?
    var playingEntry: PlaylistEntry? = null
    /**
     * Pending result of the latest start request. Each play overwrites it, an error invokes it,
     * and the first PLAYING state invokes it and then clears it.
     */
    var playCompletion: ((Boolean, Error?) -> Unit)? = null

    var timer: Timer? = null
    var delegate: VideoPlayerDelegate? = null
    var playingTimeGone: Double? = null

    /**
     * Latest duration reported by the player. It stays null until the first report, and until then
     * position updates pass 0.0 as the duration.
     */
    var currentVideoDuration: Float? = null

    /**
     * Set by the first ready callback and reused afterwards, so the view's UI and listener are
     * installed only once.
     */
    var youTubePlayer: YouTubePlayer? = null

    companion object {
        /**
         * Single shared instance, whose context is taken from Musicbox.appContext when it is
         * created.
         */
        val shared = VideoPlayer()
    }

    init {
        this.context = Musicbox.appContext
    }

    /**
     * A forced change stops the current entry first, so the old video is paused and its entry
     * cleared before the new one is stored. Any other reason replaces the entry without stopping.
     */
    fun play(playlistEntry: PlaylistEntry?, reason: PlayingEntryChangedReason, youTubePlayerView: MovableYouTubePlayerView, completion: (Boolean, Error?) -> Unit) {
        if (reason == PlayingEntryChangedReason.forced) {
            stop()
        }
        this.playingEntry = playlistEntry
        play(youTubePlayerView) { b, e ->
            completion(b, e)
        }
    }

    private fun play(youTubePlayerView: MovableYouTubePlayerView, completion: (Boolean, Error?) -> Unit) {
        // A null entry returns without calling completion, so the caller never gets a result for
        // that request.
        if (this.playingEntry == null) {
            return
        }
        when (this.playingEntry!!.source.type) {
            MediaItemSourceType.YouTube -> {
                playWithYouTubePlayer(youTubePlayerView) { b, e ->
                    completion(b, e)
                }
            }
            else -> {
                // Sources other than YouTube are reported as failed, with no error object.
                completion(false, null)
            }
        }
    }

    private fun playWithYouTubePlayer(
        youTubePlayerView: MovableYouTubePlayerView,
        completion: (Boolean, Error?) -> Unit
    ) {
        // Stored before loading because the listener outlives this call and reports the result for
        // whichever request is latest.
        this.playCompletion = completion

        // The first call waits for the view to hand over its player, while later calls only load
        // the new video id into the existing player.
        if (this.youTubePlayer == null) {
            youTubePlayerView.getYouTubePlayerWhenReady(
                object : YouTubePlayerCallback {
                    override fun onYouTubePlayer(player: YouTubePlayer) {
                        // Stops a second ready callback from installing another UI and listener.
                        if (this@VideoPlayer.youTubePlayer != null) {
                            return
                        }
                        this@VideoPlayer.youTubePlayer = player
                        // Hides every control except the fullscreen button, then installs the
                        // controller's root view as the view's custom UI.
                        val customPlayerUi = youTubePlayerView.getPlayerUiController(player).apply {
                            showCurrentTime(false)
                            showDuration(false)
                            showMenuButton(false)
                            showPlayPauseButton(false)
                            showSeekBar(false)
                            showVideoTitle(false)
                            showYouTubeButton(false)
                            showCustomAction1(false)
                            showCustomAction2(false)
                            showFullscreenButton(true)
                        }.rootView
                        youTubePlayerView.setCustomPlayerUi(customPlayerUi)

                        player.addListener(
                            object : YouTubePlayerListener {
                                override fun onApiChange(youTubePlayer: YouTubePlayer) {
                                }

                                override fun onCurrentSecond(
                                    youTubePlayer: YouTubePlayer,
                                    second: Float
                                ) {
                                    // Forwards each progress tick with the position and the known
                                    // duration. The delegate must be set before playback starts,
                                    // because the !! throws on null.
                                    this@VideoPlayer.delegate!!.videoPlayerDidChangeCurrentPosition(
                                        this@VideoPlayer,
                                        second.toDouble(),
                                        this@VideoPlayer.currentVideoDuration?.toDouble() ?: 0.0
                                    )
                                }

                                override fun onError(
                                    youTubePlayer: YouTubePlayer,
                                    error: PlayerConstants.PlayerError
                                ) {
                                    // Reports failure using the library's error name as the
                                    // message. The completion is not cleared here, so a later
                                    // PLAYING state would invoke it again.
                                    this@VideoPlayer.playCompletion?.invoke(false,
                                        Error(error.name)
                                    )
                                }

                                override fun onPlaybackQualityChange(
                                    youTubePlayer: YouTubePlayer,
                                    playbackQuality: PlayerConstants.PlaybackQuality
                                ) {
                                }

                                override fun onPlaybackRateChange(
                                    youTubePlayer: YouTubePlayer,
                                    playbackRate: PlayerConstants.PlaybackRate
                                ) {

                                }

                                override fun onReady(youTubePlayer: YouTubePlayer) {
                                }

                                override fun onStateChange(
                                    youTubePlayer: YouTubePlayer,
                                    state: PlayerConstants.PlayerState
                                ) {
                                    when (state) {
                                        // The end of a video goes to the delegate, not to the
                                        // completion.
                                        PlayerConstants.PlayerState.ENDED -> {
                                            this@VideoPlayer.delegate?.videoPlayerDidFinishPlaying(this@VideoPlayer)
                                        }
                                        PlayerConstants.PlayerState.PLAYING -> {
                                            // The first PLAYING state confirms the request.
                                            // Clearing the completion afterwards means later
                                            // PLAYING states, such as after a pause and resume,
                                            // call nothing.
                                            this@VideoPlayer.playCompletion?.invoke(
                                                true,
                                                null
                                            )
                                            this@VideoPlayer.playCompletion = null
                                        }
                                        else -> {
                                            // Do nothing
                                        }
                                    }
                                }

                                override fun onVideoDuration(
                                    youTubePlayer: YouTubePlayer,
                                    duration: Float
                                ) {
                                    this@VideoPlayer.currentVideoDuration = duration
                                }

                                override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

                                }

                                override fun onVideoLoadedFraction(
                                    youTubePlayer: YouTubePlayer,
                                    loadedFraction: Float
                                ) {
                                }

                            }
                        )
                        // Loads the entry that is current when the callback fires, starting at 0
                        // seconds. If stop cleared the entry in the meantime, nothing is loaded.
                        this@VideoPlayer.playingEntry?.let {
                            player.loadVideo(it.id, 0F)
                        }
                    }
                }
            )
        } else {
            // The entry is non-null here, because this path is reached only after play's null
            // check.
            this.youTubePlayer!!.loadVideo(this.playingEntry!!.id, 0F)
        }
    }

    private fun stopPositionTimer() {
        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer = null
        }
    }

    /**
     * Clearing the entry makes later stop calls return early until a new play sets another entry.
     */
    private fun prepareStop() {
        this.playingEntry = null
        stopPositionTimer()
    }

    fun stop() {
        if (this.playingEntry == null) {
            return
        }
        when (this.playingEntry!!.source.type) {
            MediaItemSourceType.YouTube -> {
                stopYouTubePlayer()
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun stopYouTubePlayer() {
        prepareStop()
        // Pauses instead of releasing the player, so the same instance is reused by the next play.
        this.youTubePlayer?.pause()
    }

}
