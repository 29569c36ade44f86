/*
 * Shows the client's votes as rows in up to three blocks: an optional cooldown header at row 0,
 * then a current-round block and a last-24-hours block. Each block is a section header followed by
 * one row per media item. updateData copies both lists on the UI thread, and every position is
 * then mapped through the two ranges built from those lists. That means getItemViewType,
 * getConcreteMediaItem and getItemCount must agree on this layout. The header row owns a repeating
 * task on a Timer that refreshes the countdown every second until the adapter is detached.
 */
package com.prisaria.musicbox.models

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.Range
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.R
import com.prisaria.musicbox.ReviewManager
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.ActivityMyLastVotesHeaderRowBinding
import com.prisaria.musicbox.databinding.ActivityMyLastVotesSectionHeaderRowBinding
import com.prisaria.musicbox.databinding.FragmentToplistRowBinding
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.ui.components.VoteCountView

import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter listing the media items the client voted for in the current round and in the last 24 hours.
 */
class MyLastVotesActivityRecyclerViewAdapter(
        private val activity: ConnectedActivity,
        private val onMediaItemInteractionListener: OnMediaItemInteractionListener,
        private val musicboxConnection: MusicboxConnection
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both lists stay null until updateData's block runs. The row-count helpers dereference them
     * with !!, so they must be filled before RecyclerView asks for the item count.
     */
    private var votedItemsInCurrentPeriod: List<ConcreteMediaItem>? = null
    private var votedItemsInLast24Hours: List<ConcreteMediaItem>? = null
    /**
     * One timer thread runs every header countdown task. On detach, only its tasks are cancelled.
     */
    private val timer: Timer
    /**
     * Holds the countdown task that is currently scheduled, so a rebind or a detach can cancel it
     * before another one starts.
     */
    private var headerTimerTask: TimerTask? = null

    private inner class HeaderViewHolder constructor(val binding: ActivityMyLastVotesHeaderRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val myLastVotesHeaderLayout: LinearLayout get() = binding.myLastVotesHeaderLayout
        val title: TextView get() = binding.title
    }

    private inner class SectionHeaderViewHolder constructor(val binding: ActivityMyLastVotesSectionHeaderRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: TextView get() = binding.title
    }

    /**
     * Current-round votes come from this client's vote events in the snapshot and are resolved to
     * media items through the playlist. Events whose entry or media item is not found are skipped.
     * The HashSet merges repeated votes for one item into a single row, and its iteration order is
     * unspecified, so rows do not follow vote order.
     */
    fun updateData() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so these writes and notifyDataSetChanged happen on the UI thread.
        activity.runOnUiThread {
            val playlistEntries: MutableSet<ConcreteMediaItem> = HashSet()
            for (playlistEntryVotedUpdateEvent in musicboxConnection.snapshot.votedInPeriodByVoter(musicboxConnection.clientId)) {
                val playlistEntry = musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(playlistEntryVotedUpdateEvent.playlistEntry.id)
                playlistEntry?.mediaItem?.let { playlistEntries.add(it) }
            }
            // The 24-hour window in milliseconds and this musicbox's id are handed to the storage,
            // which supplies the second block.
            val lastVotedMediaItems = MyLastVotesStorage.shared.lastVotedMediaItems(DAY, musicboxConnection.snapshot.musicboxId)
            this.votedItemsInCurrentPeriod = ArrayList(playlistEntries)
            this.votedItemsInLast24Hours = lastVotedMediaItems
            notifyDataSetChanged()
        }
    }

    /**
     * The block starts at row 1 when the cooldown header takes row 0, and at row 0 otherwise. Its
     * length is the row count of the current-round block.
     */
    private fun votedItemsInCurrentPeriodRange(): Range {
        return Range(if (musicboxConnection.snapshot.cooldownEnabled) 1 else 0, votedItemsInCurrentPeriodRows())
    }

    private fun votedItemsInLast24HoursRange(): Range {
        // The 24-hour block starts where the current-round block ends.
        return Range(votedItemsInCurrentPeriodRange().endIndex, votedItemsInLast24HoursRows())
    }

    private fun votedItemsInCurrentPeriodRows(): Int {
        // A block is one section header plus one row per item, or no rows at all when the list is
        // empty, so an empty block shows no header. For example, 3 items give 4 rows and 0 items
        // give 0.
        return votedItemsInCurrentPeriod!!.size.let { if (it > 0) it + 1 else 0 }
    }

    private fun votedItemsInLast24HoursRows(): Int {
        // Same rule as the current-round block: 2 items give 3 rows.
        return votedItemsInLast24Hours!!.size.let { if (it > 0) it + 1 else 0 }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The row is no longer shown: stop loading its artwork and clear it
        super.onViewRecycled(holder)
        // Clearing the listeners and the voted indicator keeps a reused holder from showing or
        // acting on its previous item before it is bound again.
        if (holder is VotableRowViewHolder) {
            holder.artworkFinderTask?.cancel()
            holder.artworkImageView.setImageBitmap(null)
            holder.view.setOnLongClickListener(null)
            holder.view.setOnClickListener(null)
            holder.configureVotedIndicatorImageViewForVoteCount(0)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The header countdown is scheduled again when the header row is bound next.
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling the task stops the per-second updates to a header that is gone. purge then
        // drops the cancelled task from the timer's queue.
        headerTimerTask?.cancel()
        headerTimerTask = null
        timer.purge()
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both section header types share one layout, and both item types share the toplist row.
        // INVALID and any unknown type also get a votable row, so a holder is always returned.
        when (viewType) {
            HEADER -> {
                val binding: ActivityMyLastVotesHeaderRowBinding = ActivityMyLastVotesHeaderRowBinding.inflate(inflater, parent, false)
                return HeaderViewHolder(binding)
            }
            VOTED_ITEMS_IN_LAST_24_HOURS_HEADER, VOTED_ITEMS_IN_CURRENT_PERIOD_HEADER -> {
                val binding: ActivityMyLastVotesSectionHeaderRowBinding = ActivityMyLastVotesSectionHeaderRowBinding.inflate(inflater, parent, false)
                return SectionHeaderViewHolder(binding)
            }
            VOTED_ITEMS_IN_CURRENT_PERIOD_NORMAL, VOTED_ITEMS_IN_LAST_24_HOURS_NORMAL -> {
                val binding: FragmentToplistRowBinding = FragmentToplistRowBinding.inflate(inflater, parent, false)
                return VotableRowViewHolder(binding)
            }
            INVALID -> return VotableRowViewHolder(FragmentToplistRowBinding.inflate(inflater, parent, false))
        }
        return VotableRowViewHolder(FragmentToplistRowBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                // Starts immediately and repeats every 1000 ms; each bind of the header replaces
                // the previous task on the same timer. The update is posted to the UI thread because
                // TimerTask runs on the timer's own thread.
                headerTimerTask?.cancel()
                // The task captures this holder and keeps updating the same view until it is
                // cancelled.
                headerTimerTask = object : TimerTask() {
                    override fun run() {
                        activity.runOnUiThread {
                            (holder as HeaderViewHolder).myLastVotesHeaderLayout.visibility = if (musicboxConnection.snapshot.cooldownEnabled) View.VISIBLE else View.GONE
                            if (musicboxConnection.snapshot.cooldownEnabled) {
                                // With no start time, the title keeps its previous text.
                                musicboxConnection.snapshot.cooldownStartTime?.let {
                                    // The elapsed milliseconds are divided by 1000 and subtracted
                                    // from cooldownLength, so the checks below work in seconds.
                                    // For example, cooldownLength 300 with 150,000 ms elapsed
                                    // leaves 150.
                                    val millisecondsLeft = musicboxConnection.snapshot.cooldownLength - (Date().time - it.time) / 1e3.toFloat()
                                    // From 60 upward the label shows minutes as whole minutes plus
                                    // one: 150 gives 150 / 60 + 1 = 3, and 60 gives 2. From 0 up
                                    // to 60 the value goes to the seconds string. A negative value
                                    // shows the "now" text.
                                    if (millisecondsLeft >= 60) {
                                        holder.title.text = activity.getString(R.string.cooldown_time_label_text_minutes, millisecondsLeft.toInt() / 60 + 1)
                                    } else if (millisecondsLeft >= 0) {
                                        holder.title.text = activity.getString(R.string.cooldown_time_label_text_seconds, millisecondsLeft)
                                    } else {
                                        holder.title.text = activity.getString(R.string.cooldown_time_label_text_now)
                                    }
                                }
                            }
                        }
                    }
                }.also { timer.schedule(it, 0, 1000) }
            }
            VOTED_ITEMS_IN_CURRENT_PERIOD_HEADER -> {
                (holder as SectionHeaderViewHolder).title.text = activity.getString(R.string.header_view_title_current_round)
            }
            VOTED_ITEMS_IN_LAST_24_HOURS_HEADER -> {
                (holder as SectionHeaderViewHolder).title.text = activity.getString(R.string.header_view_title_last_24_hours)
            }
            else -> {
                val votableRowViewHolder = holder as VotableRowViewHolder
                // Only item positions reach this branch. getConcreteMediaItem returns null for
                // header rows, so this !! relies on getItemViewType and the ranges agreeing.
                val mediaItem = getConcreteMediaItem(position)!!

                // The media item may have no entry in the current playlist
                val playlist = musicboxConnection.snapshot.playlist
                val playlistEntry = playlist.entryForPlaylistEntryId(mediaItem.id)
                if (playlistEntry != null) {
                    // The percentage comes from the connection and the raw count from the entry.
                    // Both feed the Compose vote view.
                    val formattedPercentage = musicboxConnection.voteCountInPercentageForPlaylistEntry(playlistEntry)
                    votableRowViewHolder.voteCountComposeView.setContent {
                        VoteCountView(formattedPercentage, playlistEntry.voteCount)
                    }
                    // Counts this client's current-round vote events that point at this entry, so
                    // repeated votes for one item show in the indicator.
                    var votedItemsCount = 0
                    for (playlistEntryVotedUpdateEvent in musicboxConnection.snapshot.votedInPeriodByVoter(musicboxConnection.clientId)) {
                        if (playlistEntryVotedUpdateEvent.playlistEntry == playlistEntry) {
                            votedItemsCount += 1
                        }
                    }
                    votableRowViewHolder.configureVotedIndicatorImageViewForVoteCount(votedItemsCount)
                    // The row of the playing entry is disabled
                    if (musicboxConnection.snapshot.playingEntry != playlistEntry) {
                        votableRowViewHolder.setEnabled(true)
                        votableRowViewHolder.view.setOnClickListener {
                            ReviewManager.appositeActionForReviewRequestDone(activity)
                            onMediaItemInteractionListener.onMediaItemClicked(playlistEntry.mediaItem)
                        }
                    } else {
                        votableRowViewHolder.setEnabled(false)
                    }
                } else {
                    // An item that is not in the playlist shows zero votes and no indicator, its
                    // row is disabled, and no click listener is set.
                    votableRowViewHolder.voteCountComposeView.setContent() {
                        VoteCountView(0f, 0)
                    }
                    votableRowViewHolder.configureVotedIndicatorImageViewForVoteCount(0)
                    votableRowViewHolder.setEnabled(false)
                }
                // Bind the view with data
                votableRowViewHolder.titleTextview.text = mediaItem.title
                votableRowViewHolder.subtitleTextView.text = mediaItem.artist
                // The returned task is stored on the holder so onViewRecycled can cancel a lookup
                // that has not finished. The callback logs any error and still passes url to
                // Glide.
                votableRowViewHolder.artworkFinderTask = ArtworkFinder.artwork(mediaItem, ArtworkType.title) { url: String?, error: Error? ->
                    if (error != null) {
                        Log.e("mubo", error.message ?: "no error")
                    }
                    Glide.with(votableRowViewHolder.artworkImageView)
                            .load(url)
                            .into(votableRowViewHolder.artworkImageView)
                }
                votableRowViewHolder.view.setOnLongClickListener {
                    activity.showMediaInfo(mediaItem, MediaInfoViewControllerDisplayType.title)
                    // Returning true consumes the long press, so the click listener does not run
                    // on release.
                    true
                }
            }
        }
    }

    /**
     * Maps a position to a list index by skipping the block's section header. With the
     * current-round block starting at row 1, position 2 gives index 0 and position 4 gives index
     * 2. Section headers, the cooldown header and positions outside both blocks give null.
     */
    private fun getConcreteMediaItem(position: Int): ConcreteMediaItem? {
        return if (position > votedItemsInCurrentPeriodRange().startIndex && position < votedItemsInCurrentPeriodRange().endIndex) {
            votedItemsInCurrentPeriod!![position - (votedItemsInCurrentPeriodRange().startIndex + 1)]
        } else if (position > votedItemsInLast24HoursRange().startIndex && position < votedItemsInLast24HoursRange().endIndex) {
            votedItemsInLast24Hours!![position - (votedItemsInLast24HoursRange().startIndex + 1)]
        } else {
            null
        }
    }

    /**
     * The cooldown check comes first, so row 0 is the countdown header whenever cooldown is
     * enabled. Within each block, the first row is its section header and the rest are items.
     * Positions outside both blocks are INVALID.
     */
    override fun getItemViewType(position: Int): Int {
        return if (musicboxConnection.snapshot.cooldownEnabled && position == 0) {
            HEADER
        } else if (position >= votedItemsInCurrentPeriodRange().startIndex && position < votedItemsInCurrentPeriodRange().endIndex) {
            if (position == votedItemsInCurrentPeriodRange().startIndex) VOTED_ITEMS_IN_CURRENT_PERIOD_HEADER else VOTED_ITEMS_IN_CURRENT_PERIOD_NORMAL
        } else if (position >= votedItemsInLast24HoursRange().startIndex && position < votedItemsInLast24HoursRange().endIndex) {
            if (position == votedItemsInLast24HoursRange().startIndex) VOTED_ITEMS_IN_LAST_24_HOURS_HEADER else VOTED_ITEMS_IN_LAST_24_HOURS_NORMAL
        } else {
            INVALID
        }
    }

    /**
     * The last block's start plus its row count gives the total. For example, a 24-hour block
     * starting at row 4 with 3 items (4 rows) gives 8.
     */
    override fun getItemCount(): Int {
        return votedItemsInLast24HoursRange().startIndex + votedItemsInLast24HoursRange().length
    }

    companion object {
        /**
         * 86,400,000 ms as a Double, passed to the vote storage as the 24-hour window.
         */
        const val DAY = 1000.0 * 60.0 * 60.0 * 24
        /**
         * View types shared by getItemViewType and onCreateViewHolder. INVALID marks positions
         * outside every block.
         */
        private const val HEADER = 0
        private const val VOTED_ITEMS_IN_CURRENT_PERIOD_HEADER = 1
        private const val VOTED_ITEMS_IN_CURRENT_PERIOD_NORMAL = 2
        private const val VOTED_ITEMS_IN_LAST_24_HOURS_HEADER = 3
        private const val VOTED_ITEMS_IN_LAST_24_HOURS_NORMAL = 4
        private const val INVALID = -1
    }

    init {
        // updateData's block does not reference timer, so calling it before timer is assigned does
        // not read the unset field.
        updateData()
        timer = Timer()
    }
}
