/*
 * Event listing playlist entries that were removed. Its shape matches the added event, and only
 * the class check and the event type tell the two apart.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class PlaylistEntriesRemovedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntries: List<PlaylistEntry>
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playlistEntriesRemoved) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is PlaylistEntriesRemovedUpdateEvent
                && other.playlistEntries == playlistEntries
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // An empty list hashes to 1, so here the result is 31 * base hash + 1.
        result = 31 * result + playlistEntries.hashCode()
        return result
    }
}
