/*
 * Turns a JSON object into the MediaItemSource class that matches its type field. The two local
 * sources are built with no data. The streaming sources receive the whole object, type key
 * included, and read their own fields from it.
 */
package com.prisaria.muboCoreKit.interfaces

import android.util.Log

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAppleMusic
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceLocalAndroid
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceLocalIOS
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceYouTube

import java.lang.reflect.Type

class MediaItemSourceDeserializer: JsonDeserializer<MediaItemSource> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MediaItemSource {
        val jsonObject = json.asJsonObject
        // The type string is read through Gson's enum handling, so the serialized name, for
        // example youTube, selects MediaItemSourceType.YouTube.
        val type: MediaItemSourceType = context.deserialize(jsonObject["type"], MediaItemSourceType::class.java)

        return when (type) {
            MediaItemSourceType.LocalAndroid -> {
                MediaItemSourceLocalAndroid()
            }
            MediaItemSourceType.LocaliOS -> {
                MediaItemSourceLocalIOS()
            }
            MediaItemSourceType.Spotify -> {
                MediaItemSourceSpotify(jsonObject)
            }
            MediaItemSourceType.Deezer -> {
                MediaItemSourceDeezer(jsonObject)
            }
            MediaItemSourceType.AppleMusic -> {
                MediaItemSourceAppleMusic(jsonObject)
            }
            MediaItemSourceType.Audius -> {
                MediaItemSourceAudius(jsonObject)
            }
            MediaItemSourceType.YouTube -> {
                MediaItemSourceYouTube(jsonObject)
            }
            else -> {
                // GooglePlay and SoundCloud have no branch of their own and end here. The type is
                // logged under the mubo tag and a MediaItemSourceLocalIOS is returned, so the
                // source's own data is not kept.
                Log.e("mubo", "MediaItemSource Type: $type not yet implemented")
                MediaItemSourceLocalIOS() // TODO: Handle Errors
            }
        }
    }

}
