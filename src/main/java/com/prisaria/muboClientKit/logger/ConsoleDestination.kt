/*
 * Writes log entries to Android's logcat under the tag mubo, at the logcat priority matching each
 * Level. It accepts every level by default, so filtering is left to the caller.
 */
package com.prisaria.muboClientKit.logger

import com.prisaria.muboClientKit.enums.Level
import com.prisaria.muboClientKit.interfaces.Destination
import com.prisaria.muboClientKit.models.LogContext

class ConsoleDestination : Destination {
    override var minLevel: Level = Level.Verbose
    override
    val format: String = "\$H \$N:\$l.\$F() \$M - \$E"

    override fun sendLogging(level: Level, message: String?, context: LogContext?) {
        // Whichever of the two parts is null is left out, and any remaining parts are joined with
        // a dash.
        val outputs = listOf<String?>(formattedMessage(level, message, context), formattedContent(context))
                .filterNotNull().joinToString(" - ")
        when (level) {
            Level.Verbose -> android.util.Log.v("mubo", outputs)
            Level.Debug -> android.util.Log.d("mubo", outputs)
            Level.Info -> android.util.Log.i("mubo", outputs)
            Level.Warning -> android.util.Log.w("mubo", outputs)
            Level.Error -> android.util.Log.e("mubo", outputs)
        }

    }
}
