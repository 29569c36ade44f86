/*
 * Declares the Retrofit calls for Audius track and playlist endpoints. Each method only builds a
 * Call, which the caller must enqueue or execute, and every reply decodes into Response with its
 * data list.
 */
package com.prisaria.audiusAPI.interfaces

import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.audiusAPI.models.Response
import com.prisaria.audiusAPI.models.Track
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Audius API v1 on one discovery host. Paths are relative to the host passed to Audius.
 */
interface AudiusAPIService {
    @GET("v1/tracks/search")
    fun searchTrack(@QueryMap query: Map<String, @JvmSuppressWildcards Any?>): Call<Response<Track>>

    @GET("v1/tracks/trending")
    fun trendingTracks(@QueryMap query: Map<String, @JvmSuppressWildcards Any?>): Call<Response<Track>>

    @GET("v1/playlists/search")
    fun searchPlaylists(@QueryMap query: Map<String, @JvmSuppressWildcards Any?>): Call<Response<Playlist>>

    /**
     * id fills the {playlist_id} segment. The playlist itself is data's first item.
     */
    @GET("v1/playlists/{playlist_id}")
    fun getPlaylist(@Path("playlist_id") id: String, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): Call<Response<Playlist>>

    @GET("v1/playlists/{playlist_id}/tracks")
    fun getPlaylistTracks(@Path("playlist_id") id: String, @QueryMap query: Map<String, @JvmSuppressWildcards Any?>): Call<Response<Track>>
}
