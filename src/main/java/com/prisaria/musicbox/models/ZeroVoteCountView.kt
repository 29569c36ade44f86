/*
 * A stored composable that renders VoteCountView with both arguments zero.
 */
package com.prisaria.musicbox.models

import androidx.compose.runtime.Composable
import com.prisaria.musicbox.ui.components.VoteCountView

internal val zeroVoteCountView: @Composable () -> Unit = {
    VoteCountView(0f, 0)
}
