/*
 * Shows a media group as a RecyclerView list, with one header row at position 0 followed by one
 * row for each entry of items. getItemViewType picks the row kind by position, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it, so the holder casts in
 * onBindViewHolder rely on those two agreeing. Header binding loads cover artwork through
 * ArtworkFinder and wires the add-all callback. Row binding marks whether the item's id is already
 * in the connection's playlist snapshot and loads a thumbnail according to the item's source type.
 * Taps are handed out through the two constructor callbacks.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.graphics.PorterDuff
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
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.R
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.titleCoverTransformation

/**
 * items supplies the rows below the header, while mediaGroup supplies the header's song count and
 * representative artwork, so the two are read independently of each other.
 */
class MediaItemGroupDataLoaderRecyclerViewAdapter(
    val activity: FragmentActivity,
    val items: List<MediaItem>,
    val title: String,
    val mediaGroup: MediaGroup<ConcreteMediaItem>,
    val musicboxConnection: MusicboxConnection,
    val onMediaItemTapped: (MediaItem) -> Unit,
    val onAddAllButtonTapped: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val HEADER = 0
        private const val ROW = 1
    }

    /**
     * Created on first use, which happens only when a LocalAndroid item is bound, since only that
     * branch reads it.
     */
    private val musicLibraryScanner: MusicLibraryScanner by lazy {
        MusicLibraryScanner.with(activity)
    }

    /**
     * mutate gives this drawable its own state, so the green tint does not spread to other
     * drawables loaded from the same resource. Each call builds a fresh instance.
     */
    private fun getCheckmarkDrawable() =
        ContextCompat.getDrawable(activity, R.drawable.checkmark)?.mutate()?.also {
            it.setColorFilter(
                ContextCompat.getColor(
                    activity,
                    R.color.green
                ), PorterDuff.Mode.SRC_IN
            )
        }

    /**
     * Same steps as the checkmark but tinted orange; each row gets its own mutated copy.
     */
    private fun getAddDrawable() =
        ContextCompat.getDrawable(activity, R.drawable.add_icon)?.mutate()?.also {
            it.setColorFilter(
                ContextCompat.getColor(
                    activity,
                    R.color.orange
                ), PorterDuff.Mode.SRC_IN
            )
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.music_selection_playlist_header, parent, false)
            HeaderRowViewHolder(v)
        } else {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.music_selection_playlist_detail_row, parent, false)
            RowViewHolder(v)
        }
    }

    /**
     * Resets the indicator to the untinted add icon before the view is reused; the next bind
     * replaces it with a tinted checkmark or add icon.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is RowViewHolder -> {
                holder.actionIndicatorImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.add_icon
                    )
                )

            }
        }
    }

    /**
     * One extra slot for the header, so an empty items list still shows the header alone.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                val headerRowViewHolder = holder as HeaderRowViewHolder
                headerRowViewHolder.title.text = title
                // Counts mediaGroup.items rather than items, so the number shown can differ from
                // the number of rows listed.
                headerRowViewHolder.subtitle.text =
                    activity.getString(R.string.songs_count, mediaGroup.items.size)

                headerRowViewHolder.infoTextView.visibility = View.GONE

                // Only the first of the four header image slots gets artwork. When no URL comes
                // back it is hidden, and the other three are hidden in either case.
                ArtworkFinder.artwork(mediaGroup.representativItem, ArtworkType.title) { url, _ ->
                    if (url != null) {
                        Glide.with(headerRowViewHolder.imageView1)
                            .load(url)
                            .transform(titleCoverTransformation)
                            .apply(
                                RequestOptions()
                                    .override(100, 100)
                            )
                            .into(headerRowViewHolder.imageView1)
                    } else {
                        headerRowViewHolder.imageView1.visibility = View.GONE
                    }
                    headerRowViewHolder.imageView2.visibility = View.GONE
                    headerRowViewHolder.imageView3.visibility = View.GONE
                    headerRowViewHolder.imageView4.visibility = View.GONE
                }

                // The listener is replaced on every bind, so repeated binds do not stack handlers.
                headerRowViewHolder.addAllButton.setOnClickListener {
                    onAddAllButtonTapped()
                }

                headerRowViewHolder.addAllButtonImage.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.add_icon)?.mutate()?.also {
                        it.setColorFilter(
                            ContextCompat.getColor(
                                activity,
                                R.color.orange
                            ), PorterDuff.Mode.SRC_IN
                        )
                    })
            }
            ROW -> {
                val rowViewHolder = holder as RowViewHolder
                // Shifted by one for the header: position 1 reads items[0], and the last position,
                // items.size, reads the last item.
                val mediaItem = items[position - 1]
                rowViewHolder.title.text = mediaItem.title
                rowViewHolder.subtitle.text = mediaItem.artist

                // A missing snapshot or playlist counts as not present, so the row shows the
                // orange add icon. A match is looked up by the item's id among playlist entry ids.
                val existsInMusicbox =
                    musicboxConnection.snapshot?.playlist?.entryForPlaylistEntryId(mediaItem.id) != null
                if (existsInMusicbox) {
                    rowViewHolder.actionIndicatorImageView.setImageDrawable(getCheckmarkDrawable())
                } else {
                    rowViewHolder.actionIndicatorImageView.setImageDrawable(getAddDrawable())
                }

                showImageForMediaItemInImageView(
                    mediaItem = mediaItem,
                    imageView = rowViewHolder.imageView,
                    useBigIcon = false
                )

                // Captures the item bound now, so a recycled view reports its current item rather
                // than an earlier one.
                rowViewHolder.view.setOnClickListener {
                    onMediaItemTapped.invoke(mediaItem)
                }
            }
        }
    }

    /**
     * Chooses the thumbnail by source type. Each handled branch first clears any earlier Glide
     * request on the view, so a late load for a previous item cannot land on a recycled row.
     * Source types not listed fall to the empty else and leave the view as it was.
     */
    fun showImageForMediaItemInImageView(
        mediaItem: MediaItem,
        imageView: ImageView,
        useBigIcon: Boolean
    ) {
        when (mediaItem.source.type) {
            MediaItemSourceType.LocalAndroid -> {
                Glide.with(imageView).clear(imageView)
                // The bitmap is looked up by item id through the scanner and set directly, without
                // Glide.
                imageView.setImageBitmap(musicLibraryScanner.getImage(mediaItem.id))
            }
            MediaItemSourceType.Spotify -> {
                val source = mediaItem.source as MediaItemSourceSpotify
                Glide.with(imageView).clear(imageView)
                // Takes the large or small URL by useBigIcon. If the chosen one is null, the
                // method returns with the view already cleared. Both sizes are then resized to 50
                // by 50.
                val url =
                    if (useBigIcon) source.largeArtworkURL ?: return else source.smallArtworkURL
                        ?: return

                Glide.with(imageView) // fetching the image
                    .load(url.toString()) // the url which u want to show
                    .transform(titleCoverTransformation)
                    .apply(
                        RequestOptions()
                            .override(50, 50)
                    )
                    .into(imageView) // the image view u want to show the image in
            }
            MediaItemSourceType.Deezer -> {
                val source = mediaItem.source as MediaItemSourceDeezer
                // Deezer uses its medium artwork when useBigIcon is false. A null URL skips
                // loading and leaves the image view cleared.
                Glide.with(imageView).clear(imageView)
                val url =
                    if (useBigIcon) source.largeArtworkURL
                    else source.mediumArtworkURL

                if (url != null) {
                    Glide.with(imageView) // fetching the image
                        .load(url.toString()) // the url which u want to show
                        .transform(titleCoverTransformation)
                        .apply(
                            RequestOptions()
                                .override(50, 50)
                        )
                        .into(imageView) // the image view u want to show the image in
                }
            }
            else -> {}
        }
    }

    /**
     * Only position 0 is the header; every other position is a row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEADER else ROW
    }

    /**
     * Caches the header's child views once per inflation; binding shows artwork only in
     * imageView1.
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
     * Caches a row's child views once, so rebinding a recycled row does no further view lookups.
     */
    inner class RowViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val actionIndicatorImageView: ImageView = view.findViewById(R.id.actionIndicatorImageView)
    }
}
