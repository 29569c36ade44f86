/*
 * Holds one page of a list reply with items of type T, tokens for adjacent pages and page info;
 * items is mutable and may be null.
 */
package com.prisaria.youtubeAPI.models

import java.io.Serializable

data class ListResponse<T>(val kind: String, val etag: String, val prevPageToken: String?,
                           val nextPageToken: String?, val regionCode: String?, val pageInfo: PageInfo,
                           var items: List<T>?
) : Serializable
