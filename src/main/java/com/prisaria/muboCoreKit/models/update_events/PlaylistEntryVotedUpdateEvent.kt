/*
 * Models a vote on a playlist entry as an update event: the voted entry and the voter sit beside
 * the id and base info handed to AbstractMusicboxUpdateEvent with the playlistEntryVoted type.
 * Equality needs the parent's check to pass and then both fields to match, and the hash extends
 * the parent's hash with both.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.VoterInfo

/**
 * An [AbstractMusicboxUpdateEvent] to store when somebody has voted a [PlaylistEntry].
 */
class PlaylistEntryVotedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var playlistEntry: PlaylistEntry,
    var voterInfo: VoterInfo
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.playlistEntryVoted) {
    override fun equals(other: Any?): Boolean {
        if (
            super.equals(other) &&
            other is PlaylistEntryVotedUpdateEvent
        ) {
            return (
                other.playlistEntry == playlistEntry &&
                other.voterInfo == voterInfo
            )
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()

        result = 31 * result + playlistEntry.hashCode()
        result = 31 * result + voterInfo.hashCode()

        return result
    }
}
