package com.prisaria.youtubeAPI.models

import java.io.Serializable

/**
 * PageInfo encapsulates paging information for the result set.
 */
data class PageInfo(
    val totalResults: Int,
    val resultsPerPage: Int,
) : Serializable
