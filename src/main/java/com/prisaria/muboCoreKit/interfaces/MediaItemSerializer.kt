/*
 * Writes a media item as one JSON object with the same keys that MediaItemDeserializer reads, so
 * the two round trip.
 */
package com.prisaria.muboCoreKit.interfaces

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class MediaItemSerializer: JsonSerializer<MediaItem> {
    override fun serialize(src: MediaItem, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()

        // A null text field is stored as JSON null. This Gson does not enable serializeNulls, so
        // such keys are left out of written text and read back as null.
        jsonObject.addProperty("title", src.title)
        jsonObject.addProperty("albumTitle", src.albumTitle)
        jsonObject.addProperty("genre", src.genre)
        jsonObject.addProperty("artist", src.artist)
        jsonObject.addProperty("albumArtist", src.albumArtist)

        jsonObject.add("mediaType", context.serialize(src.mediaType))

        jsonObject.addProperty("id", src.id)
        jsonObject.addProperty("playbackDuration", src.playbackDuration)
        jsonObject.add("source", context.serialize(src.source))

        return jsonObject
    }
}
