/*
 * Sends log calls to FirebaseLogger as an event whose parameters are collected into a Bundle from
 * the LogContext. Entries are written in a fixed order: the content map, the fixed context fields,
 * the message cut to 100 characters, and then the parameters. A later key therefore replaces an
 * earlier one with the same name, and nothing is sent unless the context names an event.
 */
package com.prisaria.musicbox

import android.os.Bundle

import com.prisaria.muboClientKit.enums.Level
import com.prisaria.muboClientKit.interfaces.Destination
import com.prisaria.muboClientKit.models.LogContext
import com.prisaria.musicbox.models.FirebaseLogger

import java.io.Serializable

class FirebaseLogDestination : Destination {
    override var minLevel: Level = Level.Info

    override fun sendLogging(level: Level, message: String?, context: LogContext?) {
        val bundle = Bundle()

        // 1. Alle "content"-Einträge als Bundle-Parameter verwenden
        val contentMap = context?.content as? Map<*, *>
        // Every content key must be a String and every value Serializable; otherwise the cast
        // throws ClassCastException and no event is logged.
        contentMap?.forEach { (key, value) ->
            bundle.putSerializable(key as String, value as Serializable)
        }

        // 2. Spezielle Parameter aus dem Context übernehmen
        context?.eventId?.let { bundle.putString("event_id", it) }
        context?.parentEventId?.let { bundle.putString("parent_event_id", it) }
        context?.duration?.let { bundle.putDouble("duration", it) }
        context?.resultCount?.let { bundle.putInt("result_count", it) }

        // 3. Optionale message + parameter hinzufügen
        message?.let { bundle.putString("message", it.take(100)) }
        // Parameter values are stored through toString(), so an Int 3 arrives as "3"; a key whose
        // value is null is skipped.
        context?.parameters?.keys?.forEach { key ->
            context.parameters?.get(key)?.let { value ->
                bundle.putString(key, value.toString())
            }
        }

        // 4. Event loggen (nur wenn `context.event` vorhanden ist)
        context?.event?.let { eventName ->
            FirebaseLogger.log(eventName, bundle)
        }
    }
}
