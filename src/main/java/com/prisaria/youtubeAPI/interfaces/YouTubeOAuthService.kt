/*
 * A Retrofit POST to the token path that sends every map entry as a query parameter and parses the
 * reply as a YouTubeSession.
 */
package com.prisaria.youtubeAPI.interfaces

import com.prisaria.youtubeAPI.models.YouTubeSession

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface YouTubeOAuthService {

    @POST("/token")
    fun token(@QueryMap queryParams: Map<String, @JvmSuppressWildcards Any?>): Call<YouTubeSession>
}
