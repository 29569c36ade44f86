package com.prisaria.appleMusicSearchAPI.interfaces

import com.prisaria.appleMusicSearchAPI.models.ResponseRoot
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Paths are relative and resolve against the Retrofit base URL. QueryMap values are URL-encoded,
 * and a null key or value throws when the call is built.
 */
interface AppleMusicService {

    // ----- Music Library APIs ----- //
    // Retrieve a Requested Music Library Catalog Resource
    @GET("me/library/{resourceType}/{resourceId}")
    fun getLibraryResource(
        @Path("resourceType") resourceType: String,
        @Path("resourceId") resourceId: String,
        @QueryMap options: Map<String, String>
    ): Call<ResponseRoot>

    // Retrieve Requested Music Library Catalog Resources
    @GET("me/library/{resourceType}")
    fun getLibraryResources(
        @Path("resourceType") resourceType: String,
        @QueryMap options: Map<String, String>
    ): Call<ResponseRoot>

    // ----- Personalization APIs ----- //
    // Retrieve a List of Recommended Albums and Playlists
    @GET("me/recommendations")
    fun getPlaylistsRecommendations(
        @QueryMap options: Map<String, String>
    ): Call<ResponseRoot>

    // ----- Catalog Apis ----- //
    // Retrieve a Requested Catalog Resource
    @GET("catalog/{countryCode}/{resourceType}/{resourceId}")
    fun getResource(
        @Path("countryCode") countryCode: String,
        @Path("resourceType") resourceType: String,
        @Path("resourceId") resourceId: String,
        @QueryMap options: Map<String, String>,
    ): Call<ResponseRoot>

    // Retrieve Requested Catalog Resources by ID
    @GET("catalog/{countryCode}/{resourceType}")
    fun getResources(
        @Path("countryCode") countryCode: String,
        @Path("resourceType") resourceType: String,
        @QueryMap options: Map<String, @JvmSuppressWildcards Any>,
    ): Call<ResponseRoot>
}
