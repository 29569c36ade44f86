/*
 * Feeds a RecyclerView whose row 0 is a search field and whose every later position maps to index
 * position-1 of filteredItems when a filter is set, or of items otherwise. Typing in the search
 * field calls setFilterQuery, which rebuilds filteredItems by case-insensitive title match and
 * redraws the whole list. notifyDataChanged reloads entries from the connection's snapshot and
 * reapplies the stored query. The snapshot's playing entry gets a hidden row, and every other
 * entry gets a votable row showing title, artist, vote share, artwork loaded in the background and
 * this client's votes in the current period.
 */
package com.prisaria.musicbox.tabbar_fragments.toplist

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentToplistRowBinding
import com.prisaria.musicbox.databinding.HiddenRowBinding
import com.prisaria.musicbox.databinding.SearchRowBinding
import com.prisaria.musicbox.enums.ArtworkSize
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.HiddenRowViewHolder
import com.prisaria.musicbox.models.SearchRowViewHolder
import com.prisaria.musicbox.models.VotableRowViewHolder
import com.prisaria.musicbox.titleCoverTransformation
import com.prisaria.musicbox.ui.components.VoteCountView
import java.util.Locale

/**
 * items is the full entry list; whenever filteredItems is non-null it replaces items for counting,
 * typing and binding rows.
 */
