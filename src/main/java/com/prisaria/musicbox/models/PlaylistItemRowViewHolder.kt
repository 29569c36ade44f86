/*
 * Looks up the row's four images, the add-all button, the title and the subtitle once, when the
 * holder is built. Each later bind reuses these references instead of searching the view tree
 * again. The context is kept for the binding code.
 */
package com.prisaria.musicbox.models

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.R

class PlaylistItemRowViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
    val imageView1: ImageView = view.findViewById(R.id.imageView1)
    val imageView2: ImageView = view.findViewById(R.id.imageView2)
    val imageView3: ImageView = view.findViewById(R.id.imageView3)
    val imageView4: ImageView = view.findViewById(R.id.imageView4)
    val addAllButton: ImageView = view.findViewById(R.id.addAllButton)
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
}
