/*
 * Event carrying a location that may be null, with equality and hashing extended over that
 * location on top of the base fields.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.GeoLoc

class LocationChangedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var location: GeoLoc?
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.locationChanged) {
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is LocationChangedUpdateEvent
                && other.location == location
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null location contributes 0, which matches equals, where two null locations count as
        // equal.
        result = 31 * result + (location?.hashCode() ?: 0)
        return result
    }
}
