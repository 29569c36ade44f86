/*
 * Runs the player screen of a connected musicbox: the playing entry, or else the first playlist
 * entry, with its artwork, elapsed and remaining time, the cooldown countdown, start and pause
 * controls, and the playlist below. The shared model's connection LiveData drives everything. Each
 * emission stores the connection, builds the list adapter once, wires the buttons and then calls
 * updateCooldownInfo, updatePlayingInfo and updateUI, which does its view work on the UI thread
 * and ends by refreshing the playing info and the adapter. While another device plays, a
 * background Timer recomputes elapsed time from the snapshot and pushes it to
 * updateNowPlayingProgressView. onStop removes the observer and cancels that timer. The
 * context-menu callbacks turn list positions into entries.
 */
package com.prisaria.musicbox.tabbar_fragments.toplist

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.musicbox.AlertViewHelper
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.getTitleCoverTransformation
import com.prisaria.musicbox.Musicbox.Companion.appContext
import com.prisaria.musicbox.Musicbox.Companion.pxForDp
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentMusicboxToplistListBinding
import com.prisaria.musicbox.enums.ArtworkSize
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.models.MusicboxActionReactorsPipeline
import com.prisaria.musicbox.ui.components.AlertViewButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The host activity has to implement OnMediaItemInteractionListener, which onAttach enforces, and
 * has to be a ConnectedActivity, because the play/pause click casts to it.
 */
