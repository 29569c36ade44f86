package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

/**
 * Its reason goes out under "reason", the same key that playing-entry-changed and stopped events
 * use, so readers must check eventType first.
 */
class PlaylistEntrySkippedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntry: PlaylistEntry,
    var playlistEntrySkippedReason: PlaylistEntrySkippedReason
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playlistEntrySkipped) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is PlaylistEntrySkippedUpdateEvent
                && other.playlistEntry == playlistEntry
                && other.playlistEntrySkippedReason == playlistEntrySkippedReason
    }

    /**
     * The entry is folded in before the reason; swapping them changes the hash values.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + playlistEntry.hashCode()
        result = 31 * result + playlistEntrySkippedReason.hashCode()
        return result
    }
}
