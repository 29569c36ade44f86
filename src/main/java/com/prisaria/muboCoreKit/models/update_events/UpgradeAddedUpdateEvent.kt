/*
 * Models the addition of a musicbox upgrade as an update event tagged with the upgradeAdded type.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade

/**
 * An [AbstractMusicboxUpdateEvent] to store that a new [MusicboxUpgrade] was added.
 */

class UpgradeAddedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var upgrade: MusicboxUpgrade,
): AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.upgradeAdded) {
    override fun equals(other: Any?): Boolean {
        // The upgrade is compared by reference, so events holding equal but distinct upgrade
        // objects are unequal, while hashCode still uses the upgrade's own hash.
        return (
            super.equals(other) &&
            other is UpgradeAddedUpdateEvent &&
            other.upgrade === upgrade
        )
    }

    override fun hashCode(): Int {
        var result = super.hashCode()

        result = 31 * result + upgrade.hashCode()

        return result
    }
}
