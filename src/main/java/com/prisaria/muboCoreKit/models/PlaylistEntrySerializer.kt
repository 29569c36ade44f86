/*
 * Writes a PlaylistEntry as a JSON object holding its vote state, the nested media item and flat
 * copies of the item's display fields, which PlaylistEntryDeserializer skips when reading.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PlaylistEntrySerializer : JsonSerializer<PlaylistEntry> {
    override fun serialize(src: PlaylistEntry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("title", src.title)
        jsonObject.addProperty("albumTitle", src.albumTitle)
        jsonObject.addProperty("genre", src.genre)
        jsonObject.addProperty("artist", src.artist)
        jsonObject.addProperty("albumArtist", src.albumArtist)
        jsonObject.add("mediaType", context.serialize(src.mediaType))
        jsonObject.add("mediaItem", context.serialize(src.mediaItem))
        jsonObject.addProperty("voteCount", src.voteCount)

        // A null lastVoteDate is left out rather than written as null, and the deserializer treats
        // a missing key as null.
        if (src.lastVoteDate != null) {
            jsonObject.addProperty("lastVoteDate", MuboDateFormatter.format(src.lastVoteDate!!))
        }

        jsonObject.addProperty("orderingWeight", src.orderingWeight)
        return jsonObject
    }
}
