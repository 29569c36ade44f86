/*
 * Displays a history of musicbox update events in a RecyclerView, with one extra header row at
 * position 0 where the user can set or clear a stored username. getItemViewType marks position 0
 * as HEADER and every other position as NORMAL. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder either wires the username button or turns the event at position minus one
 * into a message, a timestamp, an optional name line and an icon. Events that refer to playlist
 * entries look up title and artist in the connection's current playlist snapshot when the row is
 * bound. getItemCount adds one for the header, so the position offset stays consistent everywhere.
 */
package com.prisaria.musicbox.tabbar_fragments.update_event_history

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat.getDrawable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.MessageSendUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlayingEntryChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesAddedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesRemovedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntrySkippedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntryVotedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.SettingPropertyChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.StartedUpdateEvent
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserInfoStorage
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The adapter keeps the passed-in list itself, so rows reflect that list's contents as they stand
 * at bind time. The connection is read only for its playlist snapshot when event rows are bound.
 */
class UpdateEventHistoryRecyclerViewAdapter(
    val activity: FragmentActivity,
    private val updateEvents: ArrayList<AbstractMusicboxUpdateEvent>,
    val musicboxConnection: MusicboxConnection
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so only position 0 gets the header layout. Every
        // other position gets the event row layout.
        return if (viewType == HEADER){
            val adapter = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_update_event_history_header_row, parent, false)
            HeaderViewHolder(adapter)
        } else {
            val adapter = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_update_event_history_row, parent, false)
            // The row holder receives the view type as well, though binding decides by position
            // rather than by this stored value.
            ViewHolder(adapter, viewType)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The check uses the same position rule that chose the holder type in onCreateViewHolder,
        // so the casts that follow match the holder actually created.
        if (getItemViewType(position) == HEADER){
            val headerViewHolder = holder as HeaderViewHolder
            // getUsername must return non-null here because of the non-null assertion. An empty
            // stored name shows the not-set title instead.
            holder.usernameButton.text = UserInfoStorage.shared.getUsername()!!.ifEmpty { activity.getString(R.string.update_username_button_title_not_set) }
            holder.usernameButton.setOnClickListener {
                // The stored name is read again at click time, so the dialog starts with the
                // current value even if it changed after binding.
                val username = UserInfoStorage.shared.getUsername()
                // Inside the anonymous listener object below, this would mean the listener, so the
                // adapter is captured here first to reach its activity.
                val adapter = this

                AlertDialogHelper.showUsernameEnterDialog(
                    adapter.activity,
                    username,
                    object : AlertDialogHelper.OnTextEnteredListener {
                        override fun textEntered(username: String) {
                            // Empty input both shows the not-set title and removes the stored
                            // name. Any other input is shown and stored. Only this header button
                            // is updated, and no notify call is made.
                            if (username.isNotEmpty()) headerViewHolder.usernameButton.text = username else headerViewHolder.usernameButton.text = adapter.activity.getString(R.string.update_username_button_title_not_set)
                            if (username.isNotEmpty()) UserInfoStorage.shared.store(username) else UserInfoStorage.shared.removeUsername()
                        }
                        // Cancelling leaves both the button text and the stored name unchanged.
                        override fun canceled() {}
                    }
                )
            }
        } else {
            val viewHolder = holder as ViewHolder
            // row 0 is the header
            val event = updateEvents[position - 1]
            // The event type's string form is the fallback title for branches that do not set one,
            // such as locationChanged.
            var titleText = event.eventType.toString()
            // A new formatter is built on every bind. It writes day.month.year followed by the
            // time on a 24-hour clock, using the device's default locale.
            val subtitleText = SimpleDateFormat("dd.MM.yyyy, HH:mm:ss", Locale.getDefault()).format(event.date)
            // The icon stays null for types without one. Setting null still clears any icon left
            // behind by a recycled row.
            var imageDrawable: Drawable? = null
            // Only the messageSend branch fills this in, and a non-blank value is what makes the
            // name line visible.
            var optionalUsername = ""

            when (event.eventType) {
                MusicboxUpdateEventType.paused -> {
                    titleText = activity.getString(R.string.history_cell_title_paused)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.history_event_icon_paused)
                }
                MusicboxUpdateEventType.continued -> {
                    titleText = activity.getString(R.string.history_cell_title_continued)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.history_event_icon_continued)
                }
                MusicboxUpdateEventType.created -> {
                    titleText = "created"
                }
                MusicboxUpdateEventType.cooldownArisen -> {
                    titleText = activity.getString(R.string.history_cell_title_cooldown)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_cooldown_arisen)
                }
                MusicboxUpdateEventType.locationChanged -> {
                }
                MusicboxUpdateEventType.messageSend -> {
                    val messageSendUpdateEvent = event as MessageSendUpdateEvent
                    optionalUsername = activity.getString(R.string.somebody)
                    // A null or blank voter name falls back to the localized "somebody" text.
                    if (!messageSendUpdateEvent.voterInfo.username.isNullOrBlank()) optionalUsername = messageSendUpdateEvent.voterInfo.username!!

                    titleText = messageSendUpdateEvent.message
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_message_send)
                }
                MusicboxUpdateEventType.started -> {
                    val playbackUpdateEvent = event as StartedUpdateEvent
                    // The lookup uses the snapshot as it is now. If the entry is no longer in the
                    // playlist, both title and artist fall back to the unknown text, but the
                    // started icon is still shown.
                    val playlistEntry = musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(playbackUpdateEvent.playingEntry.id)
                    val title = playlistEntry?.let { it.title } ?: activity.getString(R.string.unknown)
                    val artist = playlistEntry?.let { it.artist } ?: activity.getString(R.string.unknown)
                    titleText = activity.getString(R.string.history_cell_title_started, title, artist)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_started)
                }
                MusicboxUpdateEventType.stopped -> {
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_stopped)
                    titleText = "stopped"
                }
                MusicboxUpdateEventType.playlistEntryVoted -> {
                    val playlistEntryVotedUpdateEvent = event as PlaylistEntryVotedUpdateEvent
                    val playlistEntry = musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(playlistEntryVotedUpdateEvent.playlistEntry.id)

                    // If the voted entry is missing from the snapshot, the row shows the raw type
                    // name and no icon.
                    if (playlistEntry != null) {
                        val voterInfo = playlistEntryVotedUpdateEvent.voterInfo
                        val somebody = activity.getString(R.string.somebody)
                        val voterName = if (!voterInfo.username.isNullOrBlank()) voterInfo.username else somebody

                        titleText = activity.getString(R.string.history_cell_title_voted, voterName, playlistEntry.title, playlistEntry.artist)
                        // Patron votes get their own icon. The voter name follows the same
                        // blank-to-"somebody" rule as messages.
                        imageDrawable =  getDrawable(Musicbox.appContext, if (voterInfo.isPatron) R.drawable.event_icon_vote_by_patron else R.drawable.event_voted)
                    } else {
                        titleText = "playlistEntryVoted"
                    }
                }
                MusicboxUpdateEventType.playingEntryChanged -> {
                    val playbackUpdateEvent = event as PlayingEntryChangedUpdateEvent
                    val playlistEntry = musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(playbackUpdateEvent.playlistEntry.id)

                    if (playlistEntry != null) {
                        titleText = activity.getString(R.string.history_cell_title_playing_changed, playlistEntry.title, playlistEntry.artist)
                        imageDrawable =  getDrawable(Musicbox.appContext, R.drawable.event_playing_item_changed)
                    } else {
                        // When the entry cannot be found, the message is left empty and no icon is
                        // set.
                        titleText = ""
                    }
                }
                MusicboxUpdateEventType.playlistEntrySkipped -> {
                    val playbackUpdateEvent = event as PlaylistEntrySkippedUpdateEvent
                    val playlistEntry = musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(playbackUpdateEvent.playlistEntry.id)

                    if (playlistEntry != null) {
                        titleText = activity.getString(R.string.history_cell_title_skipped, playlistEntry.title, playlistEntry.artist)
                        imageDrawable =  getDrawable(Musicbox.appContext, R.drawable.event_icon_skipped)
                    } else {
                        titleText = ""
                    }
                }
                MusicboxUpdateEventType.playlistEntriesAdded -> {
                    val addedUpdateEvent = event as PlaylistEntriesAddedUpdateEvent
                    // Only the number of added entries is passed to the format string. The entries
                    // themselves are not shown.
                    titleText = activity.getString(R.string.history_cell_title_added, addedUpdateEvent.playlistEntries.size)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_titles_added)
                }
                MusicboxUpdateEventType.playlistEntriesRemoved -> {
                    val removedUpdateEvent = event as PlaylistEntriesRemovedUpdateEvent
                    titleText = activity.getString(R.string.history_cell_title_removed, removedUpdateEvent.playlistEntries.size)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_titles_removed)
                }
                MusicboxUpdateEventType.playlistEntriesReordered -> {
                    titleText = activity.getString(R.string.history_cell_title_playlist_entries_reordered)
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_property_updated)
                }
                MusicboxUpdateEventType.settingPropertyChanged -> {
                    val propertyUpdatedEvent = event as SettingPropertyChangedUpdateEvent
                    // value is compared with true, so a null value or any other value shows the
                    // disabled text.
                    when (propertyUpdatedEvent.musicboxProperty) {
                        MusicboxProperty.chatEnabled -> {
                            titleText = if (propertyUpdatedEvent.value == true) activity.getString(R.string.chat_enabled) else activity.getString(R.string.chat_disabled)
                        }
                        MusicboxProperty.cooldownEnabled -> {
                            titleText = if (propertyUpdatedEvent.value == true) activity.getString(R.string.cooldown_enabled) else activity.getString(R.string.cooldown_disabled)
                        }
                        MusicboxProperty.cooldownLength -> titleText = "cooldownLength"
                        // Branches left empty keep the fallback title, the string form of the
                        // settingPropertyChanged type.
                        MusicboxProperty.cooldownMode -> {}
                        MusicboxProperty.isGhostModeActive -> titleText = "isGhostModeActive"
                        MusicboxProperty.isPublic -> titleText = "isPublic"
                        MusicboxProperty.name -> titleText = "name"
                        MusicboxProperty.welcomeMessage -> titleText = "welcomeMessage"
                        MusicboxProperty.connectionRange -> titleText = "connectionRange"
                        MusicboxProperty.descriptionText -> titleText = "descriptionText"
                        MusicboxProperty.musicboxArtwork -> titleText = "musicboxArtwork"
                        MusicboxProperty.pin -> titleText = "pin"
                        MusicboxProperty.allowedSourcesForEntryAdding -> {}
                        MusicboxProperty.allowsEntryAdding -> {}
                    }
                    // Every property change gets the same icon, whatever title was chosen above.
                    imageDrawable = getDrawable(Musicbox.appContext, R.drawable.event_property_updated)
                }
                MusicboxUpdateEventType.upgradeAdded -> {
                    titleText = "upgradeAdded"
                }
            }

            // Visibility is set on every bind in both directions so a recycled row does not keep a
            // stale name line.
            if (optionalUsername.isNotBlank()) {
                viewHolder.titleTextview.visibility = View.VISIBLE
                viewHolder.titleTextview.text = optionalUsername
            } else {
                viewHolder.titleTextview.visibility = View.GONE
            }

            viewHolder.messageTextview.text = titleText
            viewHolder.subtitleTextView.text = subtitleText
            // Called even with a null drawable, which clears the previous image on recycled rows.
            viewHolder.eventTypeImageView.setImageDrawable(imageDrawable)

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first position is the header. Example: with 4 events, positions 1 to 4 are
        // NORMAL rows.
        return if (position == 0) HEADER else NORMAL
    }

    /**
     * The extra one is the header, so an empty event list still shows the username row.
     */
    override fun getItemCount() = updateEvents.size + 1

    /**
     * Holds the four views of an event row, looked up once when the holder is created.
     */
    inner class ViewHolder(view: View, val viewType: Int) : RecyclerView.ViewHolder(view) {
        val titleTextview: TextView = view.findViewById(R.id.title)
        val messageTextview: TextView = view.findViewById(R.id.message)
        val subtitleTextView: TextView = view.findViewById(R.id.subtitle)
        val eventTypeImageView: ImageView = view.findViewById(R.id.eventTypeImageView)
    }

    /**
     * Private to the adapter and created only for position 0.
     */
    private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val usernameButton: Button = view.findViewById(R.id.usernameButton)
    }

    companion object {
        /**
         * These values double as RecyclerView view types, so the header and event layouts are
         * never recycled into each other.
         */
        private const val HEADER = 0
        private const val NORMAL = 1
    }
}
