/*
 * Rebuilds a media item from a JSON object, always as a ConcreteMediaItem. The nested mediaType
 * and source go back through the Gson context, so source reaches the registered MediaItemSource
 * deserializer.
 */
package com.prisaria.muboCoreKit.interfaces

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.models.ConcreteMediaItem

import java.lang.reflect.Type

class MediaItemDeserializer: JsonDeserializer<MediaItem> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MediaItem {
        val jsonObject = json.asJsonObject

        val mediaType = context.deserialize<MediaType>(jsonObject["mediaType"], MediaType::class.java)

        val id = jsonObject["id"].asString
        // Each optional text field becomes null when its key is absent; id and playbackDuration
        // have no such fallback and must be present.
        val title = if (jsonObject.has("title")) jsonObject["title"].asString else null
        val albumTitle = if (jsonObject.has("albumTitle")) jsonObject["albumTitle"].asString else null
        val genre = if (jsonObject.has("genre")) jsonObject["genre"].asString else null
        val artist = if (jsonObject.has("artist")) jsonObject["artist"].asString else null
        val albumArtist = if (jsonObject.has("albumArtist")) jsonObject["albumArtist"].asString else null

        val playbackDuration = jsonObject["playbackDuration"].asDouble
        val source = context.deserialize<MediaItemSource>(jsonObject["source"], MediaItemSource::class.java)

        // Arguments are positional: id, mediaType, source and duration come before the five
        // optional text fields.
        return ConcreteMediaItem(id, mediaType, source, playbackDuration, title, albumTitle, genre, artist, albumArtist)
    }
}
