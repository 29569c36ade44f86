/*
 * Extends the toplist adapter for the player screen with a long-press context menu on votable
 * rows, but only when the client type is musicboxAndroid. Each long press builds a new PopupWindow
 * from a layout, and the connection's current state decides which items it shows. Every item
 * forwards the row's index to the ContextMenuSelectionDelegate and then dismisses the popup. The
 * popup opens below its row unless there is too little room, in which case it opens above.
 * playlistEntry resolves an index to an entry, preferring the filtered list when that list has
 * items.
 */
package com.prisaria.musicbox.tabbar_fragments.toplist

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.R
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.VotableRowViewHolder

class PlayerRecyclerViewAdapter(
    activity: FragmentActivity,
    items: List<PlaylistEntry>,
    musicboxConnection: MusicboxConnection,
    private val clientType: ClientType,
    listener: OnMediaItemInteractionListener,
    private val contextMenuSelectionDelegate: ContextMenuSelectionDelegate
) : ToplistRecyclerViewAdapter(activity, items, musicboxConnection, listener, contextMenuSelectionDelegate) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Only musicboxAndroid clients get the long-press menu; other client types keep just the
        // base binding. The index passed on is bindingAdapterPosition minus one, so adapter
        // position 3 reaches the delegate as 2.
        if (holder is VotableRowViewHolder && clientType == ClientType.musicboxAndroid) {
            holder.itemView.setOnLongClickListener {
                showContextMenuPopupWindow(
                    it,
                    holder.titleTextview.text.toString(),
                    holder.bindingAdapterPosition - 1
                )
                // Returning true consumes the long click, so the row's click (a vote) does not
                // also run on release.
                true
            }
        }
    }

    private fun showContextMenuPopupWindow(view: View, title: String, position: Int) {
        val popupWindow = PopupWindow(activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.player_fragment_context_popup_window, null)
        val titleTextView = popupView.findViewById<TextView>(R.id.titleTextView)
        val startMenuItemButton = popupView.findViewById<Button>(R.id.startMenuItem)
        val startMenuItemLayout = popupView.findViewById<LinearLayout>(R.id.startMenuItemLayout)
        val forceMenuItemButton = popupView.findViewById<Button>(R.id.forceMenuItem)
        val forceMenuItemLayout = popupView.findViewById<LinearLayout>(R.id.forceMenuItemLayout)
        val infoMenuItemButton = popupView.findViewById<Button>(R.id.infoMenuItem)
        val removeMenuItemButton = popupView.findViewById<Button>(R.id.removeMenuItem)

        titleTextView.text = title

        // The items follow the box state. When it is started and this device is playing, start is
        // hidden and force stays. When it is stopped, force is hidden and start stays. In any
        // other state start is hidden.
        if (clientType == ClientType.musicboxAndroid) {
            if (musicboxConnection.snapshot.state == MusicboxState.started && musicboxConnection.isCurrentDevicePlaying) {
                startMenuItemLayout.visibility = View.GONE
            } else if (musicboxConnection.snapshot.state == MusicboxState.stopped) {
                forceMenuItemLayout.visibility = View.GONE
            } else {
                startMenuItemLayout.visibility = View.GONE
            }
        } else {
            removeMenuItemButton.visibility = View.GONE
        }

        startMenuItemButton.setOnClickListener {
            contextMenuSelectionDelegate.startSong(position)
            popupWindow.dismiss()
        }
        forceMenuItemButton.setOnClickListener {
            contextMenuSelectionDelegate.forceSong(position)
            popupWindow.dismiss()
        }
        infoMenuItemButton.setOnClickListener {
            contextMenuSelectionDelegate.showSongInfo(position)
            popupWindow.dismiss()
        }
        removeMenuItemButton.setOnClickListener {
            contextMenuSelectionDelegate.removeSong(position)
            popupWindow.dismiss()
        }

        // Index 2 of compoundDrawablesRelative is the end drawable; mutate gives this button its
        // own copy, so the red tint does not spread to other users of the same drawable resource.
        val drawable = removeMenuItemButton.compoundDrawablesRelative[2].mutate()
        drawable.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(removeMenuItemButton.context, R.color.red), PorterDuff.Mode.SRC_IN))

        popupWindow.contentView = popupView
        popupWindow.isFocusable = true
        popupWindow.width = 250.pxForDp(activity)
        popupWindow.setBackgroundDrawable(null)
        // The popup is not laid out yet, so it is measured unconstrained to learn its natural
        // height for the placement check below.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupHeight = popupView.measuredHeight
        // Extra space in raw pixels, not dp, that must remain below the popup for it to open
        // downward.
        val margin = 300
        val location = IntArray(2)

        // For example, with the anchor's top at 1500 px, a height of 100 and a popup of 400, the
        // sum is 1500+100+400+300 = 2300. That exceeds a 2000 px window, so y is -500, which lifts
        // the popup from below the anchor to just above it.
        view.getLocationInWindow(location)
        val x: Int = location[0]
        // Open the popup above the anchor when it would not fit below it
        val y: Int = if ((location[1] + view.height +  popupHeight + margin) > activity.window.decorView.height) {
            (-view.height - popupHeight)
        } else {
            0
        }
        // Gravity.RIGHT lines the popup's right edge up with the anchor's, shifted 16 dp to the
        // left, and y is applied vertically.
        popupWindow.showAsDropDown(view, -16.pxForDp(activity), y, Gravity.RIGHT)
    }


    fun playlistEntry(position: Int): PlaylistEntry {
        // An empty filtered list counts as no filter, so the full list is used; an index out of
        // range for the chosen list throws.
        return if (filteredItems != null && filteredItems!!.isNotEmpty()) {
            filteredItems!![position]!!
        } else {
            items[position]
        }
    }
}
