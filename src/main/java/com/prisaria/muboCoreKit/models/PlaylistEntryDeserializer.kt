/*
 * Rebuilds a PlaylistEntry from the JSON written by PlaylistEntrySerializer, reading only
 * mediaItem, orderingWeight, voteCount and the optional lastVoteDate; the copied title, artist and
 * similar fields are ignored because the entry derives them from its media item.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.prisaria.muboCoreKit.interfaces.MediaItem
import java.lang.reflect.Type
import java.util.Date

internal class PlaylistEntryDeserializer : JsonDeserializer<PlaylistEntry> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PlaylistEntry {
        val jsonObject = json.asJsonObject

        // The media item is deserialized under the MediaItem type and then cast, so the Gson
        // handling registered for MediaItem must yield a ConcreteMediaItem.
        val mediaItem = context.deserialize<Any?>(jsonObject.get("mediaItem"), MediaItem::class.java) as ConcreteMediaItem
        val orderingWeight = jsonObject.get("orderingWeight").asInt
        val voteCount = jsonObject.get("voteCount").asInt

        val lastVoteDate: Date? =
            if (jsonObject.has("lastVoteDate"))
                MuboDateFormatter.parse(jsonObject.get("lastVoteDate").asString)
            else
                null

        return PlaylistEntry(mediaItem, orderingWeight, voteCount, lastVoteDate)
    }
}
