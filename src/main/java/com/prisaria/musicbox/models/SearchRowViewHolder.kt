/*
 * Holds one search row of a RecyclerView: it tints the row's search icon gray once, on creation,
 * and exposes the row's text field.
 */
package com.prisaria.musicbox.models

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.SearchRowBinding

class SearchRowViewHolder(private val searchRowBinding: SearchRowBinding): RecyclerView.ViewHolder(searchRowBinding.root) {
    init {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the resource.
        val searchImageDrawable = searchRowBinding.searchImageView.drawable.mutate()
        searchImageDrawable.setColorFilter(ContextCompat.getColor(searchRowBinding.root.context, R.color.gray), PorterDuff.Mode.SRC_IN)
    }

    val searchEditText: MuboEditText
        get() = searchRowBinding.searchEditText
}
