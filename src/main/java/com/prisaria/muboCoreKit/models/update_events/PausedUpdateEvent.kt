/*
 * Event recording a pause, with the playing entry and the position reached as a Double. Equality
 * and hashing extend the base class with both values.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class PausedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    val playingEntry: PlaylistEntry,
    val playingPosition: Double
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.paused) {
    override fun equals(other: Any?): Boolean {
        if (super.equals(other) && other is PausedUpdateEvent) {
            // Positions must match exactly: 12.5 against 12.500001 makes the events unequal.
            if (other.playingEntry == playingEntry && other.playingPosition == playingPosition) {
                return true;
            }
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + playingEntry.hashCode()
        result = 31 * result + playingPosition.hashCode()
        return result
    }
}
