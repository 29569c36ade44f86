package com.prisaria.deezerSearchAPI.models

/**
 * A playlist as listed by the chart and user playlist endpoints, without its tracks.
 */
class PartialPlaylist(val id: Long, val title: String)
