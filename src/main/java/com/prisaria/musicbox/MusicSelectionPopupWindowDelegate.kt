/*
 * Callbacks that the popup's button listeners call when a source is tapped.
 */
package com.prisaria.musicbox

interface MusicSelectionPopupWindowDelegate {
    fun onMediathekButtonTapped()
    fun onSpotifyButtonTapped()
    fun onAudiusButtonTapped()
    fun onYouTubeButtonTapped()
    fun onAppleMusicButtonTapped()
}
