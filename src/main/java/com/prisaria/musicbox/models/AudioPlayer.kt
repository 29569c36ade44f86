/*
 * Plays playlist entries through Android's MediaPlayer for Audius streams and local MediaStore
 * audio, or through the Spotify App Remote, and reports position, completion and errors to a
 * delegate. A play call stores the entry, clears the pause and stop intent flags, dispatches by
 * source type and wraps the completion so that success starts a 10 ms position-polling timer. On
 * the MediaPlayer path, onPrepared applies any pending seek, starts playback and invokes the
 * stored completion. On the Spotify path, subscribed player-state events use
 * spotifyTrackWasStarted and the pause/stop flags to tell a finished track from a requested pause.
 * A receiver for Spotify's playback-state broadcast reports an error when Spotify stops before the
 * track was seen running.
 */
package com.prisaria.musicbox.models

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.prisaria.audiusAPI.AudiusController
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.interfaces.AudioPlayerDelegate
import com.prisaria.musicbox.services.SpotifyController
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.spotify.protocol.client.CallResult
import com.spotify.protocol.client.Subscription
import com.spotify.protocol.types.PlayerState
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * The single instance is reachable only through shared, and it serves as its own Spotify and
 * MediaPlayer callback target.
 */
class AudioPlayer private constructor(): Subscription.EventCallback<PlayerState>, CallResult.ResultCallback<PlayerState>,
    Subscription.LifecycleCallback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Only PLAYBACK_STATE_CHANGED is registered in this class.
     */
    object BroadcastTypes {
        const val SPOTIFY_PACKAGE = "com.spotify.music"
        const val METADATA_CHANGED = SPOTIFY_PACKAGE + ".metadatachanged"
        const val PLAYBACK_STATE_CHANGED = SPOTIFY_PACKAGE + ".playbackstatechanged"
        const val QUEUE_CHANGED = SPOTIFY_PACKAGE + ".queuechanged"
    }

    var playingEntry: PlaylistEntry? = null
    var delegate: AudioPlayerDelegate? = null
    /**
     * Seconds, derived from milliseconds, e.g. 83500 ms gives 83.5.
     */
    var playingTimeGone = 0.00
    /**
     * Becomes true only once Spotify reports a position and duration above zero while not paused;
     * stop() and end detection reset it.
     */
    var spotifyTrackWasStarted = false

    /**
     * Both flags let onEvent tell an intentional pause or stop from Spotify pausing at track end;
     * each play resets them.
     */
    private var applicationOrUserWantsToPause = false
    private var applicationOrUserWantsToStop = false
    /**
     * Seconds; consumed once, either in onPrepared or by the delayed Spotify seek, then set back
     * to null.
     */
    var mediaPlayerWantsToSeekToPosition: Long? = null

    private var spotifyAppRemote: SpotifyAppRemote? = null
    /**
     * Kept so asynchronous callbacks (onPrepared, Spotify's play result) can report; each play
     * overwrites it.
     */
    private var playCompletion: ((success: Boolean, error: Error?) -> Unit)? = null

    private val context = Musicbox.appContext

    /**
     * One player reused for every track and reset before each new data source.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * Null means no timer is running; startPositionTimer relies on this to avoid a second timer.
     */
    private var timer: Timer? = null

    companion object {
        /**
         * Runs when the companion is initialized, before shared is built; a load failure is logged
         * and rethrown.
         */
        init {
            try {
                System.loadLibrary("c++_shared")
            } catch (e: Exception) {
                Log.e("mubo", "Could not load library due to: " + Log.getStackTraceString(e))
                throw e
            }
        }

        var shared: AudioPlayer = AudioPlayer()
    }

    init {
        // The completion listener is attached later in onPrepared.
        mediaPlayer.setOnPreparedListener(this)

        val receiver = object : BroadcastReceiver() {

            // A broadcast with playing=false before Spotify was seen playing means the track never
            // started, so it is reported as a playback error; it is ignored without a delegate or
            // for non-Spotify entries.
            override fun onReceive(context: Context, intent: Intent) {
                val playing = intent.getBooleanExtra("playing", false)
                if (delegate != null && playingEntry != null && (playingEntry!!.source.type == MediaItemSourceType.Spotify)) {
                    if (!playing && !spotifyTrackWasStarted) {
                        delegate!!.audioPlayerPlaybackErrorOccured(this@AudioPlayer, playingEntry!!)
                    }
                }

            }
        }
        val filter = IntentFilter(BroadcastTypes.PLAYBACK_STATE_CHANGED)
        // From API 33 the export flag is passed explicitly; exported is needed to receive
        // broadcasts sent by the Spotify app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * A forced change stops the current playback first; other reasons just replace the entry.
     * playingPosition is in seconds.
     */
    fun play(playlistEntry: PlaylistEntry, reason: PlayingEntryChangedReason, playingPosition: Long? = null, completion: (success: Boolean, error: Error?) -> Unit) {

        if (reason == PlayingEntryChangedReason.forced) {
            stop()
        }

        playingEntry = playlistEntry
        play(playingPosition, completion)
    }


    /**
     * With no entry it returns without calling completion.
     */
    private fun play(playingPosition: Long? = null, completion: (success: Boolean, error: Error?) -> Unit) {
        var player = this
        if (playingEntry == null) return

        applicationOrUserWantsToStop = false
        applicationOrUserWantsToPause = false
        // The timer starts only on success; a second start is a no-op while one runs.
        val playCompletionWrapper: (success: Boolean, error: Error?) -> Unit = fun(success: Boolean, error: Error?) {
            if (success) {
                player.startPositionTimer()
            }
            completion(success, error)
        }

        mediaPlayerWantsToSeekToPosition = playingPosition

        // Other source types fail with "source not supported".
        when (playingEntry!!.source.type) {
            MediaItemSourceType.Spotify -> playWithSpotifyPlayer(playCompletionWrapper)
            MediaItemSourceType.Audius -> playWithMediaPlayer(playCompletionWrapper)
            MediaItemSourceType.LocalAndroid -> playWithMediaPlayer(playCompletionWrapper)
            else -> playCompletionWrapper(false, Error("source not supported"))
        }
    }

    private fun playWithMediaPlayer(completion: (success: Boolean, error: Error?) -> Unit) {

        // An Audius item streams from its track id; otherwise the entry id must be a decimal
        // integer MediaStore id, e.g. "42" becomes the external audio URI ending in /42.
        val audioUri = if (playingEntry!!.mediaItem.source.type == MediaItemSourceType.Audius) {
            val audius = AudiusController.shared.audius!!
            val mediaItemSource = playingEntry!!.mediaItem.source as MediaItemSourceAudius
            Uri.parse(audius.streamingURL(id = mediaItemSource.trackId))
        } else {
            val id = Integer.parseInt(playingEntry!!.id)
            ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toLong()
            )
        }

        try {
            // Stored before prepareAsync so onPrepared can report success.
            playCompletion = completion
            // Returns the player to idle so setDataSource is allowed after earlier playback.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(context, audioUri!!)
            // Success is reported from onPrepared, not here.
            mediaPlayer.prepareAsync()

        } catch (e: IOException) {
            e.printStackTrace()
            completion(false, Error(e.message))

        }
    }

    /**
     * Subscribes to player state once, on first use of the remote; if the controller has no remote
     * yet it stays null, the call fails with completion(false, null) and the next call tries
     * again.
     */
    private fun playWithSpotifyPlayer(completion: (success: Boolean, error: Error?) -> Unit) {
        Log.e("mubo", "playWithSpotifyPlayer: ${playingEntry!!.title}")
        if (spotifyAppRemote == null) {
            spotifyAppRemote = SpotifyController.shared.spotifyAppRemote.apply {
                this?.playerApi?.subscribeToPlayerState()
                    ?.setEventCallback(this@AudioPlayer)
                    ?.setLifecycleCallback(this@AudioPlayer)
            }
        }
        spotifyAppRemote?.let { appRemote ->
            playCompletion = completion
            val uri = (playingEntry!!.source as MediaItemSourceSpotify).uri.toString()

            appRemote.playerApi.play(uri)
                .setResultCallback {

                    // Report an error if Spotify has no track loaded two seconds after starting playback
                    val timer1 = Timer()
                    timer1.schedule(object : TimerTask() {
                        override fun run() {
                            // Runs once after 2000 ms; the timer is cancelled after this single
                            // check.
                            val stateCall: CallResult<PlayerState> = appRemote.playerApi.playerState

                            stateCall.setResultCallback {
                                if (it.track == null) {
                                    delegate!!.audioPlayerPlaybackErrorOccured(this@AudioPlayer, playingEntry ?: return@setResultCallback)
                                }
                            }

                            timer1.cancel()
                        }
                        },2000)

                    // Seeks 200 ms after the play result, converting seconds to milliseconds, e.g.
                    // 90 becomes 90000.
                    mediaPlayerWantsToSeekToPosition?.let {
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                spotifyAppRemote!!.playerApi.seekTo(it * 1000)
                                mediaPlayerWantsToSeekToPosition = null
                            }
                        },200)

                    }
                    // Success means Spotify accepted the request, not that a track is loaded; the
                    // 2-second check reports that case through the delegate.
                    playCompletion?.invoke(true, null)
                }
                .setErrorCallback { error ->
                    playCompletion?.invoke(false, Error(error.message))
                }
        } ?: run {
            completion(false, null)
        }
    }

    /**
     * Needs a non-null playingEntry. The flag is set first so onEvent does not read the resulting
     * paused state as the track ending.
     */
    fun pause() {
        applicationOrUserWantsToPause = true

        when (playingEntry!!.source.type) {
            MediaItemSourceType.Spotify -> pauseSpotify()
            MediaItemSourceType.Audius -> pauseMediaPlayer()
            MediaItemSourceType.LocalAndroid -> pauseMediaPlayer()
            else -> {}
        }
    }

    private fun pauseMediaPlayer() {
        mediaPlayer.pause()
    }
    private fun pauseSpotify() {
        spotifyAppRemote?.let {
            it.playerApi?.pause()
        }
    }

    /**
     * Returns, in input order, the entries judged unplayable: Google Play, Apple Music, local iOS
     * and Deezer entries are always included, others according to their check, and unlisted source
     * types never.
     */
    fun findNotPlayablePlaylistEntries(playlistEntries: List<PlaylistEntry>): List<PlaylistEntry> {
        val allTracks = mutableListOf<PlaylistEntry>()

        for (playlistEntry in playlistEntries) {
            val mediaItem = playlistEntry.mediaItem

            when (mediaItem.source.type) {

                MediaItemSourceType.AppleMusic -> {
                    if (!canPlayAppleMusicMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }
                MediaItemSourceType.Audius -> {
                    if (!canPlayAudiusMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }
                MediaItemSourceType.Deezer -> {
                    if (!canPlayDeezerMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }
                MediaItemSourceType.GooglePlay -> {
                    allTracks.add(playlistEntry)
                }
                MediaItemSourceType.LocalAndroid -> {
                    if (!canPlayLocalMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }
                MediaItemSourceType.LocaliOS -> {
                    if (!canPlayAppleMusicMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }
                MediaItemSourceType.Spotify -> {
                    if (!canPlaySpotifyMediaItem(mediaItem)) {
                        allTracks.add(playlistEntry)
                    }
                }

                else -> {}
            }
        }
        return allTracks
    }

    /**
     * Depends only on the account's streaming permission, not on the item.
     */
    private fun canPlaySpotifyMediaItem(mediaItem: MediaItem): Boolean {
        return SpotifyController.shared.userIsAllowedToStream()
    }

    private fun canPlayLocalMediaItem(mediaItem: MediaItem): Boolean {
        return MusicLibraryScanner.with(context).isMediaItemAvailable(mediaItem)
    }

    private  fun canPlayAppleMusicMediaItem(mediaItem: MediaItem): Boolean {
        return false
    }

    private  fun canPlayAudiusMediaItem(mediaItem: MediaItem): Boolean {
        return AudiusController.shared.isConnectedWithAudius()
    }

    private  fun canPlayDeezerMediaItem(mediaItem: MediaItem): Boolean {
        return false
    }
    /**
     * Shared by both stop paths: clears the entry and halts position polling.
     */
    private fun prepareStop() {
        playingEntry = null
        stopPositionTimer()
    }

    /**
     * A no-op when nothing is playing. For source types outside the three handled, the entry is
     * not cleared.
     */
    fun stop() {

        playingEntry ?: return

        spotifyTrackWasStarted = false

        when (playingEntry!!.source.type) {
            MediaItemSourceType.Spotify -> stopSpotifyPlayer()
            MediaItemSourceType.Audius -> stopMediaPlayer()
            MediaItemSourceType.LocalAndroid -> stopMediaPlayer()
            else -> {}
        }
    }

    /**
     * The stop flag keeps onEvent from reporting the resulting pause as a natural end; Spotify is
     * paused, not stopped.
     */
    private fun stopSpotifyPlayer() {
        applicationOrUserWantsToStop = true
        prepareStop()
        spotifyAppRemote?.let {
            it.playerApi?.pause()
        }
    }

    private fun stopMediaPlayer() {
        prepareStop()
        mediaPlayer.stop()
    }

    /**
     * Fires every 10 ms on the timer's thread, so delegate callbacks arrive off the main thread.
     */
    private fun startPositionTimer() {
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    notifyPositionChanged()
                }
            }, 10, 10);
        }
    }

    private fun stopPositionTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * MediaPlayer positions are converted from milliseconds, e.g. 2500 gives 2.5; Spotify
     * positions arrive later through onResult.
     */
    private fun notifyPositionChanged() {
        if (delegate != null && playingEntry != null) {
            var timeGone = 0.0

            when (playingEntry!!.source.type) {
                MediaItemSourceType.Spotify -> {
                    // Position is delivered asynchronously through onResult
                    spotifyAppRemote?.playerApi?.playerState?.setResultCallback(this)
                    return
                }
                MediaItemSourceType.Audius -> {
                    val position = mediaPlayer.currentPosition
                    timeGone = position.toDouble() / 1000.toDouble()
                }
                MediaItemSourceType.LocalAndroid -> {
                    val position = mediaPlayer.currentPosition
                    timeGone = position.toDouble() / 1000.toDouble()
                }
                else -> {}
            }

            // Other source types report 0.0.
            playingTimeGone = timeGone;

            delegate?.audioPlayerDidChangeCurrentPosition(this, timeGone);
        }

    }

    /**
     * Registered only after the first prepare.
     */
    override fun onCompletion(mp: MediaPlayer) {
        delegate?.audioPlayerDidFinishPlaying(this)
    }

    /**
     * Seconds to milliseconds, e.g. 30 becomes 30000; the seek is issued before start.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mediaPlayerWantsToSeekToPosition?.let {
            mediaPlayer.seekTo(it.toInt() * 1000)
            mediaPlayerWantsToSeekToPosition = null
        }
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener(this)
        playCompletion?.invoke(true, null)
    }

    override fun onStart() {
    }

    override fun onStop() {
        Log.e("mubo", "spotify on stop")
    }

    /**
     * A track counts as ended when it was seen running and is now paused without a requested
     * pause, unless a stop was requested. If Spotify plays a different unpaused track, the entry's
     * URI is requested again.
     */
    override fun onEvent(playerState: PlayerState) {
        playingEntry ?: return
        setTrackWasStarted(playerState)

        val uri = (playingEntry!!.source as MediaItemSourceSpotify).uri.toString()
        val isPaused = playerState.isPaused
        val hasEnded = spotifyTrackWasStarted && isPaused && !applicationOrUserWantsToPause
        val sameTrackID = playerState.track.uri == uri

        if (hasEnded && !applicationOrUserWantsToStop) {
            Log.e("mubo", "hasEnded: ${playingEntry!!.title}")
            playingEntry = null
            delegate?.audioPlayerDidFinishPlaying(this@AudioPlayer)
            spotifyTrackWasStarted = false
        } else if (!sameTrackID && !isPaused) {
            Log.e("mubo", "is playing wrong song: ${playerState.track.name}")
            spotifyAppRemote!!.playerApi.play(uri)
        }
    }

    /**
     * Receives the state requested by notifyPositionChanged; playbackPosition is in milliseconds.
     */
    override fun onResult(playerState: PlayerState) {
           val timeGone = playerState.playbackPosition.toDouble() / 1000.toDouble()
        delegate?.audioPlayerDidChangeCurrentPosition(this, timeGone)
        playingTimeGone = timeGone
    }

    /**
     * Once true, it stays so until stop() or end detection resets it.
     */
    private fun setTrackWasStarted(playerState: PlayerState) {
        val playTime = playerState.playbackPosition
        val trackDuration = playerState.track.duration
        val isPaused = playerState.isPaused

        if (!spotifyTrackWasStarted && playTime > 0 && trackDuration > 0 && !isPaused) {
            spotifyTrackWasStarted = true
        }
    }
}
