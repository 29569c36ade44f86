/*
 * Gives the app one shared client for a remote music API. Each public method builds a request from
 * DeezerService, enqueues it, and turns Retrofit's onResponse and onFailure into the caller's
 * callback as a value-or-error pair. For the list endpoints, a missing body becomes an Error
 * holding the HTTP status code. A transport failure becomes an Error holding the throwable's
 * message. Only track searches are cached, so a repeated query is answered without a network call.
 */
package com.prisaria.deezerSearchAPI

import com.prisaria.deezerSearchAPI.interfaces.DeezerService
import com.prisaria.deezerSearchAPI.models.PartialPlaylist
import com.prisaria.deezerSearchAPI.models.PartialPlaylistsResultList
import com.prisaria.deezerSearchAPI.models.Playlist
import com.prisaria.deezerSearchAPI.models.Track
import com.prisaria.deezerSearchAPI.models.TracksResultList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The private constructor means instances come only through shared, so every caller uses the same
 * service and cache.
 */
class Deezer private constructor() {

    companion object {
        private const val base = "https://api.deezer.com/"
        /**
         * Created once when the companion is initialised; shared just returns it.
         */
        private val instance = Deezer()
        val shared: Deezer
            get() = instance
    }

    /**
     * Built once per instance; Gson maps JSON bodies onto the result types declared in
     * DeezerService.
     */
    private val deezerService = Retrofit.Builder()
        .baseUrl(base)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DeezerService::class.java)

    // Search results keyed by query string
    private val trackCache = hashMapOf<String, List<Track>>()

    /**
     * On a cache hit, completion runs at once on the caller's thread and null is returned.
     * Otherwise the enqueued Call is returned so the caller can cancel it, and completion runs
     * later. Example: searching "rock" twice in a row enqueues one request, stores its list under
     * "rock", then answers the second call from the map.
     */
    fun searchTracks(query: String, completion: (List<Track>?, Error?) -> Unit): Call<*>? {
        val cachedTracksForQuery = trackCache[query]
        if (cachedTracksForQuery != null) {
            completion(cachedTracksForQuery, null)
            return null
        } else {
            val options = hashMapOf("q" to query)
            var call = deezerService.searchTracks(options)
            call.enqueue(object : Callback<TracksResultList> {
                override fun onResponse(call: Call<TracksResultList>, response: Response<TracksResultList>) {
                    // A non-successful status gives a null body, so nothing is cached and the same
                    // query goes to the network again next time.
                    val res = response.body() ?: return completion(null, Error("HTTP ${response.code()}"))
                    // Keys are the raw query, so "Rock" and "rock" are separate entries.
                    trackCache[query] = res.data.asList()
                    completion(res.data.asList(), null)
                }
                override fun onFailure(call: Call<TracksResultList>, t: Throwable) {
                    completion(null, Error(t.localizedMessage))
                }
            })
            return call
        }
    }

    /**
     * The options map becomes query parameters unchanged; unlike searchTracks, the Call is not
     * returned and nothing is cached.
     */
    fun getFeaturedPlaylists(options: Map<String, String>, callback: (List<PartialPlaylist>?, Error?) -> Unit) {
        deezerService.getFeaturedPlaylists(options).enqueue(object : Callback<PartialPlaylistsResultList> {
            override fun onResponse(call: Call<PartialPlaylistsResultList>, response: Response<PartialPlaylistsResultList>) {
                val res = response.body() ?: return callback(null, Error("HTTP ${response.code()}"))
                callback(res.data.asList(), null)
            }
            override fun onFailure(call: Call<PartialPlaylistsResultList>, t: Throwable) {
                callback(null, Error(t.localizedMessage))
            }
        })
    }

    /**
     * Same response handling as getFeaturedPlaylists, against the user/me endpoint.
     */
    fun getMyPlaylists(options: Map<String, String>, callback: (List<PartialPlaylist>?, Error?) -> Unit) {
        deezerService.getMyPlaylists(options).enqueue(object : Callback<PartialPlaylistsResultList> {
            override fun onResponse(call: Call<PartialPlaylistsResultList>, response: Response<PartialPlaylistsResultList>) {
                val res = response.body() ?: return callback(null, Error("HTTP ${response.code()}"))
                callback(res.data.asList(), null)
            }
            override fun onFailure(call: Call<PartialPlaylistsResultList>, t: Throwable) {
                callback(null, Error(t.localizedMessage))
            }
        })
    }

    /**
     * Same response handling as getFeaturedPlaylists, against the fixed user endpoint.
     */
    fun getMuboPlaylists(options: Map<String, String>, callback: (List<PartialPlaylist>?, Error?) -> Unit) {
        deezerService.getMuboPlaylists(options).enqueue(object : Callback<PartialPlaylistsResultList> {
            override fun onResponse(call: Call<PartialPlaylistsResultList>, response: Response<PartialPlaylistsResultList>) {
                val res = response.body() ?: return callback(null, Error("HTTP ${response.code()}"))
                callback(res.data.asList(), null)
            }
            override fun onFailure(call: Call<PartialPlaylistsResultList>, t: Throwable) {
                callback(null, Error(t.localizedMessage))
            }
        })
    }

    fun getPlaylist(options: Map<String, String>, playlistId: Long, callback: (Playlist?, Error?) -> Unit) {
        // playlistId fills the path segment, and options become query parameters.
        deezerService.getPlaylist(playlistId, options).enqueue(object : Callback<Playlist> {
            override fun onResponse(call: Call<Playlist>, response: Response<Playlist>) {
                val playlist = response.body()
                callback(playlist, null)
            }
            override fun onFailure(call: Call<Playlist>, t: Throwable) {
                callback(null, Error(t.localizedMessage))
            }
        })
    }

}
