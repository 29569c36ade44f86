/*
 * Fixed colour values in 0xAARRGGBB form; the theme file passes the second group of them into the
 * Material palette by matching names.
 */
package com.prisaria.musicbox.ui.theme

import androidx.compose.ui.graphics.Color

val ColorPrimary = Color(0xFFFF0000)

val ColorPrimaryVariant = Color(0xFF00FF00)

val ColorAccent = Color(0xFFFF6C00)

val muboText = Color(0xFFFFFFFF)

val muboOrange = Color(0xFFFF6C00)

val muboTextDark = Color(0xFFFFFFFF)

val muboBlackGray = Color(0xFF141317)

val muboDarkGray = Color(0xFF2D2B33)

val muboGray = Color(0xFF9B9BA3)

/**
 * Reuses muboBlackGray, the same value as background.
 */
val primary = muboBlackGray

/**
 * The 0xAA alpha byte makes this colour partly transparent, unlike the opaque 0xFF values.
 */
val primaryVariant = Color(0xAAFFFF00)

val secondary = Color.Blue

val secondaryVariant = Color(0xAA0000FF)

val background = Color(0xFF141317)

val surface = Color(0xFF9B9BA3)

val error = Color.Black

val onPrimary = muboText

val onSecondary = Color.Cyan

val onBackground = Color(0xFFFF1317)

val onSurface = muboDarkGray

val onError = Color.Red
