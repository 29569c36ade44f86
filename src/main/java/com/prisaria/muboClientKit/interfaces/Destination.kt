/*
 * Defines a logging destination. Implementers supply minLevel and sendLogging, while the default
 * methods build the text. formattedMessage fills the format template's $-tokens from the level,
 * the current time, the optional event and message, and the first matching stack frame.
 * formattedContent separately turns a LogContext's parameters and fields into a map string, so
 * each implementation chooses how to combine the two.
 */
package com.prisaria.muboClientKit.interfaces

import com.prisaria.muboClientKit.enums.Level
import com.prisaria.muboClientKit.models.LogContext
import java.text.SimpleDateFormat
import java.util.Date

interface Destination {
    var minLevel: Level
    fun sendLogging(level: Level, message: String? = null, context: LogContext? = null)

    /**
     * The recognised tokens are $H heart, $D date and time, $L level name, $N file name without
     * .kt, $n full file name, $F method, $l line number, $E event and $M message. An override may
     * use any of them.
     */
    val format: String
        get() {
            return "\$H \$D \$L \$N.\$F():\$l - \$E \$M"
        }

    fun formattedContent(context: LogContext?): String? {
        if (context == null) {
            return null
        }

        // Parameters are added first, so a parameter keyed content, duration or result_count is
        // overwritten by the matching field.
        val items = mutableMapOf<String, Any>()

        // Parameters whose value is null are left out.
        context.parameters?.keys?.forEach { key ->
            if (context.parameters?.get(key) != null) {
                items[key] = context.parameters?.get(key)!!
            }
        }
        if (context.content != null) {
            items["content"] = context.content!!
        }
        if (context.duration != null) {
            items["duration"] = context.duration!!
        }
        if (context.resultCount != null) {
            items["result_count"] = context.resultCount!!
        }
        // Example: parameters {a=1} and duration 2 give "{a=1, duration=2}" in insertion order. A
        // context with nothing set gives null instead of "{}".
        return when {
            items.isNotEmpty() -> items.toString()
            else -> {
                null
            }
        }
    }


    fun formattedMessage(level: Level, message: String? = null, context: LogContext? = null):String{
        val mStackTraceElements = Thread.currentThread().stackTrace
        // innermost frame of the app's own code that has a source file
        val mStackTrace = mStackTraceElements.firstOrNull { item ->
            item.className.contains("com.prisaria.musicbox") && item.fileName != null
        }

        // With no matching frame, for example when called outside com.prisaria.musicbox, the result is
        // an empty string, not a partial line.
        if (mStackTrace != null) {
            // The !! cannot fail, because the search above only accepts frames whose fileName is
            // non-null.
            val fullFileName = mStackTrace.fileName!!
            val fileName = fullFileName.removeSuffix(".kt")
            val methodName = mStackTrace.methodName
            val lineNumber = mStackTrace.lineNumber

            // SHORT date and time use the default locale, so the $D text depends on the device's
            // settings.
            val dateFormat = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.SHORT,
                SimpleDateFormat.SHORT
            )
            // Each replace swaps every occurrence of its token and is case-sensitive, so $l and
            // $L, and $n and $N, stay distinct.
            var value = format
            value = value.replace(
                "\$H",
                level.heart
            )
            value = value.replace(
                "\$D",
                dateFormat.format(Date())
            )
            value = value.replace(
                "\$L",
                level.name
            )
            value = when (message) {
                null -> value.replace(
                    "\$M", ""
                )
                else -> value.replace(
                    "\$M",
                    "- $message"
                )
            }
            value = value.replace(
                "\$n",
                fullFileName
            )
            value = value.replace(
                "\$N",
                fileName
            )
            value = value.replace(
                "\$F",
                methodName
            )
            value = value.replace(
                "\$l",
                "$lineNumber"
            )
            // A null context or a null event removes $E and leaves its surrounding spaces in
            // place.
            value = when (context?.event) {
                null -> value.replace(
                    "\$E", ""
                )
                else -> value.replace(
                    "\$E",
                    context.event!!
                )
            }
            return value
        }
        return ""
    }
}
