/*
 * Tracks timed events from start to end and reports each step through Log. startEvent stores the
 * event, its start time, its merged parameters and its parent id under a fresh UUID. A later end
 * method looks that entry up, logs the outcome with the elapsed time, and removes it. The shared
 * map eventInfos is the only state, so an id must be started before it is ended, and any event
 * never ended stays in the map.
 */
package com.prisaria.muboClientKit.models

import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.enums.EventEndState
import com.prisaria.muboClientKit.logger.Log
import java.util.Date
import java.util.UUID

object EventTracker {
    var eventInfos = mutableMapOf<String, Quadruple<Event, Date, Map<String, Any>, String?>>()


    fun trackAction(event: Event, parameters: MapRepresentable? = null, content: Any? = null, parentEventId: String? = null) {
        val eventId = startEvent(event, parameters, content, parentEventId)
        finishEvent(eventId)
    }

    fun startEvent(event: Event, parameters: MapRepresentable? = null, content: Any? = null, parentEventId: String? = null): String {
        // The parent counts only while it is still tracked, so a parent that has ended or is
        // unknown adds no parameters.
        val parentInfo = if (parentEventId != null && eventInfos[parentEventId] != null) {
            eventInfos[parentEventId]?.third
        } else {
            null
        }
        val eventId = UUID.randomUUID().toString()

        // Own parameters take precedence over those inherited from the parent event
        val eventParameters = run {
            val eventParas = parameters?.getMapRepresentation()?.toMutableMap() ?: emptyMap<String, Any>()
            // For each key in either map, the event's own value wins over the parent's, and the !!
            // holds because such a key must be in the parent. For example, own {a=1} and parent
            // {a=2,b=3} give {a=1,b=3}.
            parentInfo?.let { parentinfo ->
                (eventParas.keys + parentinfo.keys).map { key ->
                    key to (eventParas.get(key) ?: parentinfo[key]!!)
                }
            }?.toMap() ?: eventParas
        }
        eventInfos[eventId] = Quadruple(event, Date(), eventParameters, parentEventId)
        val context = LogContext(event = event.rawName + "_start", eventId = eventId, parentEventId = parentEventId, parameters = eventParameters, content = content)
        Log.info("Start Event", context)
        return eventId
    }

    fun failEvent(eventId: String, content: Any? =null, error: Error) {
        endEvent(eventId, EventEndState.Fail, content=content, error = error)
    }

    fun finishEvent(eventId: String, content: Any? =null, resultCount: Int? = null) {
        endEvent(eventId, EventEndState.Finish, content=content, resultCount = resultCount)
    }

    fun cancelEvent(eventId: String, content: Any? =null) {
        endEvent(eventId, EventEndState.Cancel, content=content)
    }
    fun rejectEvent(eventId: String, content: Any?=null) {
        endEvent(eventId, EventEndState.Reject, content=content)
    }
    private fun endEvent(eventId: String, state: EventEndState, content: Any? =null, resultCount : Int? = null, error : Error? = null) {
        // An id that was never started, or that has already ended, returns here without logging.
        val (event, starttime, parameters, _) = eventInfos[eventId] ?: return
        val endtime = Date()
        // Converts elapsed milliseconds to seconds, so 1500 ms gives 1.5.
        val duration = (endtime.time - starttime.time).div(1000.0)
        val context = LogContext(
            event = event.rawName + "_" + state.rawName,
            eventId = eventId, parameters = parameters, duration = duration, content = content, resultCount = resultCount
        )

        if (state == EventEndState.Fail) {
            Log.error("End Event: " + error?.message, context)
        } else {
            Log.info("End Event", context)
        }
        // Removing the entry makes any later end call on the same id a no-op.
        eventInfos.remove(eventId)

    }
}
