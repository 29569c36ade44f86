package com.prisaria.muboCoreKit.interfaces

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Writes the source's own jsonObject(), which carries the "type" key MediaItemSourceDeserializer
 * reads.
 */
class MediaItemSourceSerializer: JsonSerializer<MediaItemSource> {
    override fun serialize(src: MediaItemSource, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return src.jsonObject()
    }
}
