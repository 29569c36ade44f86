/*
 * Gson adapter that writes a musicbox artwork through its own jsonObject(), so each subclass
 * decides its output, including the "type" key the deserializer reads.
 */
package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Writes the subclass's jsonObject(), e.g. {"type":"system","artworkId":1}.
 */
class MusicboxArtworkSerializer : JsonSerializer<MusicboxArtwork> {
    override fun serialize(
        src: MusicboxArtwork,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return src.jsonObject()
    }
}
