/*
 * Gson maps the JSON values content and group onto these two constants.
 */
package com.prisaria.appleMusicSearchAPI.enums

import com.google.gson.annotations.SerializedName

enum class RecommendationType {
    @SerializedName("content")
    Content,
    @SerializedName("group")
    Group;
}
