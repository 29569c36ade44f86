/*
 * Custom artwork addressed by a url: built from a url or parsed from a Gson object, and written
 * back as type name plus url. Parsing runs the base constructor first, which throws on an unknown
 * type string.
 */
package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MusicboxArtworkType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import org.json.JSONException

class MusicboxArtworkCustom : MusicboxArtwork {
    override var type: MusicboxArtworkType = MusicboxArtworkType.custom

    var url: String? = null

    constructor(jsonObject: JsonObject) : super(jsonObject) {
        try {
            // A JSON null gives a null url; a missing key or a non-string value throws inside the
            // try and is rethrown as the property exception.
            url = if (jsonObject.get("url").isJsonNull) null else jsonObject.get("url").asString
        } catch (e: RuntimeException) {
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
            // A null url is written as a JSON null for url.
            json.addProperty("url", this.url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
