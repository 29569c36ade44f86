/*
 * Defines log severity levels, each mapped to an emoji string that Destination.formattedMessage
 * puts in place of the $H token.
 */
package com.prisaria.muboClientKit.enums

import java.io.Serializable

/**
 * The name parameter is not stored, so level.name gives the constant's name, such as Warning, and
 * not the lowercase string.
 */
enum class Level(name: String) :
    Serializable {
    Verbose("verbose"),
    Debug("debug"),
    Info("info"),
    Warning("warning"),
    Error("error");

    val heart: String
        get() {
            return when (this) {
                Verbose -> "\uD83D\uDC9C"
                Debug -> "\uD83D\uDC9A"
                Info -> "\uD83D\uDC99"
                Warning -> "\uD83E\uDDE1"
                Error -> "\u2764\uFE0F"
            }
        }
}
