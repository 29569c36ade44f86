/*
 * Returns a new Date moved by whole seconds, converted to milliseconds.
 */
package com.prisaria.musicbox.extension

import java.util.Date

fun Date.addSeconds(seconds: Long): Date {
    val duration = seconds * 1000
    return Date(this.time + duration)
}
