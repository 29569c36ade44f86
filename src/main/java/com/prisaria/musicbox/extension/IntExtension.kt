package com.prisaria.musicbox.extension

import android.content.Context
import kotlin.math.ceil

// Rounds up like Musicbox.pxForDp: 10 dp at density 2.625 gives 27 px.
fun Int.pxForDp(context: Context): Int = ceil(this * context.resources.displayMetrics.density).toInt()
