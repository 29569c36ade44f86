/*
 * Carries one log entry's event name, ids, duration, result count, parameters and payload to
 * destinations.
 */
package com.prisaria.muboClientKit.models

data class LogContext(var event: String, var eventId: String? = null, var parentEventId: String? = null, var duration: Double? = null, var resultCount: Int? = null, var parameters: Map<String, Any>? = null, var content: Any? = null)
