/*
 * Event with no fields of its own, tagged with the created type; it inherits equality and hashing
 * unchanged from the base class.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo

class CreatedUpdateEvent(
    id: String,
    baseInfo: BaseInfo
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.created)
