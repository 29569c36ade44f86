/*
 * Event with no fields of its own, tagged with the cooldownArisen type; all of its data comes from
 * the base class.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo

class CooldownArisenUpdateEvent(id: String, baseInfo: BaseInfo) :
    AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.cooldownArisen) {
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
                && other is CooldownArisenUpdateEvent;
    }
}
