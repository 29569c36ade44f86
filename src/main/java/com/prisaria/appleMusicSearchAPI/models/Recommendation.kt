/*
 * Typed views over a recommendation resource, read on each access from the attributes map and
 * relationships inherited from Resource. Optional fields use safe casts, while resourceTypes and
 * nextUpdateDate use hard casts and throw when missing. The recommendation type follows from
 * whether the contents relationship resolves.
 */
package com.prisaria.appleMusicSearchAPI.models

import com.prisaria.appleMusicSearchAPI.enums.RecommendationType
import com.prisaria.appleMusicSearchAPI.enums.ResourceType
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/// The Recommendation model.
@Parcelize
class Recommendation(
    override val id: String,
    override val type: ResourceType,
    override val href: String?,
    override var relationships: Map<String, Relationship>? = null,
    override var attributes: @RawValue Attributes? = null,
    override val meta: @RawValue Map<String, Any?>?
) : Resource(id, type, href, relationships, attributes, meta) {

    @Suppress("UNCHECKED_CAST")
    val isGroupRecommendation: Boolean
        get() = (attributes?.get("isGroupRecommendation") as? Boolean) ?: false

    @Suppress("UNCHECKED_CAST")
    val title: Map<String, Any>?
        get() = attributes?.get("title") as? Map<String, Any>

    @Suppress("UNCHECKED_CAST")
    val reason: Map<String, Any>?
        get() = attributes?.get("reason") as? Map<String, Any>

    /**
     * The cast is unchecked, so elements are not verified as ResourceType until they are used.
     */
    @Suppress("UNCHECKED_CAST")
    val resourceTypes: List<ResourceType>
        get() = attributes?.get("resourceTypes") as List<ResourceType>

    val nextUpdateDate: String
        get() = attributes?.get("nextUpdateDate") as String

    val localizedTitle: String?
        get() = title?.get("stringForDisplay") as? String

    val contents: List<Resource>?
        get() = relationshipObjectsForKey("contents")

    /**
     * The result is Content when contents resolves to a list; otherwise it is Group.
     */
    val recommendationType: RecommendationType
        get() = if (contents != null) RecommendationType.Content else RecommendationType.Group

    val recommendations: List<Recommendation>?
        get() {
            // This gives null when the data is not a List, and the element types are unchecked.
            @Suppress("UNCHECKED_CAST")
            return this.relationships?.get("recommendations")?.data as? List<Recommendation>
        }
}
