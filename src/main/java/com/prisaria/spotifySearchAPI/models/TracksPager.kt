/*
 * Wraps the track pager a track search returns under tracks.
 */
package com.prisaria.spotifySearchAPI.models

class TracksPager(@JvmField val tracks: Pager<Track>)
