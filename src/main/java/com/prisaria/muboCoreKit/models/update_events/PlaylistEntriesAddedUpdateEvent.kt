/*
 * Event listing playlist entries that were added, with equality and hashing extended over that
 * list.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class PlaylistEntriesAddedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntries: List<PlaylistEntry>
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playlistEntriesAdded) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is PlaylistEntriesAddedUpdateEvent
                && other.playlistEntries == playlistEntries
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + playlistEntries.hashCode()
        return result
    }
}
