/*
 * Callbacks that report a new now-playing entry with its artwork, or the start of a new cooldown.
 */
package com.prisaria.musicbox.interfaces

import android.graphics.drawable.Drawable
import com.prisaria.muboCoreKit.models.PlaylistEntry

interface MusicboxActionReactor {
    fun musicboxDidUpdateNowPlayingEntry(playlistEntry: PlaylistEntry, artwork: Drawable)
    fun musicboxDidStartNewCooldown()
}
