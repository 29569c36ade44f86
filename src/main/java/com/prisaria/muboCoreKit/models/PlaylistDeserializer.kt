package com.prisaria.muboCoreKit.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class PlaylistDeserializer : JsonDeserializer<Playlist> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Playlist {
        // Reads {"entries":[…]} as PlaylistSerializer writes it, or a bare array of entries.
        val entriesJson = if (json.isJsonArray) json else json.asJsonObject.get("entries")
        val playlist = Playlist()
        // Assigning entries builds the id lookup and sorts them.
        playlist.entries = context.deserialize<Array<PlaylistEntry>>(entriesJson, Array<PlaylistEntry>::class.java).toMutableList()
        return playlist
    }
}
