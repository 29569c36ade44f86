/*
 * Callbacks an AudioPlayer sends to its delegate: a playback error naming the playlist entry to
 * skip, position changes, end of playback, and loss of Spotify playback permission.
 */
package com.prisaria.musicbox.interfaces

import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.models.AudioPlayer

interface AudioPlayerDelegate {
    fun audioPlayerPlaybackErrorOccured(audioPlayer: AudioPlayer, playlistEntryToSkip: PlaylistEntry)
    fun audioPlayerDidChangeCurrentPosition(audioPlayer: AudioPlayer, currentPosition: Double)
    fun audioPlayerDidFinishPlaying(audioPlayer: AudioPlayer)
    fun audioPlayerDidLosePermissionForSpotifyPlayback(audioPlayer: AudioPlayer)
}
