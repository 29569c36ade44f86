/*
 * Base for update events identified by id, base info and event type, with date read from the base
 * info. Equality and hashing use those same three fields, so equal events hash alike, and events
 * of different subclasses holding equal values compare equal.
 */
package com.prisaria.muboCoreKit.models.update_events

import android.util.Log
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import java.util.Date

abstract class AbstractMusicboxUpdateEvent protected constructor(
    var id: String,
    var baseInfo: BaseInfo,
    var eventType: MusicboxUpdateEventType
) {
    val date: Date
        get() {
            if (baseInfo == null) {
                Log.e("CW", "LOL")
            }
            return baseInfo.date
        }

    override fun equals(other: Any?): Boolean {
        // Only the type check decides the result; a null other falls through to false.
        if (this === other || other is AbstractMusicboxUpdateEvent) {
            if (other is AbstractMusicboxUpdateEvent) {
                val event = other
                if (event.id == id && event.baseInfo == baseInfo && event.eventType == eventType) {
                    return true
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + baseInfo.hashCode()
        result = 31 * result + eventType.hashCode()
        return result
    }
}
