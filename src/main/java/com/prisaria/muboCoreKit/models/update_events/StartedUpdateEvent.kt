/*
 * Models the start of playback as an update event, carrying the playing entry and the source types
 * its device supports; these read-only fields extend the parent's equality and hash.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class StartedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    val playingEntry: PlaylistEntry,
    val supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>
): AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.started) {
    override fun equals(other: Any?): Boolean {
        if (
            super.equals(other) &&
            other is StartedUpdateEvent
        ) {
            // List equality goes element by element in order, so the same source types listed in
            // another order make the events unequal.
            return (
                other.playingEntry == playingEntry &&
                other.supportedSourceTypesOfPlayingDevice == supportedSourceTypesOfPlayingDevice
            )
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()

        result = 31 * result + playingEntry.hashCode()
        result = 31 * result + supportedSourceTypesOfPlayingDevice.hashCode()

        return result
    }
}
