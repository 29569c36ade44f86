/*
 * Event carrying a list of playlist entry id strings. List equality and hashing follow element
 * order, so the same ids in a different order make a different event.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo

class PlaylistEntriesReorderedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntryIds: List<String>
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playlistEntriesReordered) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is PlaylistEntriesReorderedUpdateEvent
                && other.playlistEntryIds == playlistEntryIds
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // For two ids the list hash is 31 * (31 * 1 + first id hash) + second id hash, so swapping
        // the ids generally changes it.
        result = 31 * result + playlistEntryIds.hashCode()
        return result
    }
}
