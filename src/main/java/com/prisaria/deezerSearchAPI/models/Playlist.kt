package com.prisaria.deezerSearchAPI.models

/**
 * A playlist with its tracks, as the playlist/{playlist_id} endpoint returns it.
 */
class Playlist(val id: Long, val title: String, val tracks: TracksResultList)
