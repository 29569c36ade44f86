/*
 * Wraps the playlist pager that featured playlists return under playlists.
 */
package com.prisaria.spotifySearchAPI.models

class FeaturedPlaylistsPager(@JvmField val playlists: Pager<PlaylistSimple>)
