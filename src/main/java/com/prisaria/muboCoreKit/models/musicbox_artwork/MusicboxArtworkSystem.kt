/*
 * System artwork identified only by an integer id, built directly or parsed from a Gson object
 * after the base constructor checks the type string, and serialized back as type name plus
 * artworkId.
 */
package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MusicboxArtworkType
import org.json.JSONException

class MusicboxArtworkSystem : MusicboxArtwork {
    override var type: MusicboxArtworkType = MusicboxArtworkType.system

    var artworkId: Int = 0

    constructor(artworkId: Int) {
        this.artworkId = artworkId
    }

    constructor(jsonObject: JsonObject) : super(jsonObject) {
        // A missing or non-numeric artworkId throws out unwrapped.
        artworkId = jsonObject.get("artworkId").asInt
    }

    override fun toString(): String {
        return "MusicboxArtworkSystem artworkId: $artworkId"
    }

    override fun jsonObject(): JsonObject {
        val json = JsonObject()
        try {
            json.addProperty("type", type.name)
            json.addProperty("artworkId", artworkId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
