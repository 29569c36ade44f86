package com.prisaria.muboCoreKit.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PlaylistSerializer : JsonSerializer<Playlist> {
    override fun serialize(src: Playlist, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        // Each entry goes through the PlaylistEntry adapter; the lookup map is rebuilt on read.
        jsonObject.add("entries", context.serialize(src.entries.toTypedArray(), Array<PlaylistEntry>::class.java))
        return jsonObject
    }
}
