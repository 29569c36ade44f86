/*
 * Gson adapter that reads the "type" key of a musicbox artwork object and passes the whole object
 * to the matching subclass constructor. MusicboxArtworkSerializer writes the same shape back out.
 */
package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.prisaria.muboCoreKit.enums.MusicboxArtworkType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty

import java.lang.reflect.Type

class MusicboxArtworkDeserializer : JsonDeserializer<MusicboxArtwork> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MusicboxArtwork {
        val jsonObject = json.asJsonObject
        // Without "type" the concrete subclass cannot be chosen.
        if (!jsonObject.has("type")) {
            // Fails with the missing property named, rather than reading a null "type" element.
            throw JSONParseExceptionMissingProperty(
                MusicboxArtwork::class.java,
                "type"
            )
        }

        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
        return when (MusicboxArtworkType.valueOf(jsonObject.get("type").asString)) {
            // For example, {"type":"system","artworkId":1} goes to MusicboxArtworkSystem. The when
            // covers every enum value, so a new MusicboxArtworkType needs a branch here.
            MusicboxArtworkType.system -> MusicboxArtworkSystem(jsonObject)
            MusicboxArtworkType.custom -> MusicboxArtworkCustom(jsonObject)
        }
    }
}
