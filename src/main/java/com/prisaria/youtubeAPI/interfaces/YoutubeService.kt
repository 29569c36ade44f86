/*
 * Declares Retrofit GET calls for playlist items, videos, search and playlists. Each call takes
 * all its query parameters from one map and returns an unexecuted Call that yields a paged
 * ListResponse.
 */
package com.prisaria.youtubeAPI.interfaces

import com.prisaria.youtubeAPI.models.ListResponse
import com.prisaria.youtubeAPI.models.ListResultItem
import com.prisaria.youtubeAPI.models.SearchResultItem

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface YoutubeService {

    companion object {
        /**
         * Annotation arguments must be compile-time constants, so this const is used to prefix
         * each path; the leading slash makes Retrofit resolve it from the host root.
         */
        const val VERSION = "/youtube/v3"
    }

    @GET(VERSION + "/playlistItems")
    fun loadPlaylistItems(@QueryMap queryParams: Map<String, @JvmSuppressWildcards Any?>): Call<ListResponse<ListResultItem>>

    @GET(VERSION + "/videos")
    fun listVideo(@QueryMap queryParams: Map<String, @JvmSuppressWildcards Any?>): Call<ListResponse<ListResultItem>>

    /**
     * Unlike the other three calls, search results are parsed into SearchResultItem rather than
     * ListResultItem.
     */
    @GET(VERSION + "/search")
    fun searchVideo(@QueryMap queryParams: Map<String, @JvmSuppressWildcards Any?>): Call<ListResponse<SearchResultItem>>

    @GET(VERSION + "/playlists")
    fun listPlaylists(@QueryMap queryParams: Map<String, @JvmSuppressWildcards Any?>): Call<ListResponse<ListResultItem>>
}
