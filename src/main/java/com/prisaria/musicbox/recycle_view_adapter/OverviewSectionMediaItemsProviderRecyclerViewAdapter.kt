/*
 * Binds a fixed list of media-items providers into playlist-style rows with a title, an optional
 * song count, a cover and an add-all button. Local providers get a mosaic of up to four track
 * images from the lazily built scanner, or the default playlist icon when empty. Other providers
 * get their remote artwork, or that same icon, in the first view only. Every bind resets the
 * recycled row's image state before choosing a path, then sets the text and both tap callbacks for
 * the bound item.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisaria.musicbox.R
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.models.PlaylistItemRowViewHolder
import com.prisaria.musicbox.models.media_items_provider.LocalMusicMediaItemsProvider
import com.prisaria.musicbox.titleCoverTransformation

class OverviewSectionMediaItemsProviderRecyclerViewAdapter(
	val context: Context,
	private val mediaItemsProviders: List<MediaItemsProvider>,
	val onMediaItemsProviderTapped: (MediaItemsProvider) -> Unit,
	val onAddAllButtonTapped: (MediaItemsProvider) -> Unit)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	/**
	 * Built on the first bind of a local provider with at least one track; other rows never touch
	 * it.
	 */
	private val musicLibraryScanner by lazy { MusicLibraryScanner.with(context) }
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.playlist_item, parent, false)
		return PlaylistItemRowViewHolder(parent.context, view)
	}
	
	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val holder = viewHolder as PlaylistItemRowViewHolder
		
		val item = mediaItemsProviders[position]
		
		if (item is LocalMusicMediaItemsProvider) {
			val records = item.playlist.items
			
			// The local branch clears imageView1 and restores the three extra views, since a
			// recycled row may carry a pending Glide load or hidden views from a remote or empty
			// provider.
			Glide.with(holder.imageView1).clear(holder.imageView1)
			holder.imageView2.setImageDrawable(null)
			holder.imageView3.setImageDrawable(null)
			holder.imageView4.setImageDrawable(null)
			holder.imageView2.visibility = View.VISIBLE
			holder.imageView3.visibility = View.VISIBLE
			holder.imageView4.visibility = View.VISIBLE
			
			// With itemsCount 3, imageView1 to imageView3 show records[0] to records[2] and
			// imageView4 stays visible but blank.
			if (item.itemsCount > 3) {
				holder.imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
				holder.imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
				holder.imageView3.setImageBitmap(musicLibraryScanner.getImage(records[2].id))
				holder.imageView4.setImageBitmap(musicLibraryScanner.getImage(records[3].id))
			} else if (item.itemsCount > 2) {
				holder.imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
				holder.imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
				holder.imageView3.setImageBitmap(musicLibraryScanner.getImage(records[2].id))
			} else if (item.itemsCount > 1) {
				holder.imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
				holder.imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
			} else if (item.itemsCount > 0) {
				holder.imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
			} else if (item.itemsCount == 0) {
				val image = R.drawable.default_playlist_icon
				Glide.with(holder.imageView1).load(image).transform(titleCoverTransformation).into(holder.imageView1)
				holder.imageView2.visibility = View.GONE
				holder.imageView3.visibility = View.GONE
				holder.imageView4.visibility = View.GONE
			}
		} else {
			// Glide's into() replaces any earlier request on imageView1, so a recycled row does
			// not end up showing a stale load.
			if (item.artworkURL != null) {
				Glide.with(holder.imageView1).load(item.artworkURL!!.toString()).transform(titleCoverTransformation).into(holder.imageView1)
			} else {
				val image = R.drawable.default_playlist_icon
				Glide.with(holder.imageView1).load(image).transform(titleCoverTransformation).into(holder.imageView1)
			}
			
			holder.imageView2.visibility = View.GONE
			holder.imageView3.visibility = View.GONE
			holder.imageView4.visibility = View.GONE
		}
		
		
		holder.apply {
			
			title.text = item.title
			// A null count hides the subtitle, and the title is then allowed two lines instead of
			// one.
			subtitle.visibility = if (item.itemsCount != null) View.VISIBLE else View.GONE
			subtitle.text = context.getString(R.string.songs_count, item.itemsCount)
			title.setLines(if (subtitle.visibility == View.VISIBLE) 1 else 2)
		}
		
		
		// Listeners are set again on each bind so a recycled row reports taps for its current
		// item.
		holder.view.setOnClickListener { onMediaItemsProviderTapped.invoke(item) }
		holder.addAllButton.setOnClickListener { onAddAllButtonTapped.invoke(item) }
	}
	
	override fun getItemCount(): Int {
		return mediaItemsProviders.size
	}
}
