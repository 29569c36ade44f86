/*
 * Shows a list of musicbox descriptors as rows with a name, an optional description, the distance
 * from the last known location, an open or locked icon, a connection-range icon and artwork. The
 * caller hands over the list and the location together through setMusicboxDescriptors, which
 * replaces both and rebinds every row. Until that call the list is null and the adapter reports
 * zero rows. A tap on a row's content passes that row's bound descriptor to onMusicboxSelection,
 * and a tap on its icon area calls onMusicboxInfoSelection. When a callback is null, the tap does
 * nothing.
 */
package com.prisaria.musicbox.musicbox_selection

import android.graphics.PorterDuff
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.MusicboxDescriptor
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.isMetric
import java.text.DecimalFormat
import java.util.Locale

class MusicboxesRecyclerViewAdapter(
    private val onMusicboxSelection: ((MusicboxDescriptor) -> Unit)?,
    private val onMusicboxInfoSelection: (() -> Unit)?
) :
    RecyclerView.Adapter<MusicboxesRecyclerViewAdapter.ViewHolder>() {

    /**
     * Null until setMusicboxDescriptors is first called, and getItemCount counts null as zero
     * rows.
     */
    private var musicboxDescriptors: List<MusicboxDescriptor>? = null
    /**
     * Reference point for every row's distance; when it is null, the distance is hidden on all
     * rows.
     */
    private var lastLocation: Location? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_musicbox_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        musicboxDescriptors?.get(position)?.let { descriptor ->
            holder.musicboxDescriptor = descriptor
            holder.musicboxName.text = descriptor.name
            // valid is null when there is no description and false when it is empty, and both
            // cases hide the field.
            descriptor.descriptionText?.run { length != 0 }.let { valid ->
                if (valid == true) {
                    holder.descriptionText.visibility = View.VISIBLE
                    holder.descriptionText.text = descriptor.descriptionText
                } else {
                    holder.descriptionText.visibility = View.GONE
                }
            }
            // Distance is shown only when both the musicbox location and lastLocation exist; each
            // branch sets visibility explicitly because a reused holder may still be VISIBLE from
            // an earlier row.
            descriptor.location?.let { musiboxLocation ->
                lastLocation?.let { lastLocation ->
                    val distanceInMeters = musiboxLocation.distanceFrom(GeoLoc(lastLocation))
                    // 3.281 feet per meter and 5280 feet per mile convert the metric distance for
                    // non-metric locales.
                    val distanceInFeets = distanceInMeters * 3.281
                    val distanceInKilometers = distanceInMeters.toFloat() / 1000
                    val distanceInMiles = distanceInFeets / 5280
                    if (Locale.getDefault().isMetric()) {
                        // Anything under one kilometer reads "0 km". For example, 850 m gives "0
                        // km", while 12,345 m gives 12.345 km, which the formatter rounds to "12
                        // km".
                        if (distanceInMeters < 1000) {
                            holder.distance.text = "0 km"
                        } else {
                            holder.distance.text = "${decimalFormatter.format(distanceInKilometers)} km"
                        }
                    } else {
                        // For example, 1000 m is 3281 ft, below 5280, so it reads "0 mi"; 10,000 m
                        // is 32,810 ft, about 6.21 mi, shown as "6 mi".
                        if (distanceInFeets < 5280) {
                            holder.distance.text = "0 mi"
                        } else {
                            holder.distance.text = "${decimalFormatter.format(distanceInMiles)} mi"
                        }
                    }
                    holder.distance.visibility = View.VISIBLE
                } ?: run { holder.distance.visibility = View.GONE }
            } ?: run {
                holder.distance.visibility = View.GONE
            }
            // mutate gives this row its own drawable state, so the green or red filter does not
            // tint other rows that load the same resource.
            holder.lockImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    Musicbox.appContext,
                    if (descriptor.isPublic) R.drawable.musicbox_open
                    else R.drawable.musicbox_lock
                )?.mutate()?.apply {
                    setColorFilter(
                        ContextCompat.getColor(
                            Musicbox.appContext,
                            if (descriptor.isPublic) R.color.green
                            else R.color.red
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            )
            // Only a range of exactly 0.0 gets the worldwide icon, and every other value gets the
            // local icon.
            holder.connectionRangeImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    Musicbox.appContext,
                    if(descriptor.connectionRange==0.0){
                        R.drawable.musicbox_connection_range_worldwide_icon
                    }
                    else {
                        R.drawable.musicbox_connection_range_local_icon
                    }
                )?.mutate())
            holder.artworkImageView.setImageDrawable(
                ArtworkFinder.getDrawableForMusicboxArtwork(
                    descriptor.musicboxArtwork
                )
            )
            // The listener is set again on each bind, but it reads holder.musicboxDescriptor only
            // when clicked.
            holder.contentLayout.setOnClickListener {
                onMusicboxSelection?.invoke(holder.musicboxDescriptor)
            }
            holder.musicboxInfoIconsLayout.setOnClickListener {
                onMusicboxInfoSelection?.invoke()
            }
        }
    }

    override fun getItemCount(): Int = musicboxDescriptors?.size ?: 0

    /**
     * Replaces the list and the location together, and notifyDataSetChanged rebinds all rows, so
     * distances refresh even when the list is unchanged.
     */
    fun setMusicboxDescriptors(musicboxDescriptors: List<MusicboxDescriptor>, lastLocation: Location?) {
        this.musicboxDescriptors = musicboxDescriptors
        this.lastLocation = lastLocation
        notifyDataSetChanged()
    }

    /**
     * The pattern has no fraction digits, so values round to whole numbers and get grouping
     * separators from the default locale.
     */
    private val decimalFormatter = DecimalFormat("#,###")

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val musicboxName: TextView = mView.findViewById(R.id.musicboxName)
        val descriptionText: TextView = mView.findViewById(R.id.descriptionText)
        val distance: TextView = mView.findViewById(R.id.distanceTextView)
        val lockImageView: ImageView = mView.findViewById(R.id.lockImageView)
        val artworkImageView: ImageView = mView.findViewById(R.id.artworkImageView)
        val musicboxInfoIconsLayout: LinearLayout = mView.findViewById(R.id.musicboxInfoIconsLayout)
        val connectionRangeImageView: ImageView = mView.findViewById(R.id.connectionRangeImageView)
        val contentLayout: LinearLayout = mView.findViewById(R.id.contentLayout)
        // Assigned in onBindViewHolder before the click listeners are attached, so it is set
        // whenever a click can read it.
        lateinit var musicboxDescriptor: MusicboxDescriptor
    }
}
