/*
 * Wraps an HTTP JSON API in callback-style methods. Each instance builds a Retrofit service for
 * one base host, and each of its request methods adds the app_name query parameter, enqueues the
 * call and later hands completion a (value, error) pair. The companion function fetches the
 * candidate host list from a fixed host, so a caller loads hosts first and then constructs an
 * instance from one of them. A missing body yields (null, null) and a transport failure yields
 * (null, Error).
 */
package com.prisaria.audiusAPI

import com.prisaria.audiusAPI.interfaces.AudiusAPIService
import com.prisaria.audiusAPI.interfaces.AudiusService
import com.prisaria.audiusAPI.models.Playlist
import com.prisaria.audiusAPI.models.Response
import com.prisaria.audiusAPI.models.Track
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Audius(apiBase: String) {

    /**
     * Kept so streamingURL can build stream URLs without going through Retrofit.
     */
    val apiBase: String
    private val audiusAPIService: AudiusAPIService

    init {
        this.apiBase = apiBase

        val client = OkHttpClient.Builder()
            .build()

        // Retrofit's baseUrl throws IllegalArgumentException when apiBase is not a valid HTTP or
        // HTTPS URL, so a malformed host makes this constructor throw.
        val retrofit = Retrofit.Builder()
            .baseUrl(apiBase)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Created once per instance and shared by every request method below.
        this.audiusAPIService = retrofit.create(AudiusAPIService::class.java)
        // Sends a trending-tracks request as soon as the instance exists and ignores both its
        // result and its error. It must come after audiusAPIService is assigned, because
        // trendingTracks uses it.
        this.trendingTracks { _, _ : java.lang.Error? -> }
    }

    companion object {
        /**
         * Builds its own client against a fixed host, so it does not depend on any Audius instance
         * and can run before one exists.
         */
        fun loadHosts(completion: (List<String>?, java.lang.Error?) -> Unit) {
            val client = OkHttpClient.Builder()
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.audius.co")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val audiusService = retrofit.create(AudiusService::class.java)

            val call = audiusService.loadHosts()
            call.enqueue(object : Callback<Response<String>> {
                override fun onResponse(
                    call: Call<Response<String>>,
                    response: retrofit2.Response<Response<String>>
                ) {
                    // Retrofit gives a null body for non-2xx statuses, so an HTTP error status
                    // reaches completion as (null, null) rather than as an error.
                    val streamResponse: Response<String>? = response.body()
                    if (streamResponse != null) {
                        val data = streamResponse.data
                        completion(data, null)
                    } else {
                        completion(null, null)
                    }
                }

                override fun onFailure(call: Call<Response<String>>, t: Throwable) {
                    // localizedMessage may be null, in which case the Error carries no message,
                    // and the Throwable is not attached as its cause.
                    completion(null, java.lang.Error(t.localizedMessage))
                }
            })
        }
    }

    /**
     * Only playlist.id is read. Unlike the other request methods, this one does not return its
     * Call, so the caller cannot cancel it.
     */
    fun getPlaylistTracks(playlist: Playlist, completion: (List<Track>?, java.lang.Error?) -> Unit) {
        val query: MutableMap<String, Any> = HashMap()
        query.put("app_name", "mubo")

        val call = this.audiusAPIService.getPlaylistTracks(playlist.id, query)
        call.enqueue(object : Callback<Response<Track>> {
            override fun onResponse(
                call: Call<Response<Track>>,
                response: retrofit2.Response<Response<Track>>
            ) {
                val streamResponse: Response<Track>? = response.body()
                // When the body is null, completion receives (null, null).
                streamResponse?.let {
                    val data = it.data
                    completion(data, null)
                } ?: completion(null, null)
            }

            override fun onFailure(call: Call<Response<Track>>, t: Throwable) {
                completion(null, java.lang.Error(t.localizedMessage))
            }
        })
    }

    /**
     * A null query is still put into the map. The returned Call is the one already enqueued, so
     * cancelling it makes Retrofit report the request through onFailure, and completion then gets
     * (null, Error).
     */
    fun searchTracks(query: String?, completion: (List<Track>?, java.lang.Error?) -> Unit): Call<*> {
        val params: MutableMap<String, Any?> = HashMap()
        params.put("app_name", "mubo")
        params.put("query", query)

        val call: Call<Response<Track>> = this.audiusAPIService.searchTrack(params)
        call.enqueue(object : Callback<Response<Track>> {
            override fun onResponse(
                call: Call<Response<Track>>,
                response: retrofit2.Response<Response<Track>>
            ) {
                val streamResponse = response.body()
                streamResponse?.let {
                    val data = it.data
                    completion.invoke(data, null)
                } ?: completion.invoke(null, null)
            }

            override fun onFailure(call: Call<Response<Track>>, t: Throwable) {
                completion.invoke(null, java.lang.Error(t.localizedMessage))
            }
        })

        return call
    }

    /**
     * Sends only app_name as a parameter. The constructor calls this once with a completion that
     * does nothing.
     */
    fun trendingTracks(
        completion: (List<Track>?, java.lang.Error?) -> Unit
    ): Call<*> {
        val query: MutableMap<String, Any?> = HashMap()
        query["app_name"] = "mubo"

        val call = this.audiusAPIService.trendingTracks(query)
        call.enqueue(object : Callback<Response<Track>> {
            override fun onResponse(
                call: Call<Response<Track>>,
                response: retrofit2.Response<Response<Track>>
            ) {
                val streamResponse = response.body()
                streamResponse?.let {
                    val data = it.data
                    completion.invoke(data, null)
                } ?: run {
                    completion.invoke(null, null)
                }
            }

            override fun onFailure(call: Call<Response<Track>>, t: Throwable) {
                completion.invoke(null, java.lang.Error(t.localizedMessage))
            }
        })

        return call
    }

    fun searchPlaylists(
        query: String,
        completion: (List<Playlist>?, java.lang.Error?) -> Unit
    ): Call<*> {
        val params: MutableMap<String, Any?> = HashMap()
        params.put("app_name", "mubo")
        params.put("query", query)

        val call = this.audiusAPIService.searchPlaylists(params)
        call.enqueue(object : Callback<Response<Playlist>> {
            override fun onResponse(
                call: Call<Response<Playlist>>,
                response: retrofit2.Response<Response<Playlist>>
            ) {
                val streamResponse = response.body()
                streamResponse?.let {
                    val data = it.data
                    completion.invoke(data, null)
                } ?: completion.invoke(null, null)
            }

            override fun onFailure(call: Call<Response<Playlist>>, t: Throwable) {
                completion.invoke(null, java.lang.Error(t.localizedMessage))
            }
        })

        return call
    }

    /**
     * The response carries a list even for one id, so completion gets its first element. A null or
     * empty list and a missing body all arrive as (null, null), and the caller cannot tell them
     * apart.
     */
    fun playlist(
        id: String,
        completion: (Playlist?, java.lang.Error?) -> Unit
    ): Call<*> {
        val params: MutableMap<String, Any?> = HashMap()
        params.put("app_name", "mubo")

        val call: Call<Response<Playlist>> = this.audiusAPIService.getPlaylist(
            id, params
        )

        call.enqueue(object : Callback<Response<Playlist>> {
            override fun onResponse(
                call: Call<Response<Playlist>>,
                response: retrofit2.Response<Response<Playlist>>
            ) {
                val streamResponse = response.body()
                streamResponse?.let {
                    val data = it.data
                    completion(data?.firstOrNull(), null)
                } ?: completion(null, null)
            }

            override fun onFailure(call: Call<Response<Playlist>>, t: Throwable) {
                completion(null, java.lang.Error(t.localizedMessage))
            }
        })

        return call
    }

    /**
     * Builds the string locally, with no request, and inserts id unencoded. For an apiBase of H
     * and an id of 7, it gives H/v1/tracks/7/stream?app_name=mubo.
     */
    fun streamingURL(id: String): String =  "$apiBase/v1/tracks/$id/stream?app_name=mubo"
}
