/*
 * The three styles an alert button can take; AlertViewButton uses Normal by default.
 */
package com.prisaria.musicbox.ui.components

enum class AlertViewButtonType {
    Normal,
    Cancel,
    Destructive,
}
