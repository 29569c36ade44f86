/*
 * Text sizes in sp as mutable top-level values, so a change is seen by every later read.
 */
package com.prisaria.musicbox.ui.font_size

import androidx.compose.ui.unit.sp

var extraTinyFontSize = 11.sp
var tinyFontSize = 13.sp
var smallFontSize = 15.sp
var normalFontSize = 17.sp
var largeFontSize = 19.sp
var extraLargeFontSize = 21.sp
var titleFontSize = 28.sp
var ultraLargeFontSize = 24.sp
/**
 * Reads normalFontSize at call time; on the JVM the function is named normalFontSizeOf.
 */
@JvmName("normalFontSizeOf") fun getNormalFontSize() = normalFontSize
