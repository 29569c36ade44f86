/*
 * Holds a batch of musicbox update events with an optional creation date, and finds the newest
 * event date in one linear scan.
 */
package com.prisaria.muboCoreKit.models

import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import java.io.Serializable
import java.util.Date

/**
 * A list of musicbox update events.
 */
data class UpdateEventList (
        val updateEvents: List<AbstractMusicboxUpdateEvent>,
        var createDate: Date? = null): Serializable {
    /**
     * @return the date of the most recent updateEvent in this object
     */
    val lastEventDate: Date?
        get() {
            // An empty list has no newest event, so the getter returns null.
            if (updateEvents.isEmpty()) {
                return null
            }

            var updateEvent: AbstractMusicboxUpdateEvent = updateEvents[0]
            var newestDate = updateEvent.date

            for (i in updateEvents.indices) {
                val iUpdateEvent = updateEvents[i]
                val iDate = iUpdateEvent.date

                // A strict comparison keeps the earliest-listed event on ties; for event dates 3,
                // 1, 5 the scan ends on the event dated 5.
                if (newestDate < iDate) {
                    newestDate = iDate
                    updateEvent = iUpdateEvent
                }
            }

            return updateEvent.date
        }
}
