/*
 * Marks playback resuming, carrying the playing entry and the source types the playing device
 * supports. Equality and hashing extend the base class with both values, so these events can be
 * compared and used as hash keys.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.PlaylistEntry

class ContinuedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    val playingEntry: PlaylistEntry,
    val supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.continued) {
    override fun equals(other: Any?): Boolean {
        // Equal only when the base fields match, the entries are equal and the source-type lists
        // hold equal elements in the same order.
        if (super.equals(other) && other is ContinuedUpdateEvent) {
            if (other.playingEntry == playingEntry && other.supportedSourceTypesOfPlayingDevice == supportedSourceTypesOfPlayingDevice) {
                return true;
            }
        }

        return false;
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + playingEntry.hashCode()
        result = 31 * result + supportedSourceTypesOfPlayingDevice.hashCode()
        return result
    }
}
