/*
 * Models a stop of playback as an update event tagged with the stopped type, holding the reason
 * for the stop.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxStoppedReason
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo

/**
 * An [AbstractMusicboxUpdateEvent] to store that the playback has been stopped.
 */

class StoppedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var musicboxStoppedReason: MusicboxStoppedReason,
): AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.stopped) {
    override fun equals(other: Any?): Boolean {
        // super.equals runs first, so a mismatch in the parent's fields returns false before the
        // type check and the reason comparison.
        return (
            super.equals(other) &&
            other is StoppedUpdateEvent &&
            other.musicboxStoppedReason == musicboxStoppedReason
        )
    }

    override fun hashCode(): Int {
        var result = super.hashCode()

        result = 31 * result + musicboxStoppedReason.hashCode()

        return result
    }
}
