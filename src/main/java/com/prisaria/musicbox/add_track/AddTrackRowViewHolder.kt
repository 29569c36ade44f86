/*
 * Looks up the views of one add_track_row once, when the holder is created, so each bind can set
 * the text, artwork, spinner, equalizer and action icon without searching again. The layout must
 * contain all six ids, because these properties are non-null.
 */
package com.prisaria.musicbox.add_track

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.R
import es.claucookie.miniequalizerlibrary.EqualizerView

class AddTrackRowViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
    val titleTextview: TextView = view.findViewById(R.id.title)
    val subtitleTextView: TextView = view.findViewById(R.id.subtitle)
    val artworkImageView: ImageView = view.findViewById(R.id.artworkImageView)
    val loadingIndicatorView: ProgressBar = view.findViewById(R.id.loadingIndicatorView)
    val equalizerView: EqualizerView = view.findViewById(R.id.equalizerView)
    val actionIndicatorImageView: ImageView = view.findViewById(R.id.actionIndicatorImageView)
}
