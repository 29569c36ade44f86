/*
 * Receives video player events: a playback error for a given entry, position updates with the
 * duration, and the end of playback.
 */
package com.prisaria.musicbox.interfaces

import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.models.VideoPlayer

interface VideoPlayerDelegate {
    fun videoPlayerPlaybackErrorOccured(videoPlayer: VideoPlayer, playlistEntry: PlaylistEntry)
    fun videoPlayerDidChangeCurrentPosition(
        videoPlayer: VideoPlayer,
        currentPosition: Double,
        duration: Double
    )

    fun videoPlayerDidFinishPlaying(videoPlayer: VideoPlayer)
}
