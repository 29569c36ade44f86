/*
 * Looks up the title, subtitle, artwork and action-indicator views of one row once, by id. Unlike
 * the add-track row, it has no loading or equalizer views.
 */
package com.prisaria.musicbox.add_track

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.R

class LocalTrackRowViewHolder(val view: View) :
    RecyclerView.ViewHolder(view) {
    val titleTextview: TextView = view.findViewById(R.id.title)
    val subtitleTextView: TextView = view.findViewById(R.id.subtitle)
    val artworkImageView: ImageView = view.findViewById(R.id.artworkImageView)
    val actionIndicatorImageView: ImageView = view.findViewById(R.id.actionIndicatorImageView)
}
