/*
 * Binds playlist entries to vote rows. Each row shows the title and artist, the vote share and
 * count taken from the connection, and how many times this client voted for the entry in the
 * snapshot's period. Artwork is loaded asynchronously. Long presses always go to the listener, and
 * taps do too except on the entry now playing. setFilterQuery rebuilds the shown list from a copy
 * taken at construction, matching titles without regard to case.
 */
package com.prisaria.musicbox.media_item_group

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentToplistRowBinding
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.VotableRowViewHolder
import com.prisaria.musicbox.titleCoverTransformation
import com.prisaria.musicbox.ui.components.VoteCountView

/**
 * [RecyclerView.Adapter] that can display a [MediaItem].
 */
class MediaItemGroupRecyclerViewAdapter(val fragment: Fragment,
  internal var items: ArrayList<PlaylistEntry>,
  private val mListener: OnMediaItemInteractionListener?,
  private val musicboxConnection: MusicboxConnection) : RecyclerView.Adapter<VotableRowViewHolder>() {
  /**
   * This copy is filled once in init, and every filter starts again from it rather than from
   * items.
   */
  internal var itemsCopy : ArrayList<PlaylistEntry> = ArrayList()

  init {
    itemsCopy.addAll(items)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VotableRowViewHolder {
    val binding = FragmentToplistRowBinding.inflate(LayoutInflater.from(parent.context), parent,
        false)
    return VotableRowViewHolder(binding)
  }

  override fun onViewRecycled(holder: VotableRowViewHolder) {
    super.onViewRecycled(holder)
    // Cancelling the pending lookup stops a recycled holder from later receiving the previous
    // entry's artwork.
    if (holder.artworkFinderTask != null) holder.artworkFinderTask!!.cancel()
  }

  override fun onBindViewHolder(holder: VotableRowViewHolder, position: Int) {
    val entry = items[position]
    val item = entry.mediaItem

    val votePercentage = (musicboxConnection.voteCountInPercentageForPlaylistEntry(entry))

    holder.titleTextview.text = item.title
    holder.subtitleTextView.text = item.artist

    holder.voteCountComposeView.setContent {
      VoteCountView(votePercentage, entry.voteCount)
    }

    // Vote events are matched to the entry by equality. For example, three matching events give 3,
    // and that number chooses how the voted indicator looks.
    var votedCount = 0
    musicboxConnection.snapshot.votedInPeriodByVoter(musicboxConnection.clientId)
        .forEach { voteEvent ->
          if (voteEvent.playlistEntry == entry) {
            votedCount += 1
          }
        }

    holder.configureVotedIndicatorImageViewForVoteCount(votedCount)
    // The default image goes in first, because a reused holder would otherwise show the previous
    // row's artwork until the lookup returns.
    holder.artworkImageView.setImageResource(R.drawable.default_title_artwork)
    holder.artworkFinderTask = ArtworkFinder.artwork(item, ArtworkType.title) { url, error ->
      if (error != null) {
        Log.e("mubo", error.localizedMessage)
      }
      // The url is handed to Glide even when the lookup reports an error, and the image is
      // requested at 50 by 50 pixels.
      val options = RequestOptions().override(50, 50)
      Glide.with(holder.artworkImageView).load(url).placeholder(R.drawable.default_title_artwork)
          .transform(titleCoverTransformation).apply(options).into(holder.artworkImageView)
    }

    with(holder.view) {
      setOnLongClickListener {
        mListener?.onMediaItemLongClicked(item)
        // Returning true consumes the long press.
        return@setOnLongClickListener true
      }

      // The entry now playing is shown disabled and gets no click listener here.
      if (musicboxConnection.snapshot.playingEntry != entry) {
        holder.setEnabled(true)
        setOnClickListener {
          mListener?.onMediaItemClicked(item)
        }
      } else {
        holder.setEnabled(false)
      }
    }
  }

  override fun getItemCount(): Int = items.size

  /**
   * Filtering changes items in place, and items is the list the fragment passed in. An empty query
   * restores every entry. A query of "Love" becomes "love" and keeps an entry titled "Lovesong".
   * Every entry must have a non-null title.
   */
  fun setFilterQuery(filterQuery: String) {
    items.clear()

    if (filterQuery.isEmpty()) {
      items.addAll(itemsCopy)
    } else {
      val query = filterQuery.lowercase()
      itemsCopy.forEach {
        if (it.title!!.lowercase().contains(query)) {
          items.add(it)
        }
      }
    }
    notifyDataSetChanged()
  }
}
