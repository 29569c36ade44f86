/*
 * Shows search results as rows where a tap adds the track to the playlist and a held long press
 * plays its preview. onBindViewHolder fills each row and installs touch, long-click and click
 * listeners. The touch and long-click listeners share one MediaPlayer, the touchCanceled flag and
 * mediaItemPreviewPlayEventId. The long press starts an async load, releasing the touch stops or
 * cancels it, and the prepared, completion and error callbacks update the row and close analytics
 * events. setSearchedTracks replaces the list and redraws the rows.
 */
package com.prisaria.musicbox.add_track

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.models.EventTracker
import com.prisaria.muboClientKit.models.MuboContextParameters
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.R
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.MediaItemSearchItem

class AddTrackRecyclerViewAdapter(
    private val activity: Activity,
    private val onMediaItemInteractionListener: OnMediaItemInteractionListener,
    private val musicboxConnection: MusicboxConnection
) : RecyclerView.Adapter<AddTrackRowViewHolder>() {
    /**
     * All rows share this one player, so a long press on any row first stops a preview that
     * another row started.
     */
    private val player = MediaPlayer()
    /**
     * Id of the open preview-play analytics event. It is null until playback really starts, and
     * the touch, completion and error handlers use it to close that event.
     */
    var mediaItemPreviewPlayEventId: String? = null

    /**
     * Backing list for the rows. It is only replaced as a whole, through setSearchedTracks.
     */
    private val items = ArrayList<MediaItemSearchItem>()

    /** used to cancel the preview play if the user let's go during loading */
    private var touchCanceled = false

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AddTrackRowViewHolder {
        return AddTrackRowViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.add_track_row, parent, false)
        )
    }

    /**
     * Removes the touch and long-click listeners so a recycled row holds no closures tied to its
     * previous item until it is bound again.
     */
    override fun onViewRecycled(holder: AddTrackRowViewHolder) {
        super.onViewRecycled(holder)

        holder.view.setOnLongClickListener(null)
        holder.view.setOnTouchListener(null)
    }

    override fun onBindViewHolder(holder: AddTrackRowViewHolder, position: Int) {
        val item = items[position]
        // The overlays are reset first because a recycled row may still show the spinner or
        // equalizer from an earlier preview.
        holder.equalizerView.visibility = View.GONE
        holder.loadingIndicatorView.visibility = View.GONE

        holder.titleTextview.text = item.title
        holder.subtitleTextView.text = item.subtitle
        // Clearing any pending Glide request stops an earlier item's artwork from landing late in
        // this reused ImageView.
        Glide.with(holder.artworkImageView).clear(holder.artworkImageView)
        holder.artworkImageView.setImageResource(R.drawable.default_title_artwork)
        val searchItemAlreadyInPlaylist = isSearchItemAlreadyInPlaylist(item)
        val actionIconImageId = if (searchItemAlreadyInPlaylist) {
            R.drawable.checkmark
        } else {
            R.drawable.add_icon
        }
        // mutate() gives this row its own drawable state, so setting the tint here doesn't recolor
        // other rows that use the same resource.
        val drawable = ContextCompat.getDrawable(this.activity, actionIconImageId)
        val mutatedDrawable = drawable?.mutate()
        if (searchItemAlreadyInPlaylist) {
            mutatedDrawable?.colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(activity, R.color.green),
                    PorterDuff.Mode.SRC_IN
                )
        } else {
            mutatedDrawable?.colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(activity, R.color.orange),
                    PorterDuff.Mode.SRC_IN
                )
        }

        holder.actionIndicatorImageView.visibility = View.VISIBLE
        holder.actionIndicatorImageView.setImageDrawable(mutatedDrawable)

        if (item.artworkURL != null) {
            Glide.with(holder.artworkImageView)
                .load(item.artworkURL!!.toString())
                .placeholder(R.drawable.default_title_artwork)
                .into(holder.artworkImageView)
        }

        // Passing the event to v.onTouchEvent keeps click and long-click detection working, even
        // though returning true consumes the event.
        holder.view.setOnTouchListener { v, event ->
            v.onTouchEvent(event)

            // Lifting or cancelling the touch ends the preview. touchCanceled tells a prepare
            // callback that is still loading not to start playback, and a preview that is playing
            // is stopped and its play event finished.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                touchCanceled = true
                holder.loadingIndicatorView.visibility = View.GONE
                holder.equalizerView.visibility = View.GONE
                holder.actionIndicatorImageView.visibility = View.VISIBLE
                if (player.isPlaying) {
                    player.stop()
                    player.reset()
                    mediaItemPreviewPlayEventId?.let { EventTracker.finishEvent(it) }
                }
            }
            return@setOnTouchListener true
        }


        // A long press stops any current preview, resets the shared state, sets the source,
        // registers the callbacks and calls prepareAsync. The row shows the spinner until the
        // prepared callback runs.
        holder.view.setOnLongClickListener { it ->
            // for analytics & debugging send start and finish events
            val mediaItemPreviewLoadEventId =
                EventTracker.startEvent(Event.MediaItemPreviewLoad, MuboContextParameters())

            // Any exception is recorded as a failed load event, for example a null itemPreviewURL
            // failing the !! check.
            try {
                // cancel any current play
                if (player.isPlaying) {
                    player.stop()
                    player.reset()
                    mediaItemPreviewPlayEventId?.let { EventTracker.finishEvent(it) }
                }

                // Cleared before loading so a release from an earlier press can't cancel this one.
                // The play id is cleared so the handlers don't close the previous preview's event
                // again.
                touchCanceled = false
                mediaItemPreviewPlayEventId = null
                player.setDataSource(item.itemPreviewURL!!.toString())
                // Once prepared, the load event is finished. If the finger is still down, the
                // preview plays and the equalizer shows. Otherwise the player is reset without
                // playing.
                player.setOnPreparedListener { mediaPlayer ->
                    holder.loadingIndicatorView.visibility = View.GONE
                    EventTracker.finishEvent(mediaItemPreviewLoadEventId)
                    if (!touchCanceled) {
                        mediaItemPreviewPlayEventId =
                            EventTracker.startEvent(Event.MediaItemPreviewPlay)

                        mediaPlayer.start()
                        holder.loadingIndicatorView.visibility = View.GONE
                        holder.equalizerView.visibility = View.VISIBLE
                    } else {
                        // cancel open event for the start of preview real play as the preview load was interrupted
                        mediaItemPreviewPlayEventId?.let { EventTracker.cancelEvent(it) }

                        player.reset()
                    }
                }
                // When the preview ends, its play event is finished, the action icon comes back
                // and the player is reset so it can take a new data source.
                player.setOnCompletionListener {
                    mediaItemPreviewPlayEventId?.let { EventTracker.finishEvent(it) }

                    holder.equalizerView.visibility = View.GONE
                    holder.actionIndicatorImageView.visibility = View.VISIBLE
                    player.reset()
                }
                // Both the load event and any open play event are marked failed. Returning false
                // makes MediaPlayer call the completion listener next, which resets the player and
                // the row.
                player.setOnErrorListener { mp, what, extra ->
                    EventTracker.failEvent(
                        mediaItemPreviewLoadEventId,
                        null,
                        Error("what: $what, extra: $extra")
                    )

                    mediaItemPreviewPlayEventId?.let {
                        EventTracker.failEvent(
                            it,
                            null,
                            Error("what: $what, extra: $extra")
                        )
                    }

                    return@setOnErrorListener false
                }

                // The spinner replaces the action icon while the preview loads.
                holder.equalizerView.visibility = View.GONE
                holder.loadingIndicatorView.visibility = View.VISIBLE
                holder.actionIndicatorImageView.visibility = View.GONE

                player.prepareAsync() // prepare async to not block main thread
            } catch (e: Exception) {
                EventTracker.failEvent(
                    mediaItemPreviewLoadEventId,
                    null,
                    Error(e.message)
                )
                e.printStackTrace()
            }

            // Returning true consumes the long press, so the click listener doesn't also add the
            // track.
            return@setOnLongClickListener true
        }

        // A tap hides the keyboard and passes on the first non-null conversion, tried in the order
        // Spotify, Deezer, iTunes, Audius, YouTube. If every conversion is null, nothing happens.
        holder.view.setOnClickListener {
            hideKeyBoard()
            if (item.asSpotifyMediaItem() != null) {
                onMediaItemInteractionListener.onMediaItemAdded(item.asSpotifyMediaItem() as MediaItem)
            } else if (item.asDeezerMediaItem() != null) {
                onMediaItemInteractionListener.onMediaItemAdded(item.asDeezerMediaItem() as MediaItem)
            } else if (item.asiTunesMediaItem() != null) {
                onMediaItemInteractionListener.onMediaItemAdded(item.asiTunesMediaItem() as MediaItem)
            } else if (item.asAudiusMediaItem() != null) {
                onMediaItemInteractionListener.onMediaItemAdded(item.asAudiusMediaItem() as MediaItem)
            } else if (item.asYouTubeMediaItem() != null) {
                onMediaItemInteractionListener.onMediaItemAdded(item.asYouTubeMediaItem() as MediaItem)
            }
        }
    }

    /**
     * Chooses the conversion that matches sourceType. An unmatched type or a null conversion gives
     * false. Otherwise the result is true when the connection has a playlist entry for that item.
     * For example, a deezer item with a matching entry shows the green checkmark.
     */
    private fun isSearchItemAlreadyInPlaylist(searchItem: MediaItemSearchItem): Boolean {
        val mediaItem: MediaItem? = when (searchItem.sourceType) {
            MediaItemSearchItem.SourceType.spotify -> searchItem.asSpotifyMediaItem()
            MediaItemSearchItem.SourceType.deezer -> searchItem.asDeezerMediaItem()
            MediaItemSearchItem.SourceType.apple -> searchItem.asiTunesMediaItem()
            MediaItemSearchItem.SourceType.audius -> searchItem.asAudiusMediaItem()
            MediaItemSearchItem.SourceType.youTube -> searchItem.asYouTubeMediaItem()
            else -> null
        }

        return (mediaItem != null && musicboxConnection.playlistEntryForMediaItem(mediaItem) != null)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the tracks into the internal list, so later changes to the caller's list only appear
     * after another call. notifyDataSetChanged then rebinds the rows.
     */
    fun setSearchedTracks(tracks: List<MediaItemSearchItem>) {
        items.clear()
        items.addAll(tracks)
        notifyDataSetChanged()
    }

    /**
     * Hides the soft keyboard only when some view has focus, because its window token is needed.
     * With no focused view, nothing happens.
     */
    private fun hideKeyBoard() {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocusedView: View? = activity.currentFocus
        currentFocusedView?.let {
            imm.hideSoftInputFromWindow(
                currentFocusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
