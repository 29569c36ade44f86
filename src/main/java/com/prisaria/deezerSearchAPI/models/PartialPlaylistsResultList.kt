/*
 * Gson target for a playlist list reply: data holds the playlists, total the count the server
 * sends.
 */
package com.prisaria.deezerSearchAPI.models

class PartialPlaylistsResultList(val data: Array<PartialPlaylist>, val total: Int)
