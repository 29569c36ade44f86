/*
 * Wraps the artist pager an artist search returns under artists.
 */
package com.prisaria.spotifySearchAPI.models

class ArtistsPager(@JvmField val artists: Pager<Artist>)
