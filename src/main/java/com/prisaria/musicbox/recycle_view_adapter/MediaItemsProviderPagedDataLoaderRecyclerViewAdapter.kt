/*
 * Binds each provider row of a paged list into a playlist-style row with a title, song count,
 * cover and add-all button. The base PagedDataLoaderRecyclerViewAdapter receives the items, view
 * and loader, and holds the items. Each bind first resets the recycled row's images. It then picks
 * a cover path by provider type: local track images or remote artwork. Finally it wires both tap
 * callbacks to the bound item.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisaria.musicbox.R
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsProviderLoader
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.models.PlaylistItemRowViewHolder
import com.prisaria.musicbox.models.media_items_provider.LocalMusicMediaItemsProvider
import com.prisaria.musicbox.titleCoverTransformation

class MediaItemsProviderPagedDataLoaderRecyclerViewAdapter(
	val context: Context,
	items: List<MediaItemsProvider>,
	recyclerView: RecyclerView,
	pagedDataLoader: PagedMediaItemsProviderLoader,
	val onProviderTapped: (MediaItemsProvider) -> Unit,
	val onAddAllButtonTapped: (MediaItemsProvider) -> Unit)
	: PagedDataLoaderRecyclerViewAdapter(items, recyclerView, pagedDataLoader) {
	
	/**
	 * Created on first use, which is the first bind of a local provider with at least one item, so
	 * lists without such providers never build the scanner.
	 */
	private val musicLibraryScanner by lazy { MusicLibraryScanner.with(context) }
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return PlaylistItemRowViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.playlist_item,
			parent, false))
	}
	
	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val holder = viewHolder as PlaylistItemRowViewHolder
		
		// The cast assumes every element of the base class's items is a MediaItemsProvider; any
		// other element throws ClassCastException here.
		val item = items[position] as MediaItemsProvider
		
		holder.apply {
			title.text = item.title
			subtitle.text = context.getString(R.string.songs_count, item.itemsCount)
			
			// A recycled row may still have a pending Glide load into imageView1; clearing it
			// first stops that load from overwriting the images set below.
			Glide.with(imageView1).clear(imageView1)
			listOf(imageView1, imageView2, imageView3, imageView4).forEach { it.visibility = View.VISIBLE; it.setImageDrawable(null) }
			if (item is LocalMusicMediaItemsProvider) {
				val records = item.playlist.items
				// Fills one image per track, up to four: with itemsCount 2, imageView1 and
				// imageView2 show records[0] and records[1] while imageView3 and imageView4 stay
				// visible but empty.
				if (item.itemsCount > 3) {
					imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
					imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
					imageView3.setImageBitmap(musicLibraryScanner.getImage(records[2].id))
					imageView4.setImageBitmap(musicLibraryScanner.getImage(records[3].id))
				} else if (item.itemsCount > 2) {
					imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
					imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
					imageView3.setImageBitmap(musicLibraryScanner.getImage(records[2].id))
				} else if (item.itemsCount > 1) {
					imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
					imageView2.setImageBitmap(musicLibraryScanner.getImage(records[1].id))
				} else if (item.itemsCount > 0) {
					imageView1.setImageBitmap(musicLibraryScanner.getImage(records[0].id))
				}
			} else if (item.artworkURL != null) {
				// Remote artwork fills only the first view; the other three are hidden so a single
				// cover shows.
				Glide.with(imageView1).load(item.artworkURL!!.toString()).transform(titleCoverTransformation).into(imageView1)
				imageView2.visibility = View.GONE
				imageView3.visibility = View.GONE
				imageView4.visibility = View.GONE
			}
			
			val addButtonUnwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.add_icon)
			// mutate() gives this drawable its own state, so the orange color filter does not tint
			// other uses of add_icon.
			val addButtonWrappedDrawable = addButtonUnwrappedDrawable?.mutate()
			val tintColor = ContextCompat.getColor(context, R.color.orange)
			addButtonWrappedDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
			
			addAllButton.setImageDrawable(addButtonWrappedDrawable)
			addAllButton.setOnClickListener { onAddAllButtonTapped.invoke(item) }
			
			view.setOnClickListener { onProviderTapped.invoke(item) }
		}
	}
}
