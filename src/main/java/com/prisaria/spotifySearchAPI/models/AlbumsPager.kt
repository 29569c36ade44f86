/*
 * Wraps the album pager that an album search returns under albums.
 */
package com.prisaria.spotifySearchAPI.models

class AlbumsPager(@JvmField val albums: Pager<AlbumSimple>)