open class ToplistRecyclerViewAdapter(val activity: FragmentActivity, internal var items: List<PlaylistEntry>, val musicboxConnection: MusicboxConnection, private val listener: OnMediaItemInteractionListener, private val contextMenuSelectionDelegate: ContextMenuSelectionDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * rawValue is what getItemViewType returns and what onCreateViewHolder and onBindViewHolder
     * compare against.
     */
    protected enum class ViewType(val rawValue: Int) {
        SEARCH(0), HIDDEN(1), VISIBLE(2)
    }

    /**
     * Null means no filter is active; an empty list means a filter matched nothing, so only the
     * search row remains.
     */
    internal var filteredItems: ArrayList<PlaylistEntry>? = null
    /**
     * Stored so notifyDataChanged can rebuild the filter after the entry list is replaced.
     */
    var currentFilterQuery: String? = null

    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            setFilterQuery(s.toString())
        }

    }

    /**
     * Any view type other than SEARCH or HIDDEN falls through to a votable row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ViewType.SEARCH.rawValue) {
            val binding: SearchRowBinding = SearchRowBinding.inflate(inflater, parent, false)
            holder = SearchRowViewHolder(binding)
        } else if (viewType == ViewType.HIDDEN.rawValue) {
            val binding: HiddenRowBinding = HiddenRowBinding.inflate(inflater, parent, false)
            holder = HiddenRowViewHolder(binding)
        } else {
            val binding: FragmentToplistRowBinding = FragmentToplistRowBinding.inflate(inflater, parent, false)
            holder = VotableRowViewHolder(binding)
        }
        return holder
    }

    /**
     * Cancelling the pending artwork lookup keeps a late result for the old entry from landing in
     * a row that now shows another entry.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is VotableRowViewHolder) {
            val artworkFinderTask = holder.artworkFinderTask
            artworkFinderTask?.cancel()
            holder.view.setOnLongClickListener(null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ViewType.VISIBLE.rawValue) {
            // Row 0 is the search field, so entry rows read index position - 1; position 3 shows
            // the entry at index 2.
            val holder: VotableRowViewHolder = holder as VotableRowViewHolder
            val item: PlaylistEntry
            val filteredItems = this.filteredItems
            item = if (filteredItems != null) {
                filteredItems[position-1]
            } else {
                items[position - 1]
            }
            val voteCountInPercentage = musicboxConnection.voteCountInPercentageForPlaylistEntry(item)
            val mediaItem = item.mediaItem

            holder.titleTextview.text = mediaItem.title
            holder.subtitleTextView.text = mediaItem.artist

            holder.voteCountComposeView.setContent {
                VoteCountView(voteCountInPercentage, item.voteCount)
            }

            // Reset before the background lookup so a reused row never briefly shows the previous
            // entry's artwork.
            holder.artworkImageView.setImageResource(R.drawable.default_title_artwork)

            // The task is kept on the holder so onViewRecycled can cancel it.
            holder.artworkFinderTask = ArtworkFinder.artwork(
                mediaItem,
                ArtworkType.title,
                ArtworkSize.medium
            ) { imageURL, error ->
                error?.let { Log.e("mubo", it.localizedMessage) }

                Glide.with(holder.artworkImageView)
                    .load(imageURL)
                    .placeholder(R.drawable.default_title_artwork)
                    .transform(titleCoverTransformation)
                    .apply(RequestOptions().override(50, 50))
                    .into(holder.artworkImageView)
            }

            holder.view.setOnLongClickListener { v ->
                listener.onMediaItemLongClicked(item.mediaItem)
                // Returning true consumes the long click, so the row's click handler does not
                // also run.
                true
            }

            // count the votes this client cast for this entry in the current period
            val voteCountForItem = musicboxConnection.snapshot.votedInPeriodByVoter(musicboxConnection.clientId)
                .count { it.playlistEntry == item }

            // The indicator is set from the count, so an entry voted twice this period passes 2.
            holder.configureVotedIndicatorImageViewForVoteCount(voteCountForItem)

            holder.view.setOnClickListener {
                listener.onMediaItemClicked(item.mediaItem)
            }
        } else if (viewType == ViewType.SEARCH.rawValue) {
            val holder: SearchRowViewHolder = holder as SearchRowViewHolder
            // Removing first keeps rebinds of the search row from stacking the same watcher, which
            // would run setFilterQuery several times per keystroke.
            holder.searchEditText.removeTextChangedListener(searchTextWatcher)
            holder.searchEditText.addTextChangedListener(searchTextWatcher)
        }
    }

    /**
     * For example, 5 entries with a filter matching 2 give 3 rows; with no entries at all there is
     * no search row, so the count is 0.
     */
    override fun getItemCount(): Int {
        val filteredItems = this.filteredItems
        val size = if (filteredItems != null) filteredItems.size else items.size
        // one extra row for the search field as long as there are any items
        return size + if (items.size > 0) 1 else 0
    }

    /**
     * Position 0 is always the search row, matching the extra row added in getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ViewType.SEARCH.rawValue
        }
        val filteredItems = this.filteredItems
        val item = if (filteredItems != null) filteredItems[position - 1] else items[position - 1]
        // Both a playing entry and a matching id are needed; the row for the entry now playing is
        // given the hidden layout.
        return if (musicboxConnection.snapshot.playingEntry != null &&
                    musicboxConnection.snapshot.playingEntryId == item.id) {
                ViewType.HIDDEN.rawValue
            } else {
                ViewType.VISIBLE.rawValue
            }
    }

    /**
     * Every call starts from a cleared filter; an empty query leaves filteredItems null, so the
     * full list shows again.
     */
    fun setFilterQuery(filterQuery: String) {
        currentFilterQuery = filterQuery
        filteredItems = null
        if (filterQuery.isNotEmpty()) {
            filteredItems = ArrayList()
            // Both sides are lowered with the default locale, so "LOVE" matches a title such as
            // "Lovely Day".
            val loweredFilterQuery = filterQuery.lowercase(Locale.getDefault())
            items.forEach { entry ->
                val loweredTitle = entry.title!!.lowercase(Locale.getDefault())
                if (loweredTitle.contains(loweredFilterQuery)) {
                    filteredItems!!.add(entry)
                }
            }
        }
        // Redraws everything, since row count and view types can all change.
        notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        // A new snapshot (awake in a new period) brings a new entry list, so the current one is
        // taken. Reapplies the last query so filteredItems is rebuilt from the current items.
        // Without a stored query, this only refreshes.
        items = musicboxConnection.snapshot.playlistEntries
        // With a stored query, setFilterQuery both rebuilds filteredItems and redraws, so no
        // second notify is needed.
        currentFilterQuery?.let {
            setFilterQuery(it)
        } ?: run {
            notifyDataSetChanged()
        }
    }
}
