/*
 * Shows one provider's paged media items in a RecyclerView, with a header at adapter position 0
 * followed by one row per item. The constructor hands items, recyclerView and the loader to
 * PagedDataLoaderRecyclerViewAdapter, and this class reads items and pagedDataLoader back from it.
 * Every row position is shifted by one, so item index = position - 1 and the count is the base
 * count plus one. The header shows the provider's title, song count, description and either the
 * provider's artwork or a collage of up to four item covers. Each row shows title, artist, a cover
 * chosen by source type, and a checkmark or add icon based on the connection's current playlist
 * snapshot, while taps go to the two constructor callbacks.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAppleMusic
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceYouTube
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.getTitleCoverTransformation
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.MusicLibraryScanner

/**
 * activity supplies resources and the library scanner, musicboxConnection supplies the playlist
 * snapshot for row icons, onMediaItemTapped receives the tapped row's item and
 * onAddAllButtonTapped fires from the header button.
 */
class MediaItemsForProviderPagedDataLoaderRecyclerViewAdapter (val activity: FragmentActivity, items: List<MediaItem>, recyclerView: RecyclerView, pagedDataLoader: PagedMediaItemsForProviderLoader, val musicboxConnection: MusicboxConnection,
															   val onMediaItemTapped: (MediaItem) -> Unit, val onAddAllButtonTapped: () -> Unit): PagedDataLoaderRecyclerViewAdapter (items, recyclerView, pagedDataLoader) {

    /**
     * View type codes returned by getItemViewType: HEADER for position 0 only, ROW for all other
     * positions.
     */
    companion object {
        private const val HEADER = 0
        private const val ROW = 1
    }

    /**
     * Lazy, so the scanner is built from activity only when a LocalAndroid item first needs its
     * image.
     */
    private val musicLibraryScanner by lazy { MusicLibraryScanner.with(activity) }

    /**
     * mutate() gives this drawable its own state, so the green SRC_IN filter recolors only this
     * copy and not other users of the same resource. SRC_IN keeps the icon's shape (alpha) and
     * paints it solid green. The result is null when the resource lookup returns null.
     */
    private fun getCheckmarkDrawable(): Drawable? {
        val drawable = ContextCompat.getDrawable(activity, R.drawable.checkmark)?.mutate()
        drawable?.setColorFilter(
            ContextCompat.getColor(activity, R.color.green),
            PorterDuff.Mode.SRC_IN
        )
        return drawable
    }

    /**
     * Same approach as getCheckmarkDrawable, but the add icon is tinted orange.
     */
    private fun getAddDrawable(): Drawable? {
        val drawable = ContextCompat.getDrawable(activity, R.drawable.add_icon)?.mutate()
        drawable?.setColorFilter(
            ContextCompat.getColor(activity, R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
        return drawable
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. Any viewType other than
     * HEADER gets a row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.music_selection_playlist_header, parent, false)
            return HeaderRowViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.music_selection_playlist_detail_row, parent, false)
            return RowViewHolder(view)
        }
    }

    /**
     * Puts the plain add icon back on a recycled row. onBindViewHolder sets the tinted checkmark
     * or add icon again on the next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is RowViewHolder) {
            holder.actionIndicatorImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.add_icon
                )
            )
        }
    }

    // One extra row for the header
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * Position 0 fills the header. Row positions index items with one subtracted, so position 5
     * shows items[4].
     */
    override fun onBindViewHolder(uncastedHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                val holder = uncastedHolder as HeaderRowViewHolder
                // The is-check smart-casts pagedDataLoader so provider can be read. If it fails,
                // the header text and images are not filled, but the add-all button below is still
                // wired.
                if (pagedDataLoader is PagedMediaItemsForProviderLoader) {
                    holder.title.text = pagedDataLoader.provider.title
                    holder.subtitle.text = activity.getString(R.string.songs_count, pagedDataLoader.provider.itemsCount)
                    // The description is shown only when it is non-null and non-empty. A null
                    // description yields false here, so the view is hidden.
                    holder.infoTextView.visibility = if (pagedDataLoader.provider.providerDescription?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    holder.infoTextView.text = pagedDataLoader.provider.providerDescription
                    val artworkURL = pagedDataLoader.provider.artworkURL
                    // Provider artwork fills imageView1 alone, and the other three views are
                    // hidden.
                    if (artworkURL != null) {
                        Glide.with(holder.imageView1)
                            .load(artworkURL.toString())
                            .transform(getTitleCoverTransformation())
                            .apply((RequestOptions().override(100, 100)))
                            .into(holder.imageView1)
                        holder.imageView2.visibility = View.GONE
                        holder.imageView3.visibility = View.GONE
                        holder.imageView4.visibility = View.GONE
                    } else {
                        // Without provider artwork, the header builds a collage from the first
                        // items. All four views are made visible first, and the branches below
                        // then start loads for as many views as there are items, up to four.
                        holder.imageView2.visibility = View.VISIBLE
                        holder.imageView3.visibility = View.VISIBLE
                        holder.imageView4.visibility = View.VISIBLE
                        // The branches run from most to fewest items. With 10 items the first
                        // branch uses items[0] to items[3]; with 2 items only imageView1 and
                        // imageView2 get loads.
                        if (items.size > 3) {
                            val item1 = items[0] as MediaItem
                            val item2 = items[1] as MediaItem
                            val item3 = items[2] as MediaItem
                            val item4 = items[3] as MediaItem
                            // ArtworkFinder returns a URL through its callback, and the second
                            // callback argument is ignored. The image is loaded into the matching
                            // view at 100x100.
                            ArtworkFinder.artwork(item1, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView1)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView1)}
                            ArtworkFinder.artwork(item2, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView2)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView2)}
                            ArtworkFinder.artwork(item3, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView3)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView3)}
                            ArtworkFinder.artwork(item4, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView4)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView4)}
                        } else if (items.size > 2) {
                            // Three items: covers for imageView1 to imageView3.
                            val item1 = items[0] as MediaItem
                            val item2 = items[1] as MediaItem
                            val item3 = items[2] as MediaItem
                            ArtworkFinder.artwork(item1, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView1)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView1)}
                            ArtworkFinder.artwork(item2, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView2)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView2)}
                            ArtworkFinder.artwork(item3, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView3)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView3)}
                        } else if (items.size > 1) {
                            // Two items: covers for imageView1 and imageView2.
                            val item1 = items[0] as MediaItem
                            val item2 = items[1] as MediaItem
                            ArtworkFinder.artwork(item1, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView1)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView1)}
                            ArtworkFinder.artwork(item2, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView2)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView2)}
                        } else if (items.isNotEmpty()) {
                            // One item: its cover goes into imageView1 only.
                            val item = items[0] as MediaItem
                            ArtworkFinder.artwork(item, ArtworkType.title) { url, _ ->
                                Glide.with(holder.imageView1)
                                    .load(url)
                                    .apply(RequestOptions().override(100, 100))
                                    .into(holder.imageView1)}
                        } else if (items.isEmpty()) {
                            // No items yet: imageView1 gets the default playlist icon with the
                            // title-cover transformation, and the other three views are hidden
                            // again. The collage depends on whatever items exist when the header
                            // is bound.
                            Glide.with(holder.imageView1)
                                .load(R.drawable.default_playlist_icon)
                                .transform(getTitleCoverTransformation())
                                .into(holder.imageView1)
                            holder.imageView2.visibility = View.GONE
                            holder.imageView3.visibility = View.GONE
                            holder.imageView4.visibility = View.GONE
                        }
                    }
                }
                // The listener is set on every bind and replaces the previous one.
                holder.addAllButton.setOnClickListener { onAddAllButtonTapped() }
                // Built the same way as getAddDrawable: a mutated copy of add_icon tinted orange.
                val drawable = ContextCompat.getDrawable(activity, R.drawable.add_icon)?.mutate()
                drawable?.setColorFilter(
                    ContextCompat.getColor(activity, R.color.orange),
                    PorterDuff.Mode.SRC_IN
                )
                holder.addAllButtonImage.setImageDrawable(drawable)
            }

            ROW -> {
                val holder = uncastedHolder as RowViewHolder
                // The cast assumes every element of items is a MediaItem.
                val mediaItem = items[position - 1] as MediaItem
                holder.title.text = mediaItem.title
                holder.subtitle.text = mediaItem.artist
                // The safe calls make a null snapshot or a null playlist give null, which shows
                // the add icon. A checkmark means the playlist has an entry under this media
                // item's id.
                val existingPlaylistEntry = musicboxConnection.snapshot?.playlist
                        ?.entryForPlaylistEntryId(mediaItem.id)
                if (existingPlaylistEntry != null) {
                    holder.actionIndicatorImageView.setImageDrawable(getCheckmarkDrawable())
                } else {
                    holder.actionIndicatorImageView.setImageDrawable(getAddDrawable())
                }
                // false selects the smaller artwork URL for rows.
                showImageForMediaItemInImageView(mediaItem, holder.imageView, false)
                // The lambda captures the item bound at this moment, so a recycled row reports its
                // current item.
                holder.view.setOnClickListener(View.OnClickListener {
                    onMediaItemTapped.invoke(
                        mediaItem
                    )
                })
            }
        }
    }

    /**
     * useBigIcon chooses the large URL or the smaller one, but every remote load is still sized to
     * 50x50. LocalAndroid items take a bitmap from the scanner by item id. Source types without a
     * branch load nothing, so the view stays cleared.
     */
    fun showImageForMediaItemInImageView(mediaItem: MediaItem, imageView: ImageView, useBigIcon: Boolean) {
        // Cancels a pending load and empties the view, so a reused row keeps no earlier cover.
        Glide.with(imageView).clear(imageView)
        when (mediaItem.source.type) {
            MediaItemSourceType.LocalAndroid -> {
                // The bitmap is set directly, without Glide and without the title-cover
                // transformation.
                imageView.setImageBitmap(musicLibraryScanner.getImage(mediaItem.id))
            }

            MediaItemSourceType.Spotify -> {
                // Spotify is the only source that uses smallArtworkURL for the non-big case; the
                // other sources use mediumArtworkURL. The cast relies on the source object
                // matching its type.
                val url = if (useBigIcon) (mediaItem.source as MediaItemSourceSpotify).largeArtworkURL else (mediaItem.source as MediaItemSourceSpotify).smallArtworkURL
                // A null URL leaves the image view empty.
                if (url != null) {
                    Glide.with(imageView)
                        .load(url.toString())
                        .transform(getTitleCoverTransformation())
                        .apply((RequestOptions().override(50, 50)))
                        .into(imageView)
                }
            }

            MediaItemSourceType.Deezer -> {
                // Deezer: large URL or medium URL, loaded the same way as for Spotify.
                val url = if (useBigIcon) (mediaItem.source as MediaItemSourceDeezer).largeArtworkURL else (mediaItem.source as MediaItemSourceDeezer).mediumArtworkURL
                if (url != null) {
                    Glide.with(imageView)
                        .load(url.toString())
                        .transform(getTitleCoverTransformation())
                        .apply((RequestOptions().override(50, 50)))
                        .into(imageView)
                }
            }

            MediaItemSourceType.Audius -> {
                // Audius: large URL or medium URL, loaded the same way.
                val url = if (useBigIcon) (mediaItem.source as MediaItemSourceAudius).largeArtworkURL else (mediaItem.source as MediaItemSourceAudius).mediumArtworkURL
                if (url != null) {
                    Glide.with(imageView)
                        .load(url.toString())
                        .transform(getTitleCoverTransformation())
                        .apply((RequestOptions().override(50, 50)))
                        .into(imageView)
                }
            }

            MediaItemSourceType.YouTube -> {
                // YouTube: large URL or medium URL, loaded the same way.
                val url = if (useBigIcon) (mediaItem.source as MediaItemSourceYouTube).largeArtworkURL else (mediaItem.source as MediaItemSourceYouTube).mediumArtworkURL
                if (url != null) {
                    Glide.with(imageView)
                        .load(url.toString())
                        .transform(getTitleCoverTransformation())
                        .apply((RequestOptions().override(50, 50)))
                        .into(imageView)
                }
            }

            MediaItemSourceType.AppleMusic -> {
                // Apple Music: large URL or medium URL, loaded the same way.
                val url = if (useBigIcon) (mediaItem.source as MediaItemSourceAppleMusic).largeArtworkURL else (mediaItem.source as MediaItemSourceAppleMusic).mediumArtworkURL
                if (url != null) {
                    Glide.with(imageView)
                        .load(url.toString())
                        .transform(getTitleCoverTransformation())
                        .apply((RequestOptions().override(50, 50)))
                        .into(imageView)
                }
            }

            else -> {}
        }
    }

    /**
     * Position 0 is always the header, so the first item is at position 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEADER else ROW
    }

    /**
     * Finds the header's views once per holder. imageView1 to imageView4 form the cover collage,
     * and imageView1 alone shows the provider artwork or the default icon.
     */
    inner class HeaderRowViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val imageView1: ImageView = view.findViewById(R.id.imageView1)
        val imageView2: ImageView = view.findViewById(R.id.imageView2)
        val imageView3: ImageView = view.findViewById(R.id.imageView3)
        val imageView4: ImageView = view.findViewById(R.id.imageView4)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val infoTextView: TextView = view.findViewById(R.id.infoTextView)
        val addAllButton: LinearLayout = view.findViewById(R.id.addAllButton)
        val addAllButtonImage: ImageView = view.findViewById(R.id.addAllButtonImage)
    }

    /**
     * Finds the row's views once. actionIndicatorImageView shows the add or checkmark state.
     */
    inner class RowViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val actionIndicatorImageView: ImageView = view.findViewById(R.id.actionIndicatorImageView)
    }
}
