/*
 * Lists Hue rooms and lets the user toggle which ones are selected. The adapter keeps its own copy
 * of the selected ids, taken from HueController at construction. Each tap edits that copy, shows
 * or hides the row's check icon and writes the whole list back, which persists it and updates the
 * active reactor.
 */
package com.prisaria.musicbox.recycle_view_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.musicbox.R
import com.prisaria.musicbox.services.HueController
import com.philips.lighting.model.PHGroup

class SelectRoomRecyclerViewAdapter(private val rooms: ArrayList<PHGroup>) : RecyclerView.Adapter<SelectRoomRecyclerViewAdapter.ViewHolder>() {


    /**
     * This is a copy read once from preferences. Taps change it locally, and it is saved only by
     * assigning it back in the click listener.
     */
    private val selectedRoomIds = HueController.shared.selectedRoomIds

    inner class ViewHolder(val view: View, val viewType: Int): RecyclerView.ViewHolder(view) {

        val titleTextview: TextView = view.findViewById(R.id.title)
        val isSelectedImageView: ImageView = view.findViewById(R.id.isSelectedImageView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.hue_select_room_row, parent, false)
        return ViewHolder(itemView, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = rooms.get(position)
        holder.titleTextview.text = group.name
        // The listener captures this position's group, and rebinding the view replaces the
        // listener.
        holder.view.setOnClickListener {
            val isSelected = selectedRoomIds.contains(group.identifier)
            if (isSelected) {
                selectedRoomIds.remove(group.identifier)
                holder.isSelectedImageView.visibility = View.GONE
            } else {
                selectedRoomIds.add(group.identifier)
                holder.isSelectedImageView.visibility = View.VISIBLE
            }
            HueController.shared.selectedRoomIds = selectedRoomIds
        }
        // Set on every bind because recycled rows keep the visibility left from whatever room they
        // showed before.
        holder.isSelectedImageView.visibility =
            if (this.selectedRoomIds.contains(group.identifier))
                View.VISIBLE else
                View.GONE
    }

    override fun getItemCount(): Int {
        return rooms.size
    }
}
