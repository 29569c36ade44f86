/*
 * Shows a search row at position 0 and, below it, one row per media group, drawn either from all
 * groups or from a filtered subset. Each edit in the search field goes through the text watcher to
 * setFilterQuery, which rebuilds filteredItems and redraws the whole list. onBindViewHolder then
 * reads from filteredItems when it is set, otherwise from mediaGroups, shifted by one for the
 * search row. Titles, subtitles, default artwork, artwork type and the long press all depend on
 * mediaGrouping. Artwork is looked up per row, applied with Glide on the UI thread, and the lookup
 * is cancelled when the row is recycled.
 */
package com.prisaria.musicbox.media_item_groups

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.prisaria.muboCoreKit.enums.MediaGrouping
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.ArtworkFinderTask
import com.prisaria.musicbox.genreCoverTransformation
import com.prisaria.musicbox.titleCoverTransformation
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentMediaItemGroupsRowBinding
import com.prisaria.musicbox.databinding.SearchRowBinding
import com.prisaria.musicbox.enums.ArtworkType
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.interfaces.OnMediaItemGroupInteractionListener
import com.prisaria.musicbox.models.SearchRowViewHolder

/**
 * Lists media groups below a search row that filters the groups by title.
 */
class MediaItemGroupsRecyclerViewAdapter<T : MediaRepresentation>(
    val activity: ConnectedActivity,
    private val mListener: OnMediaItemGroupInteractionListener<*>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not refresh the adapter or reapply the current filter by itself,
     * so a previously built filteredItems keeps showing the old groups until setFilterQuery runs
     * again.
     */
    var mediaGroups: ArrayList<MediaGroup<T>> = ArrayList()
    /**
     * Read on every bind and every filter pass, so a change only shows after the rows are rebound.
     */
    var mediaGrouping: MediaGrouping = MediaGrouping.Artist

    // can be null when no filtering is happening
    private var filteredItems: ArrayList<MediaGroup<T>>? = null
    /**
     * The raw values are the integers RecyclerView passes back to onCreateViewHolder;
     * getItemViewType maps only position 0 to SEARCH.
     */
    private enum class ViewType(val rawValue: Int) {
        SEARCH(0),
        NORMAL(1)
    }
    /**
     * Chosen from mediaGrouping each time it is read, so it follows later assignments to
     * mediaGrouping.
     */
    private val defaultImage: Drawable
        get() = when (mediaGrouping) {
        // The double bang throws if the drawable resource cannot be resolved; Title grouping
        // reuses the album artwork, matching ArtworkType.album at the Title branch below.
        MediaGrouping.Album -> ContextCompat.getDrawable(activity, R.drawable.default_album_artwork)!!
        MediaGrouping.Artist, MediaGrouping.AlbumArtist -> ContextCompat.getDrawable(activity, R.drawable.default_artist_artwork)!!
        MediaGrouping.Title -> ContextCompat.getDrawable(activity, R.drawable.default_album_artwork)!!
        MediaGrouping.Genre -> ContextCompat.getDrawable(activity, R.drawable.default_genre_artwork)!!
    }

    /**
     * One watcher instance is shared by every bind of the search row, which lets onBindViewHolder
     * detach it by identity before attaching it again.
     */
    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Runs on every keystroke, so each character refilters all groups and redraws the
            // list.
            setFilterQuery(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ViewType.SEARCH.rawValue) {
            val view = SearchRowBinding.inflate(inflater, parent, false)

            SearchRowViewHolder(view)
        } else {
            val view = FragmentMediaItemGroupsRowBinding.inflate(inflater, parent, false)

            ViewHolder(view)
        }
    }

    /**
     * Cancels the row's pending artwork lookup, whose callback holds this holder and would
     * otherwise load into its image view after it is rebound; the long-click listener is cleared
     * because only Album binds set one.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is ViewHolder) {
            if (holder.artworkFinderTask != null) {
                holder.artworkFinderTask!!.cancel()
            }
            holder.binding.root.setOnLongClickListener(null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == ViewType.NORMAL.rawValue) {
            holder as ViewHolder

            // Position 0 is the search row, so position 3 maps to index 2; a non-null
            // filteredItems is used even when it is empty.
            val mediaGroup = filteredItems?.get(position - 1) ?: mediaGroups[position - 1]

            val titleOfMediaGroup = getTitleOfMediaGroup(mediaGroup)
            // Title grouping always yields null here, so those rows show no title line.
            if (titleOfMediaGroup != null && titleOfMediaGroup.isNotEmpty()) {
                holder.titleTextview.text = titleOfMediaGroup
                holder.titleTextview.visibility = View.VISIBLE
            } else {
                holder.titleTextview.visibility = View.GONE
            }

            val subtitleOfMediaGroup = getSubtitleOfMediaGroup(mediaGroup)
            if (subtitleOfMediaGroup != null && subtitleOfMediaGroup.isNotEmpty()) {
                holder.subtitleTextView.text = subtitleOfMediaGroup
                holder.subtitleTextView.visibility = View.VISIBLE
            } else {
                holder.subtitleTextView.visibility = View.GONE
            }

            // Read once because the getter resolves a new drawable on each access; the same one
            // serves as the immediate image and the Glide placeholder.
            val defaultImage = defaultImage
            holder.binding.root.setOnClickListener { mListener?.onMediaItemGroupInteraction(mediaGroup) }
            // Resetting before the asynchronous lookup keeps a reused row from showing the
            // previous group's artwork.
            holder.artworkImageView.setImageDrawable(defaultImage)

            // Requires representativItem to be either a PlaylistEntry or a MediaItem; anything
            // else, null included, makes the cast throw.
            val mediaItem = if (mediaGroup.representativItem is PlaylistEntry) {
                (mediaGroup.representativItem as PlaylistEntry).mediaItem
            } else {
                mediaGroup.representativItem as MediaItem
            }

            val type = when (mediaGrouping) {
                MediaGrouping.Album -> ArtworkType.album
                MediaGrouping.Artist, MediaGrouping.AlbumArtist -> ArtworkType.artist
                MediaGrouping.Title -> ArtworkType.album
                MediaGrouping.Genre -> ArtworkType.genre
            }

            // Stored on the holder so onViewRecycled can cancel it; the callback hops to the UI
            // thread before touching any view.
            holder.artworkFinderTask = ArtworkFinder.artwork(mediaItem, type) { result, error ->
                activity.runOnUiThread {
                    // On error the default image set earlier stays in place.
                    if (error != null) {
                        Log.e("mubo", "error: ${error.localizedMessage}")
                        return@runOnUiThread
                    }

                    // Every branch asks Glide for a 50 by 50 image; artist artwork is additionally
                    // cropped to a circle.
                    if (type == ArtworkType.artist) {
                        Glide.with(holder.artworkImageView)
                            .load(result)
                            .placeholder(defaultImage)
                            .transform(CircleCrop())
                            .apply(RequestOptions().override(50, 50))
                            .into(holder.artworkImageView)
                    } else if (type == ArtworkType.genre) {
                        // genre artwork is delivered as a drawable resource id
                        val result = Integer.parseInt(result!!)

                        // Loads the parsed integer as a drawable resource id; a null or
                        // non-numeric result makes the parse above throw.
                        Glide.with(holder.artworkImageView)
                            .load(result)
                            .placeholder(defaultImage)
                            .transform(genreCoverTransformation)
                            .apply(RequestOptions().override(50, 50))
                            .into(holder.artworkImageView)
                    } else {
                        Glide.with(holder.artworkImageView)
                            .load(result)
                            .placeholder(defaultImage)
                            .transform(titleCoverTransformation)
                            .apply(RequestOptions().override(50, 50))
                            .into(holder.artworkImageView)
                    }
                }
            }

            // Only album rows get a long press, which opens the album's media info for the group's
            // representative item.
            if (mediaGrouping == MediaGrouping.Album) {
                // The listener returns true, so the long press is reported as handled.
                holder.binding.root.setOnLongClickListener {
                    val mediaItem = if (mediaGroup.representativItem is PlaylistEntry) {
                        (mediaGroup.representativItem as PlaylistEntry).mediaItem
                    } else {
                        mediaGroup.representativItem as MediaItem
                    }
                    activity.showMediaInfo(mediaItem, MediaInfoViewControllerDisplayType.album)
                    true
                }
            }
        } else if (itemViewType == ViewType.SEARCH.rawValue) {
            holder as SearchRowViewHolder

            // Removing first keeps repeated binds of the search row from attaching the same
            // watcher more than once.
            holder.searchEditText.removeTextChangedListener(searchTextWatcher)
            holder.searchEditText.addTextChangedListener(searchTextWatcher)
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the search row: five unfiltered groups give 6 rows, and a filter
        // matching nothing gives 1.
        return 1 + (filteredItems?.size ?: mediaGroups.size)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ViewType.SEARCH.rawValue
        } else {
            ViewType.NORMAL.rawValue
        }
    }

    /**
     * The accessors read straight through the binding; artworkFinderTask holds the most recent
     * lookup started for this row.
     */
    class ViewHolder(
        val binding: FragmentMediaItemGroupsRowBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        val titleTextview: TextView
            get() = binding.title

        val subtitleTextView: TextView
            get() = binding.subtitle

        val artworkImageView: ImageView
            get() = binding.artworkImageView

        var artworkFinderTask: ArtworkFinderTask? = null

    }

    /**
     * Matching is a case-insensitive substring test on the group title, so "beat" matches "The
     * Beatles". An empty query clears the filter, and groups without a title never match. Under
     * Title grouping every title is null, so any non-empty query leaves only the search row.
     * notifyDataSetChanged rebinds every row, the search row included.
     */
    fun setFilterQuery(filterQuery: String) {
        val filterQuery = filterQuery.lowercase()
        filteredItems = null
        if (filterQuery.isNotEmpty()) {
            filteredItems = ArrayList()
            for (item in mediaGroups) {
                val title = getTitleOfMediaGroup(item)
                if (title != null) {
                    if (title.lowercase().contains(filterQuery)) {
                        filteredItems!!.add(item)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null when there is no representative item or under Title grouping; otherwise returns
     * the representative item's field that matches the grouping.
     */
    private fun getTitleOfMediaGroup(mediaGroup: MediaGroup<*>): String? {
        if (mediaGroup.representativItem == null) {
            return null
        }
        return when (mediaGrouping) {
            MediaGrouping.Album -> mediaGroup.representativItem!!.albumTitle
            MediaGrouping.Artist -> mediaGroup.representativItem!!.artist
            MediaGrouping.AlbumArtist -> mediaGroup.representativItem!!.albumArtist
            MediaGrouping.Title -> null
            MediaGrouping.Genre -> mediaGroup.representativItem!!.genre
        }
    }

    /**
     * Album rows show the artist. Artist, AlbumArtist and Genre rows show a plural string, with
     * items.size serving both to pick the quantity form and as the format argument, so 1 and 12
     * items read differently. Title grouping has no subtitle.
     */
    private fun getSubtitleOfMediaGroup(mediaGroup: MediaGroup<*>): String? {
        if (mediaGroup.representativItem == null) {
            return null
        }
        return when (mediaGrouping) {
            MediaGrouping.Album -> mediaGroup.representativItem!!.artist
            MediaGrouping.Artist -> activity.resources.getQuantityString(
                R.plurals.groups_row_subtitle,
                mediaGroup.items.size,
                mediaGroup.items.size
            )
            MediaGrouping.AlbumArtist -> activity.resources.getQuantityString(
                R.plurals.groups_row_subtitle,
                mediaGroup.items.size,
                mediaGroup.items.size
            )
            MediaGrouping.Title -> null
            MediaGrouping.Genre -> activity.resources.getQuantityString(
                R.plurals.groups_row_subtitle,
                mediaGroup.items.size,
                mediaGroup.items.size
            )
        }
    }
}
