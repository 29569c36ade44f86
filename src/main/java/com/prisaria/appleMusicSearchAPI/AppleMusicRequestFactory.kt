/*
 * Builds Retrofit calls for the library, catalog and recommendation endpoints of AppleMusicService
 * by turning optional arguments into a query map and passing that map along with the path values.
 * Each method starts from an empty or fixed map and adds a key only for a non-null argument. It
 * then returns the unexecuted Call, which the caller enqueues or executes. Resource types reach
 * both the path and the include value as enum constant names.
 */
package com.prisaria.appleMusicSearchAPI

import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import com.prisaria.appleMusicSearchAPI.interfaces.AppleMusicService
import com.prisaria.appleMusicSearchAPI.models.ResponseRoot
import retrofit2.Call

object AppleMusicRequestFactory {

    /**
     * A null language or include leaves its key out. An include list such as [songs, albums]
     * becomes include=songs,albums, and an empty list gives an empty include value.
     */
    fun createLibraryResourceRequest(
        appleMusicService: AppleMusicService,
        resourceType: ResourceType,
        resourceId: String,
        language: String? = null,
        include: List<ResourceType>? = null,
    ): Call<ResponseRoot> {
        val options: MutableMap<String, String> = mutableMapOf()

        language?.let { options["l"] = it }

        include?.let { options["include"] = it.joinToString(",") { it.name } }

        return appleMusicService.getLibraryResource(
            resourceType = resourceType.name,
            resourceId = resourceId,
            options = options
        )
    }

    /**
     * The ids go in the ids query key, not in the path. For example, ids ["a1","b2"] with limit 25
     * and offset 50 give ids=a1,b2&limit=25&offset=50, plus any l and include.
     */
    fun createLibraryResourcesRequest(
        appleMusicService: AppleMusicService,
        resourceType: ResourceType,
        resourceIds: List<String>?,
        limit: Int? = null,
        offset: Int? = null,
        language: String? = null,
        include: List<ResourceType>? = null,
    ): Call<ResponseRoot> {
        val options: MutableMap<String, String> = mutableMapOf()

        resourceIds?.let { options["ids"] = it.joinToString(",") }

        language?.let { options["l"] = it }

        include?.let { options["include"] = it.joinToString(",") { it.name } }

        limit?.let { options["limit"] = it.toString() }

        offset?.let { options["offset"] = it.toString() }

        return appleMusicService.getLibraryResources(
            resourceType = resourceType.name,
            options = options
        )

    }

    /**
     * countryCode is a required path segment, and only language and include become query keys.
     */
    fun createResourceRequest(
        appleMusicService: AppleMusicService,
        resourceType: ResourceType,
        resourceId: String,
        countryCode: String,
        language: String? = null,
        include: List<ResourceType>? = null,
    ): Call<ResponseRoot> {
        val options: MutableMap<String, String> = mutableMapOf()

        language?.let { options["l"] = it }

        include?.let { options["include"] = it.joinToString(",") { it.name } }

        return appleMusicService.getResource(
            resourceType = resourceType.name,
            resourceId = resourceId,
            countryCode = countryCode,
            options = options
        )
    }

    fun createResourcesRequest(
        appleMusicService: AppleMusicService,
        resourceType: ResourceType,
        resourceIds: List<String>?,
        countryCode: String,
        language: String? = null,
        include: List<ResourceType>? = null,
    ): Call<ResponseRoot> {
        val options: MutableMap<String, String> = mutableMapOf()

        resourceIds?.let { options["ids"] = it.joinToString(",") }

        language?.let { options["l"] = it }

        include?.let { options["include"] = it.joinToString(",") { it.name } }

        return appleMusicService.getResources(
            resourceType = resourceType.name,
            countryCode = countryCode,
            options = options
        )
    }

    /**
     * The map is fixed to type=playlists, so every call from here asks for playlist
     * recommendations only.
     */
    fun createPlaylistsRecommendationsRequest(
        appleMusicService: AppleMusicService,
    ): Call<ResponseRoot> {
        val options: MutableMap<String, String> = mutableMapOf("type" to "playlists")

        return appleMusicService.getPlaylistsRecommendations(
            options = options
        )
    }
}
