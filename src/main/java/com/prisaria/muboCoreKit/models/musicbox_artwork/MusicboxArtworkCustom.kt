package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MusicboxArtworkType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import org.json.JSONException

class MusicboxArtworkCustom : MusicboxArtwork {
    /**
     * Fixed for each subclass. The JSON constructor checks "type" but never assigns it here.
     */
    override var type: MusicboxArtworkType = MusicboxArtworkType.custom

    var url: String? = null

    constructor(jsonObject: JsonObject) : super(jsonObject) {
        try {
            url = jsonObject.get("url").asString
        } catch (e: JSONException) {
            throw JSONParseExceptionInvalidProperty(MusicboxArtwork::class.java, "url")
        }
    }

    constructor(url: String?) {
        this.url = url
    }

    override fun toString(): String {
        return "MusicboxArtworkCustom url: $url"
    }

    override fun jsonObject(): JsonObject {
        val json = JsonObject()
        try {
            json.addProperty("type", type.name)
            // toString() on a null url writes the text "null", so the JSON never holds a JSON null
            // for url.
            json.addProperty("url", this.url.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
