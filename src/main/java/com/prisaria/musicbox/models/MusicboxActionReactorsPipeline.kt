/*
 * Passes musicbox events to every registered reactor, in the order the reactors were added. The
 * shared companion instance gives callers one common list. addReactor and removeReactor change
 * that list directly, and the two event methods walk it.
 */
package com.prisaria.musicbox.models

import android.graphics.drawable.Drawable

import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.interfaces.MusicboxActionReactor

class MusicboxActionReactorsPipeline {

    companion object {
        val shared: MusicboxActionReactorsPipeline = MusicboxActionReactorsPipeline()
    }

    var reactors: ArrayList<MusicboxActionReactor> = arrayListOf()

    fun musicboxDidStartNewCooldown() {
        for (reactor in reactors) {
            reactor.musicboxDidStartNewCooldown()
        }
    }

    fun musicboxDidUpdateNowPlayingEntry(playlistEntry: PlaylistEntry, artwork: Drawable) {
        for (reactor in reactors) {
            reactor.musicboxDidUpdateNowPlayingEntry(playlistEntry, artwork)
        }
    }

    /**
     * Duplicates are allowed, so a reactor added twice is called twice. remove drops only the
     * first match.
     */
    fun addReactor(reactor: MusicboxActionReactor) {
        reactors.add(reactor)
    }

    fun removeReactor(reactorToRemove: MusicboxActionReactor) {
        reactors.remove(reactorToRemove)
    }
}
