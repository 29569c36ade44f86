/*
 * Event carrying a playlist entry and a PlayingEntryChangedReason. Both take part in equality and
 * hashing on top of the base fields.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class PlayingEntryChangedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntry: PlaylistEntry,
    var playingEntryChangedReason: PlayingEntryChangedReason
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playingEntryChanged) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is PlayingEntryChangedUpdateEvent
                && other.playlistEntry == playlistEntry
                && other.playingEntryChangedReason == playingEntryChangedReason
    }

    /**
     * The hash depends on field order. With base hash h it is 31 * (31 * h + entry hash) + reason
     * hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + playlistEntry.hashCode()
        result = 31 * result + playingEntryChangedReason.hashCode()
        return result
    }
}