class PlayerFragment : MusicboxConnectionFragment<FragmentMusicboxToplistListBinding>(),
    AppBarLayout.OnOffsetChangedListener, Scrollable, ContextMenuSelectionDelegate {

    @SuppressLint("SimpleDateFormat")
    private fun getHourDateFormat(): SimpleDateFormat {
        val dateFormat = SimpleDateFormat("hh:mm:ss")
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat
    }

    // MARK: private properties
    private var mListener: OnMediaItemInteractionListener? = null
    /**
     * Holds the latest connection from the observer and is null until the first emission. The
     * timer thread reads it as well as the UI thread, and the update methods return early while it
     * is null.
     */
    var musicboxConnection: MusicboxConnection? = null
    /**
     * Created on the first emission only and kept after that. Later connections are not handed to
     * it; it only receives notifyDataChanged calls.
     */
    private var playerRecyclerViewAdapter: PlayerRecyclerViewAdapter? = null
    /**
     * Non-null exactly while the progress ticker is scheduled. startTimerIfNeeded relies on this
     * to avoid a second timer, so every cancel below also sets it back to null.
     */
    private var timer: Timer? = null
    /**
     * Durations are formatted as epoch-based Dates, and UTC keeps the device offset out of the
     * digits: 245 s shows 04:05. Hours are not shown, so 3725 s shows 02:05.
     */
    private var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("mm:ss").apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * Id of the last entry whose cover went to the reactors pipeline, so repeated cover loads for
     * that same entry are not handed on again.
     */
    private var reactorsEntryId: String? = null

    private fun getClientType(): ClientType {
        // Read from the hosting activity on every call instead of being cached in this fragment.
        return this.connectedActivity.clientType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        this.binding = FragmentMusicboxToplistListBinding.inflate(inflater, container, false)
        // The binding was inflated with attachToRoot false, because the fragment manager attaches
        // the returned root itself.
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // handle window insets
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.root) { v, windowInsets ->
            val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding follows the system bar inset; left, right and bottom keep their
            // layout values.
            v.setPadding(v.paddingLeft, systemBarInsets.top, v.paddingRight, v.paddingBottom)

            // Returning CONSUMED stops the insets from reaching child views, so they cannot add
            // the same padding a second time.
            WindowInsetsCompat.CONSUMED
        }

        this.binding.playlistMoreImageButton.setColorFilter(
            ContextCompat.getColor(appContext, R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
        this.binding.cooldownImageView.setColorFilter(
            ContextCompat.getColor(appContext, R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
        // The add button and the app bar stay hidden until the first connection emission decides
        // what to show. The observer makes the app bar visible as its last step.
        this.binding.fab.visibility = View.GONE
        this.binding.mainAppbar.visibility = View.GONE

        // action-listeners
        this.binding.playPauseButton.setOnClickListener {
            (this.activity as ConnectedActivity).togglePause()
        }

    }

    override fun onStart() {
        super.onStart()

        Log.e("mubo", "onStart")

        // Observed in onStart and removed in onStop, so the observer is added again each time the
        // screen returns. LiveData then redelivers its current value, and the whole setup below
        // runs again.
        this.model.musicboxConnection.observe(this.viewLifecycleOwner) { connection ->
            Log.e("mubo", "getMusicboxConnection")
            this.musicboxConnection = connection

            // full playlist info/all titles
            if (this.playerRecyclerViewAdapter == null) {
                // mListener is non-null here while the fragment is attached, because onAttach
                // throws if the host does not provide it.
                this.playerRecyclerViewAdapter = PlayerRecyclerViewAdapter(
                    this.activity as FragmentActivity,
                    connection.snapshot.playlistEntries,
                    connection,
                    this.getClientType(),
                    mListener!!,
                    this
                )
            }

            // cooldown info
            this.binding.cooldownLayout.visibility =
                if (connection.snapshot.cooldownEnabled) View.VISIBLE else View.GONE
            // Set again on every emission, which replaces the earlier click listener instead of
            // adding a second one.
            this.binding.cooldownLayout.setOnClickListener {
                findNavController().navigate(R.id.action_playerFragment_to_cooldownInfoFragment)
            }

            val cooldownTimerView = this.binding.toolbar.cooldownTimerView
            cooldownTimerView.startUpdates(this.requireActivity(), connection)

            // Every emission assigns a new layout manager but keeps the same adapter instance.
            this.binding.recyclerView.layoutManager = LinearLayoutManager(this.context)
            this.binding.recyclerView.adapter = playerRecyclerViewAdapter

            // add custom item separator
            val drawable = ContextCompat.getDrawable(appContext, R.drawable.seperator)
            val itemDecoration = MuboDividerItemDecoration(drawable, pxForDp(16))
            // The count check keeps repeated emissions from stacking dividers. Without it, each
            // emission would add one more separator line under every row.
            if (this.binding.recyclerView.itemDecorationCount == 0) {
                this.binding.recyclerView.addItemDecoration(itemDecoration)
            }

            // playlist header info
            this.binding.toolbar.titleTextView.text = connection.snapshot.name
            // top area
            this.binding.musicboxNameTextView.text = connection.snapshot.name
            this.binding.musicboxImageView.setImageDrawable(
                ArtworkFinder.getDrawableForMusicboxArtwork(connection.snapshot.artwork)
            )

            // add track button over recycler view
            if (this.getClientType() == ClientType.musicboxAndroid) {
                this.binding.fab.visibility = View.VISIBLE
                this.binding.fab.setOnClickListener {
                    findNavController().navigate(R.id.action_playerFragment_to_musicSelectionFragment)
                }
            } else {
                val sourceTypes = connection.snapshot.supportedSourceTypesOfPlayingDevice
                if (connection.snapshot.allowsEntryAdding && sourceTypes != null && sourceTypes.isNotEmpty()) {
                    this.binding.fab.visibility = View.VISIBLE
                    this.binding.fab.setOnClickListener {
                        findNavController().navigate(R.id.action_playerFragment_to_addTrackFragment)
                    }
                } else {
                    this.binding.fab.visibility = View.GONE
                }

                // The flag lives on the shared model, so the welcome message appears at most once
                // per model. A null or empty message shows nothing but still clears the flag.
                if (this.model.isFirstStart) {
                    this.model.isFirstStart = false
                    val welcomeMessage = connection.snapshot.welcomeMessage ?: ""
                    if (welcomeMessage.isNotEmpty()) {
                        this.showWelcomeDialog()
                    }
                }
            }

            // set listeners
            this.binding.mainAppbar.addOnOffsetChangedListener(this)

            // update info
            this.updateCooldownInfo()
            // updateUI calls updatePlayingInfo once more on the UI thread, after the
            // state-dependent views are set.
            this.updatePlayingInfo()
            this.updateUI()

            this.binding.mainAppbar.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()

        Log.e("mubo", "onStop")

        // Pairs with the observe call in onStart, so a stopped fragment gets no connection
        // updates.
        this.model.musicboxConnection.removeObservers(this.viewLifecycleOwner)

        // stop update now playing label timer
        timer?.cancel()
        // Clearing the field lets startTimerIfNeeded create a fresh timer after the next start,
        // because a cancelled Timer cannot be scheduled again.
        timer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("mubo", "onDestroy")
    }

    /**
     * Works in two steps. A scrolled list is first smooth-scrolled to its first row, and only a
     * call made while the list is already at the top expands the header, with animation.
     */
    override fun scrollToTop() {
        if (this.binding.recyclerView.computeVerticalScrollOffset() != 0) {
            this.binding.recyclerView.smoothScrollToPosition(0)
        } else {
            this.binding.mainAppbar.setExpanded(true, true)
        }
    }

    private fun startTimerIfNeeded() {
        if (this.timer == null) {
            Log.e("mubo", "start timer")
            this.timer = Timer("UpdateNowPlayingLabelTask")
            // The first run happens at once, then one every 500 ms, on the Timer's own named
            // background thread rather than the main thread.
            this.timer?.schedule(UpdateNowPlayingLabelTask(), 0, 500)
        }
    }

    /**
     * Runs on the timer thread, so it only reads the snapshot and does arithmetic; view changes
     * are posted by updateNowPlayingProgressView.
     */
    private inner class UpdateNowPlayingLabelTask : TimerTask() {
        override fun run() {
            // Skips ticks while the fragment is not attached to an activity.
            if (isAdded) {
                val playingEntry = musicboxConnection?.snapshot?.playingEntry
                if (playingEntry != null) {
                    val pausedTime =
                        musicboxConnection?.snapshot?.totalPausedTimeForPlayingTrackEvents
                            ?: 0L
                    val playingEntryStartTime =
                        musicboxConnection?.snapshot?.playingEntryStartTime?.time ?: null
                    val currentTime = Date().time
                    if (playingEntryStartTime != null) {
                        // Played time is now minus the start time and the total pause. Example:
                        // start at 10:00:00, 15 s paused, now 10:01:00 gives 45 000 ms, passed on
                        // as 45.0 s. Nothing is sent if the entry or its start time is missing.
                        val playedTime =
                            currentTime - (pausedTime + playingEntryStartTime)
                        updateNowPlayingProgressView(
                            playingEntry.playbackDuration,
                            playedTime.toDouble() / 1000
                        )
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = if (context is OnMediaItemInteractionListener) {
            context
        } else {
            // Fails at attach time, so a wrongly hosted fragment crashes at once instead of on the
            // first list interaction.
            throw RuntimeException("$context must implement OnMediaItemInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host reference after detaching; the adapter created earlier still holds the
        // listener it was given.
        mListener = null
    }

    /**
     * Fills the header from the playing entry, or from the first playlist entry when nothing
     * plays. It resets the elapsed label and the bar to zero and shows the full duration as
     * remaining time; timer ticks overwrite these while another device plays.
     */
    private fun updatePlayingInfo() {
        val connection = musicboxConnection ?: return

        if (connection.snapshot.playlistEntries.isNotEmpty()) {

            // scroll to top while not playing
            val playing = connection.snapshot.state == MusicboxState.started
            // Only the app's own client scrolls back to the top, and only when the state is not
            // started.
            if (this.getClientType() == ClientType.musicboxAndroid && !playing) {
                scrollToTop()
            }

            // top area
            this.binding.emptyPlaylistHintTextView.visibility = View.INVISIBLE
            val playingEntry = connection.snapshot.playingEntry
                ?: connection.snapshot.playlistEntries[0]
            this.binding.songTitleTextView.text = playingEntry.title
            this.binding.songArtistTextView.text = playingEntry.albumArtist
            this.binding.playingTimeTextView.text = "0:00"
            this.binding.nowPlayingProgressBar.progress = 0
            // Whole seconds only: a duration of 215.7 becomes 215 s, which shows as 03:35.
            val date = Date(playingEntry.playbackDuration.toLong() * 1000)
            this.binding.remainingTimeTextView.text = simpleDateFormat.format(date)

            // load artwork
            val mediaItem = playingEntry.mediaItem
            val artworkType = ArtworkType.title
            val artworkSize = ArtworkSize.large

            ArtworkFinder.artwork(
                mediaItem,
                artworkType,
                artworkSize
            ) { image, error ->
                if (error != null) {
                    // The error is only logged, and the image is still handed to Glide below, so
                    // the placeholder covers the failed case.
                    Log.e("mubo", error.localizedMessage ?: "error in ArtworkFinder.artwork")
                }
                // Glide.with(this) ties both loads to this fragment's lifecycle. This copy is
                // blurred, with radius 10 and sampling 25, for the background behind the header.
                Glide.with(this)
                    .load(image)
                    .placeholder(R.drawable.default_title_artwork)
                    .transform(BlurTransformation(10, 25))
                    .into(this.binding.blurImageView)

                Glide.with(this)
                    .load(image)
                    .placeholder(R.drawable.default_title_artwork)
                    .transform(getTitleCoverTransformation())
                    .listener(object : RequestListener<Drawable> {

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide go on with its normal failure handling
                            // for the cover view.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // skip artwork of an entry that is no longer playing
                            val currentMediaItem =
                                musicboxConnection?.snapshot?.playingEntry?.mediaItem ?: return false
                            // Compares references. Returning true for a stale load stops Glide
                            // from setting that drawable, so a late cover for an earlier entry
                            // never replaces the current one.
                            if (currentMediaItem !== playingEntry.mediaItem) return true
                            // The playing device hands each new entry's cover on once (the Hue lights).
                            if (musicboxConnection!!.isCurrentDevicePlaying && reactorsEntryId != playingEntry.id) {
                                // The id is recorded before the call, so this entry is handed on
                                // once even if the cover loads again.
                                reactorsEntryId = playingEntry.id
                                MusicboxActionReactorsPipeline.shared.musicboxDidUpdateNowPlayingEntry(playingEntry, resource)
                            }
                            return false
                        }
                    })
                    .into(this.binding.coverImageView)
            }
        } else {

            // nothing playing info
            this.binding.emptyPlaylistHintTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Decides on the timer twice. First, on the calling thread, any state other than stopped with
     * another device playing starts it. Then the posted block keeps it only while started and
     * cancels it otherwise. Example: while paused on another device, the first check starts the
     * timer and the posted block cancels it.
     */
    override fun updateUI() {
        Log.e("mubo", "PlayerFragment updateUI called")
        val connection = this.musicboxConnection
        val state = connection?.snapshot?.state
        if (state != MusicboxState.stopped && connection != null && !connection.isCurrentDevicePlaying) {
            this.startTimerIfNeeded()
        }

        // Does nothing when no activity is attached. If called on the main thread,
        // Activity.runOnUiThread runs the block at once.
        activity?.runOnUiThread {

            // start/stop button
            this.binding.startStopButton.visibility =
                if (this.getClientType() == ClientType.musicboxAndroid) View.VISIBLE else View.GONE

            // Without a connection, only the start/stop button visibility above is applied and all
            // other views keep their current state.
            val snapshot = musicboxConnection?.snapshot ?: return@runOnUiThread
            val playing = snapshot?.state == MusicboxState.started
            val paused = snapshot?.state == MusicboxState.paused
            val stopped = snapshot?.state == MusicboxState.stopped

            // play/pause button
            this.binding.playPauseButton.visibility =
                if (stopped || !(musicboxConnection?.isPlayingDevice() ?: false)) View.GONE else View.VISIBLE
            if (paused) {
                this.binding.playPauseButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.continue_icon
                    )
                )
            } else {
                this.binding.playPauseButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pause_icon
                    )
                )
            }

            // When another device plays, the label names that device if it has a name and falls
            // back to a generic text otherwise. It is visible only while started on the app's own
            // client.
            if (musicboxConnection?.isCurrentDevicePlaying ?: false) {
                this.binding.playingOnOtherDeviceTextView.visibility = View.GONE
            } else {
                this.binding.playingOnOtherDeviceTextView.visibility =
                    if (playing && this.getClientType() == ClientType.musicboxAndroid) View.VISIBLE else View.GONE
                val device = snapshot.playingDevice
                val deviceName = device?.name

                if (deviceName != null) {
                    this.binding.playingOnOtherDeviceTextView.text = getString(
                        R.string.playing_on_device_label_text,
                        deviceName
                    )
                } else {
                    this.binding.playingOnOtherDeviceTextView.text =
                        getString(R.string.playing_on_other_device_label_text)
                }
            }

            // update now playing label timer
            if (playing && (!(musicboxConnection?.isCurrentDevicePlaying
                    ?: false) && this.getClientType() == ClientType.musicboxAndroid)
            ) {
                // Other devices' playback is tracked locally by ticking. When this device plays,
                // or the box is not started, the timer is cancelled instead.
                this.startTimerIfNeeded()
            } else if ((playing && (musicboxConnection?.isCurrentDevicePlaying ?: false)) || !playing) {
                // stop update now playing label timer
                timer?.cancel()
                timer = null
            }

            // Red marks the started state and gray every other state, for the bar and both time
            // labels alike.
            var activeColor = ContextCompat.getColor(appContext, R.color.gray)
            if (playing) {
                activeColor = ContextCompat.getColor(appContext, R.color.red)
            }
            this.binding.nowPlayingProgressBar.progressDrawable?.colorFilter =
                PorterDuffColorFilter(activeColor, PorterDuff.Mode.SRC_IN)
            this.binding.playingTimeTextView.setTextColor(activeColor)
            this.binding.remainingTimeTextView.setTextColor(activeColor)

            // stop - start button
            this.binding.blurImageView.visibility = if (playing) View.VISIBLE else View.GONE
            this.binding.playlistLinearLayout.visibility = if (playing) View.GONE else View.VISIBLE
            this.binding.playlistHintTextView.visibility = if (playing) View.VISIBLE else View.GONE
            // Paused counts as running here, so the button reads Stop and stays activated for any
            // state except stopped.
            this.binding.startStopButton.text =
                if (snapshot?.state != MusicboxState.stopped) getString(R.string.start_stop_button_title_stop) else getString(
                    R.string.start_stop_button_title_start
                )
            this.binding.startStopButton.isActivated = snapshot?.state != MusicboxState.stopped
            this.binding.musicboxStateTextView.text =
                if (playing) getString(R.string.playing_state_label_text_now_playing) else getString(
                    R.string.playing_state_label_text_not_playing
                )

            this.updatePlayingInfo()

            // show vote count
            this.showUsableVoteCount(this.binding.toolbar.voteCountButton)

            // Runs last, after the header and the vote count, so the list is redrawn against the
            // same snapshot.
            this.playerRecyclerViewAdapter?.notifyDataChanged()
        }
    }

    /**
     * Called from the timer thread. The values are computed there and only the view writes are
     * posted. The ratio is capped at 1: duration 200 with 50 played gives progress 25, and 230
     * played gives 100 with 00:00 remaining, because the remaining time is clamped at zero.
     */
    fun updateNowPlayingProgressView(duration: Double, playedTime: Double) {
        val playedRatio = 1.0.coerceAtMost(playedTime / duration)

        val playedTimeDate = Date(playedTime.toLong() * 1000)
        val leftTimeDate = Date((duration - playedTime).coerceAtLeast(0.0).toLong() * 1000)

        activity?.runOnUiThread {
            // Skips the write when the fragment is not visible, for example when a tick arrives
            // after it is hidden.
            if (isVisible) {
                this.binding.playingTimeTextView.text = simpleDateFormat.format(playedTimeDate)
                this.binding.remainingTimeTextView.text = simpleDateFormat.format(leftTimeDate)
                this.binding.nowPlayingProgressBar.progress = (playedRatio * 100).toInt()
            }
        }

        // Refreshing the cooldown on each tick makes its countdown advance at the timer's rate
        // while another device plays.
        this.updateCooldownInfo()
    }

    /**
     * While paused, shows the paused hint. Otherwise remaining = length − whole seconds since the
     * cooldown start: length 300, started 120.4 s ago gives 180, shown as 03:00. A result at or
     * below zero, or a missing start time, shows the full length.
     */
    private fun updateCooldownInfo() {
        val connection = this.musicboxConnection ?: return

        val timeString: String
        if (musicboxConnection?.snapshot?.state == MusicboxState.paused) {
            timeString = getString(R.string.playlist_cooldown_paused_hint)
        } else {
            // calculate remaining time
            val lastCooldownStartTime = musicboxConnection?.snapshot?.cooldownStartTime
            var remainingTimeInSecond = connection.snapshot.cooldownLength.toLong()
            if (lastCooldownStartTime != null) {
                remainingTimeInSecond -= (Date().time - lastCooldownStartTime.time) / 1000

                // don't show negative remaining time
                if (remainingTimeInSecond <= 0) {
                    remainingTimeInSecond = connection.snapshot.cooldownLength.toLong()
                }
            } else {
                // no cooldown start time, use full cooldown length
                remainingTimeInSecond = connection.snapshot.cooldownLength.toLong()
            }
            timeString = DateUtils.formatElapsedTime(remainingTimeInSecond)
        }

        // The text is computed on the calling thread and only applied on the UI thread, and only
        // while the fragment is visible.
        activity?.runOnUiThread {
            if (isVisible){
                this.binding.cooldownTextView.text = timeString
            }
        }
    }

    /**
     * Uses the box's own name and artwork icon as the dialog's title and icon.
     */
    private fun showWelcomeDialog() {
        val connection = musicboxConnection ?: return

        AlertViewHelper.shared.showAlert(
            title = connection.snapshot.name,
            text = connection.snapshot.welcomeMessage,
            icon = ArtworkFinder.getDrawableIdForMusicboxArtwork(connection.snapshot.artwork),
            primaryButton = AlertViewButton(getString(R.string.ok))
        )
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (appBarLayout == null) return

        // Gives the collapsed fraction: offset 0 when expanded, −totalScrollRange when collapsed.
        // A range of 400 at offset −100 gives 0.25.
        val percentage: Float = (verticalOffset * -1).toFloat() / appBarLayout.totalScrollRange
        if (percentage > 1f) return

        // With no entries the bar is collapsed without animation, once (a collapse lays the bar
        // out again, which calls back here), and the toolbar keeps its collapsed look: orange
        // icons and a fully opaque title.
        if (musicboxConnection?.snapshot?.playlistEntries.isNullOrEmpty()) {
            if (binding.appBarContentLayout.visibility != View.GONE) appBarLayout.setExpanded(
                false,
                false
            )
            binding.appBarContentLayout.visibility = View.GONE
            this.binding.toolbar.moreImageButton.setColorFilter(
                ContextCompat.getColor(appContext, R.color.orange),
                PorterDuff.Mode.SRC_IN
            )
            this.binding.toolbar.voteCountButton.setColorFilter(
                ContextCompat.getColor(appContext, R.color.orange),
                PorterDuff.Mode.SRC_IN
            )
            this.binding.toolbar.titleTextView.alpha = 1f
        } else {
            this.binding.appBarContentLayout.visibility = View.VISIBLE
            val endColor = ContextCompat.getColor(appContext, R.color.lightGray)
            val startColor = ContextCompat.getColor(appContext, R.color.orange)
            // The fraction is 1 − percentage, so a fully collapsed bar (1) gets orange and a fully
            // expanded bar (0) gets light gray. The title fades in as the bar collapses.
            val result = ArgbEvaluator().evaluate(1 - percentage, startColor, endColor) as Int
            this.binding.toolbar.moreImageButton.setColorFilter(result, PorterDuff.Mode.SRC_IN)
            this.binding.toolbar.voteCountButton.setColorFilter(result, PorterDuff.Mode.SRC_IN)
            this.binding.toolbar.titleTextView.alpha = percentage
            // The toolbar's cooldown is shown only when the bar is fully collapsed, so it does not
            // duplicate the one in the expanded header.
            if (percentage != 1f) {
                this.binding.toolbar.cooldownLayout.alpha = 0f
            } else {
                this.binding.toolbar.cooldownLayout.alpha = 1f
            }
        }
    }

    /**
     * Each menu callback maps the row position to an entry through the adapter and ignores
     * positions with no entry.
     */
    override fun startSong(position: Int) {
        val entry = this.playerRecyclerViewAdapter?.playlistEntry(position)
        if (entry != null) {
            Log.d("mubo", "start: position: ${position}")
            this.connectedActivity.startMusicboxWithPlaylistEntry(entry)
        }
    }

    override fun forceSong(position: Int) {
        val entry = this.playerRecyclerViewAdapter?.playlistEntry(position)
        if (entry != null) {
            Log.d("mubo", "force: position: ${position}")

            // Forcing a track asks for confirmation first; it is only sent with the forced reason
            // if the user confirms.
            AlertDialogHelper.showConfirmDialog(
                this.context,
                this.getString(R.string.force_play_warning_alert_title),
                this.getString(R.string.force_play_warning_alert_message, entry.title),
                this.getString(R.string.ok),
                this.getString(R.string.cancel)
            ) { result ->
                if (result) {
                    this.connectedActivity.playEntry(
                        entry,
                        PlayingEntryChangedReason.forced
                    )
                }
            }
        }
    }

    override fun removeSong(position: Int) {
        val entry = this.playerRecyclerViewAdapter?.playlistEntry(position)
        if (entry != null) {
            Log.d("mubo", "delete: position: ${position}")

            // The overlay goes up before the request is sent. The callback ignores both the
            // playlist event and the error, so it refreshes the UI and hides the overlay on the UI
            // thread after every outcome.
            LoadingOverlay.showLoadingOverlay(context, getString(R.string.loading_overlay_remove_title_message))
            musicboxConnection?.remove(listOf(entry)) { playlistEvent, error ->
                updateUI()
                activity?.runOnUiThread {
                    LoadingOverlay.hideLoadingOverlay()
                }
            }
        }
    }

    override fun showSongInfo(position: Int) {
        val entry = this.playerRecyclerViewAdapter?.playlistEntry(position)
        if (entry != null) {
            Log.d("mubo", "info: position: ${position}")
            // Opens the entry's media item in the title display type, through the activity.
            connectedActivity.showMediaInfo(entry.mediaItem, MediaInfoViewControllerDisplayType.title)
        }
    }
}
