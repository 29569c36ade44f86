/*
 * Shows a list of media source types with a check icon on each selected one, and toggles selection
 * on tap. The selection lives in the caller-supplied mutable list. Taps edit that list in place
 * before passing the whole list to onSelectedValueChanged.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.musicbox.R

class MultiSelectionRecyclerViewAdapter(
	private val values: List<MediaItemSourceType>,
	private val selectedValues: MutableList<MediaItemSourceType>,
	var onSelectedValueChanged: (List<MediaItemSourceType>) -> Unit
                                            ) : RecyclerView.Adapter<MultiSelectionRecyclerViewAdapter.ViewHolder>() {
	
	inner class ViewHolder(
		val view: View,
		val viewType: Int
				          ) : RecyclerView.ViewHolder(view) {
		val titleTextview: TextView = view.findViewById(R.id.title)
		val isSelectedImageView: ImageView = view.findViewById(R.id.isSelectedImageView)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_selection_holder, parent, false)
		return ViewHolder(view, viewType)
	}
	
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = values[position]
		holder.titleTextview.text = item.readableName()
		// Toggling flips the icon directly instead of notifying the adapter; the contains check
		// keeps repeated taps from adding duplicates.
		holder.view.setOnClickListener {
			if (selectedValues.contains(item)) {
				selectedValues.remove(item)
				holder.isSelectedImageView.visibility = View.GONE
			} else {
				selectedValues.add(item)
				holder.isSelectedImageView.visibility = View.VISIBLE
			}
			// The callback gets the live list itself, so later taps change what it received.
			onSelectedValueChanged.invoke(selectedValues)
		}
		
		// Set on every bind because a recycled holder keeps the previous item's icon state.
		holder.isSelectedImageView.visibility = if (selectedValues.contains(item)) View.VISIBLE else View.GONE
	}
	
	override fun getItemCount(): Int = values.size
}
