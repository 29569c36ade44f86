/*
 * Binds a fixed list of concrete media items to track rows, each showing artwork, title, artist
 * and an indicator icon. The caller's predicate decides whether the icon is a green checkmark or
 * an orange add icon. Taps go to the caller's callback. The adapter keeps no added-state of its
 * own, so the icon only changes when the caller makes the row bind again.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.musicbox.R
import com.prisaria.musicbox.add_track.LocalTrackRowViewHolder
import com.prisaria.musicbox.models.MusicLibraryScanner

class OverviewSectionMediaItemsRecyclerViewAdapter(
    val context: Context,
    private val mediaItems: List<ConcreteMediaItem>,
    val onMediaItemTapped: (mediaItem: ConcreteMediaItem) -> Unit,
    val isMediaItemAdded: (mediaItem: ConcreteMediaItem) -> Boolean
) : RecyclerView.Adapter<LocalTrackRowViewHolder>() {
    /**
     * Created on the first bind from the adapter's context, then reused for every row's artwork
     * lookup.
     */
    private val musicLibraryScanner: MusicLibraryScanner by lazy { MusicLibraryScanner.with(this.context) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalTrackRowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_track_row, parent, false)

        return LocalTrackRowViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalTrackRowViewHolder, position: Int) {
        val mediaItem = this.mediaItems[position]
        // The predicate is asked again on every bind, so after the caller's state changes, a
        // notify call on this adapter is enough to refresh the icon.
        val mediaItemIsAdded = this.isMediaItemAdded(mediaItem)

        val addIndicatorImageResource = if (mediaItemIsAdded) R.drawable.checkmark else R.drawable.add_icon
        // mutate() gives this drawable its own state, so the tint set below does not spread to
        // other drawables loaded from the same resource.
        val addIndicatorImageDrawable = ContextCompat.getDrawable(this.context, addIndicatorImageResource)?.mutate()
        if (mediaItemIsAdded) addIndicatorImageDrawable?.setColorFilter(ContextCompat.getColor(this.context, R.color.green), PorterDuff.Mode.SRC_IN)
        else addIndicatorImageDrawable?.setColorFilter(ContextCompat.getColor(this.context, R.color.orange), PorterDuff.Mode.SRC_IN)
        holder.actionIndicatorImageView.setImageDrawable(addIndicatorImageDrawable)

        // Artwork is fetched synchronously by media item id on each bind.
        holder.artworkImageView.setImageBitmap(this.musicLibraryScanner.getImage(mediaItem.id))
        holder.titleTextview.text = mediaItem.title
        holder.subtitleTextView.text = mediaItem.artist

        // The listener captures this bind's item and is replaced on every bind, so a recycled row
        // never reports the item it showed before.
        val onClickListener = View.OnClickListener {
            this.onMediaItemTapped(mediaItem)
        }

        holder.view.setOnClickListener(onClickListener)

        val addIcon = ContextCompat.getDrawable(this.context, R.drawable.add_icon)?.mutate()
        addIcon?.setColorFilter(ContextCompat.getColor(this.context, R.color.orange), PorterDuff.Mode.SRC_IN)
    }

    override fun getItemCount(): Int {
        return this.mediaItems.size
    }
}
