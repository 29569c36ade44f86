/*
 * Every country counts as metric except the three listed codes, matched case-insensitively.
 */
package com.prisaria.musicbox.extension

import java.util.Locale

fun Locale.isMetric(): Boolean {
    when(country.uppercase()) {
        "US", "LR", "MM" -> return false
    }
    return true
}
