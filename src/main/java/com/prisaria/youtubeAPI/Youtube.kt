package com.prisaria.youtubeAPI

import com.prisaria.youtubeAPI.interfaces.YouTubeOAuthService
import com.prisaria.youtubeAPI.interfaces.YoutubeService
import com.prisaria.youtubeAPI.models.ListResponse
import com.prisaria.youtubeAPI.models.ListResultItem
import com.prisaria.youtubeAPI.models.SearchResultItem
import com.prisaria.youtubeAPI.models.YouTubeSession
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client for the YouTube Data API and Google's OAuth token endpoint. Every call runs
 * asynchronously; error is set only on transport failure, so a non-2xx reply arrives as
 * (null, null).
 */
class Youtube {

    companion object {
        private const val dataBase = "https://www.googleapis.com/"
        private const val oAuthBase = "https://oauth2.googleapis.com/"
        private const val clientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    }

    /**
     * Sent as a Bearer token with every data request, read at send time. While it is null,
     * requests go out without Authorization.
     */
    var accessToken: String? = null

    private val youtubeService = Retrofit.Builder()
        .baseUrl(dataBase)
        .client(OkHttpClient.Builder().addInterceptor {
            val requestBuilder = it.request().newBuilder()
            accessToken?.let { token -> requestBuilder.addHeader("Authorization", "Bearer $token") }
            it.proceed(requestBuilder.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YoutubeService::class.java)

    private val oAuthService = Retrofit.Builder()
        .baseUrl(oAuthBase)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YouTubeOAuthService::class.java)

    /**
     * Swaps the server auth code from Google sign-in for a session. The session's creationDate is
     * left for the caller to set.
     */
    fun exchangeAuthorizationCode(code: String, completion: (YouTubeSession?, Error?) -> Unit): Call<*> {
        val call = oAuthService.token(mapOf("grant_type" to "authorization_code", "code" to code, "client_id" to clientId))
        call.enqueue(callback(completion))
        return call
    }

    /**
     * Google leaves refresh_token out of the refreshed session, so the caller keeps the old one.
     */
    fun refreshToken(refreshToken: String, completion: (YouTubeSession?, Error?) -> Unit): Call<*> {
        val call = oAuthService.token(mapOf("grant_type" to "refresh_token", "refresh_token" to refreshToken, "client_id" to clientId))
        call.enqueue(callback(completion))
        return call
    }

    /**
     * Reports only the search hits; each carries the video id that listVideos takes.
     */
    fun searchVideos(query: String, completion: (List<SearchResultItem>?, Error?) -> Unit): Call<*> {
        val call = youtubeService.searchVideo(mapOf("part" to "snippet", "type" to "video", "maxResults" to 25, "q" to query))
        call.enqueue(callback<ListResponse<SearchResultItem>> { response, error -> completion(response?.items, error) })
        return call
    }

    fun listVideos(videoIds: List<String>, completion: (ListResponse<ListResultItem>?, Error?) -> Unit): Call<*> {
        val call = youtubeService.listVideo(mapOf("part" to "snippet,contentDetails", "id" to videoIds.joinToString(",")))
        call.enqueue(callback(completion))
        return call
    }

    /**
     * One page of up to 50 items; pass the previous response's nextPageToken for the next page.
     */
    fun playlistItems(playlistId: String, pageToken: String? = null, completion: (ListResponse<ListResultItem>?, Error?) -> Unit): Call<*> {
        val call = youtubeService.loadPlaylistItems(pageOptions(pageToken) + ("playlistId" to playlistId))
        call.enqueue(callback(completion))
        return call
    }

    /**
     * The signed-in user's own playlists, up to 50 a page.
     */
    fun playlists(pageToken: String? = null, completion: (ListResponse<ListResultItem>?, Error?) -> Unit): Call<*> {
        val call = youtubeService.listPlaylists(pageOptions(pageToken) + ("mine" to true))
        call.enqueue(callback(completion))
        return call
    }

    // Retrofit rejects null QueryMap values, so a missing page token is left out.
    private fun pageOptions(pageToken: String?): Map<String, Any?> =
        mapOf("part" to "snippet,contentDetails", "maxResults" to 50) + (pageToken?.let { mapOf("pageToken" to it) } ?: emptyMap())

    private fun <T> callback(completion: (T?, Error?) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            completion(response.body(), null)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            completion(null, Error(t.localizedMessage))
        }
    }
}
