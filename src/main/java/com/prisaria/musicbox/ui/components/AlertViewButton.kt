/*
 * One alert button: a label, an optional callback that defaults to null, and a style that defaults
 * to Normal.
 */
package com.prisaria.musicbox.ui.components

data class AlertViewButton(var label: String, var action: (() -> Unit)? = null, var type: AlertViewButtonType = AlertViewButtonType.Normal )
