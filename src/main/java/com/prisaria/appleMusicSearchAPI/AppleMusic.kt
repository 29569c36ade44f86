/*
 * A singleton client sends requests to the Apple Music web API through Retrofit and hands the
 * parsed results to callbacks. Each perform method asks AppleMusicRequestFactory for a Call,
 * enqueues it, and maps the resources in the response's data to playlists or recommendations. An
 * OkHttp interceptor adds the two token headers to every request, so the shared developerToken and
 * userToken must be set before any request is made. Every path calls the callback exactly once,
 * with either a result or an Error.
 */
package com.prisaria.appleMusicSearchAPI

import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import com.prisaria.appleMusicSearchAPI.interfaces.AppleMusicService
import com.prisaria.appleMusicSearchAPI.models.LibraryPlaylist
import com.prisaria.appleMusicSearchAPI.models.Playlist
import com.prisaria.appleMusicSearchAPI.models.Recommendation
import com.prisaria.appleMusicSearchAPI.models.Resource
import com.prisaria.appleMusicSearchAPI.models.ResponseRoot
import com.prisaria.appleMusicSearchAPI.models.asLibraryPlaylist
import com.prisaria.appleMusicSearchAPI.models.asPlaylist
import com.prisaria.appleMusicSearchAPI.models.asRecommendation

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppleMusic {
    // MARK: SINGLETON PART
    companion object {
        /**
         * This must stay above sharedInstance, because companion properties initialize in order
         * and the AppleMusic constructor reads base while building its Retrofit instance.
         */
        private val base: String = "https://api.music.apple.com/v1/"
        private val sharedInstance = AppleMusic()
        val shared: AppleMusic
            get() = sharedInstance
    }

    /**
     * Built once, when the singleton is constructed. The interceptor below runs on each request,
     * so it reads the token fields at send time rather than at construction.
     */
    private val appleMusicService: AppleMusicService = Retrofit.Builder()
        .baseUrl(base)
        .client(
            OkHttpClient.Builder().addInterceptor {
                val requestBuilder = it.request().newBuilder()
                requestBuilder.addHeader("Authorization", "Bearer " + developerToken)
                requestBuilder.addHeader("Music-User-Token", "" + userToken)
                it.proceed(requestBuilder.build())
            }.build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppleMusicService::class.java)
    /**
     * Read by the interceptor on every request, so a change affects later requests without
     * rebuilding the service.
     */
    var developerToken: String? = null
    var userToken: String? = null

    /**
     * Asks for a single library playlist with its tracks included. An empty data list gives (null,
     * null), so a null playlist is not always an error.
     */
    fun performAppleMusicLibraryPlaylistRequest(
        playlistId: String,
        callback: (LibraryPlaylist?, Error?) -> Unit
    ) {
        AppleMusicRequestFactory.createLibraryResourceRequest(
            appleMusicService,
            ResourceType.playlists,
            playlistId,
            include = listOf(ResourceType.tracks)
        )
            .enqueue(object : retrofit2.Callback<ResponseRoot> {
                override fun onResponse(
                    call: Call<ResponseRoot>,
                    response: retrofit2.Response<ResponseRoot>
                ) {
                    // A null body, such as from a non-2xx status, ends onResponse here after the
                    // error callback, so the success callback below never runs too.
                    val data: List<Resource> = response.body()?.data
                        ?: return callback(null, Error(response.errorBody()?.string()))
                    val libraryPlaylists: List<LibraryPlaylist> = data.map { it.asLibraryPlaylist() }
                    callback(libraryPlaylists.firstOrNull(), null)
                }

                // Covers network failures and responses that cannot be converted. The Error
                // message may be null.
                override fun onFailure(call: Call<ResponseRoot>, t: Throwable) {
                    callback(null, Error(t.localizedMessage))
                }
            })
    }

    /**
     * Pages through the user's library playlists. Passing no ids requests the whole collection,
     * and offset, when given, picks the starting position.
     */
    fun performAppleMusicLibraryPlaylistsRequest(
        offset: Int? = null,
        callback: (List<LibraryPlaylist>?, Error?) -> Unit
    ) {
        AppleMusicRequestFactory.createLibraryResourcesRequest(
            appleMusicService,
            ResourceType.playlists,
            null,
            offset = offset
        )
            .enqueue(object : retrofit2.Callback<ResponseRoot> {
                override fun onResponse(
                    call: Call<ResponseRoot>,
                    response: retrofit2.Response<ResponseRoot>
                ) {
                    val data: List<Resource> = response.body()?.data
                        ?: return callback(null, Error(response.errorBody()?.string()))
                    val libraryPlaylists: List<LibraryPlaylist> = data.map { it.asLibraryPlaylist() }
                    // An empty page arrives as an empty list with no error, not as null.
                    callback(libraryPlaylists, null)
                }

                override fun onFailure(call: Call<ResponseRoot>, t: Throwable) {
                    callback(null, Error(t.localizedMessage))
                }
            })
    }

    /**
     * Catalog requests need a countryCode, which the library requests do not.
     */
    fun performAppleMusicPlaylistRequest(
        playlistId: String,
        countryCode: String,
        callback: (Playlist?, Error?) -> Unit
    ) {
        AppleMusicRequestFactory.createResourceRequest(
            appleMusicService,
            ResourceType.playlists,
            playlistId,
            countryCode
        )
            .enqueue(object : retrofit2.Callback<ResponseRoot> {
                override fun onResponse(
                    call: Call<ResponseRoot>,
                    response: retrofit2.Response<ResponseRoot>
                ) {
                    val data: List<Resource> = response.body()?.data
                        ?: return callback(null, Error(response.errorBody()?.string()))
                    val playlists: List<Playlist> = data.map { it.asPlaylist() }
                    // Only the first resource is used, even if the response holds more than one.
                    callback(playlists.firstOrNull(), null)
                }

                override fun onFailure(call: Call<ResponseRoot>, t: Throwable) {
                    callback(null, Error(t.localizedMessage))
                }
            })
    }

    /**
     * Fetches several catalog playlists in one call. The result holds one Playlist per returned
     * resource, in the order the response gives them.
     */
    fun performAppleMusicPlaylistsRequest(
        playlistIds: List<String>,
        countryCode: String,
        callback: (List<Playlist>?, Error?) -> Unit
    ) {
        AppleMusicRequestFactory.createResourcesRequest(
            appleMusicService,
            ResourceType.playlists,
            playlistIds,
            countryCode
        )
            .enqueue(object : retrofit2.Callback<ResponseRoot> {
                override fun onResponse(
                    call: Call<ResponseRoot>,
                    response: retrofit2.Response<ResponseRoot>
                ) {
                    val data: List<Resource> = response.body()?.data
                        ?: return callback(null, Error(response.errorBody()?.string()))
                    val playlists: List<Playlist> = data.map { it.asPlaylist() }
                    callback(playlists, null)
                }

                override fun onFailure(call: Call<ResponseRoot>, t: Throwable) {
                    callback(null, Error(t.localizedMessage))
                }
            })
    }

    /**
     * Unlike the other requests, this one checks isSuccessful instead of testing the body for
     * null.
     */
    fun performAppleMusicPlaylistsRecommendations(callback: (List<Recommendation>?, Error?) -> Unit) {
        AppleMusicRequestFactory.createPlaylistsRecommendationsRequest(
            appleMusicService

        )
            .enqueue(object : retrofit2.Callback<ResponseRoot> {
                override fun onResponse(
                    call: Call<ResponseRoot>,
                    response: retrofit2.Response<ResponseRoot>
                ) {
                    // As in the other requests, the raw error body text of a non-2xx status
                    // becomes the Error message.
                    if (response.isSuccessful) {
                        val data: List<Resource> = response.body()!!.data
                        val recommendations: List<Recommendation> =
                            data.map { it.asRecommendation() }
                        callback(recommendations, null)
                    } else {
                        callback(null, Error(response.errorBody()?.string()))
                    }
                }

                override fun onFailure(call: Call<ResponseRoot>, t: Throwable) {
                    callback(null, Error(t.localizedMessage))
                }
            })
    }
}
