/*
 * Declares the Retrofit interface that maps each method to one GET endpoint and returns an
 * unexecuted Call, which Deezer enqueues. Retrofit builds the implementation at runtime.
 */
package com.prisaria.deezerSearchAPI.interfaces

import com.prisaria.deezerSearchAPI.models.PartialPlaylistsResultList
import com.prisaria.deezerSearchAPI.models.Playlist
import com.prisaria.deezerSearchAPI.models.TracksResultList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

// Endpoints:
// --------
// chart/0/playlists
// user/1909791142/playlists
// user/me/playlists
// playlist/{playlist_id}
// search
// --------
interface DeezerService {
    @GET("/search")
    fun searchTracks(@QueryMap options: Map<String, String>): Call<TracksResultList>

    @GET("/chart/0/playlists")
    fun getFeaturedPlaylists(@QueryMap options: Map<String, String>): Call<PartialPlaylistsResultList>

    @GET("/user/1909791142/playlists")
    fun getMuboPlaylists(@QueryMap options: Map<String, String>): Call<PartialPlaylistsResultList>

    @GET("/user/me/playlists")
    fun getMyPlaylists(@QueryMap options: Map<String, String>): Call<PartialPlaylistsResultList>

    /**
     * The Long is substituted into the path, so 42 gives /playlist/42.
     */
    @GET("/playlist/{playlist_id}")
    fun getPlaylist(@Path("playlist_id") playlistId: Long, @QueryMap options: Map<String, String>): Call<Playlist>


}
