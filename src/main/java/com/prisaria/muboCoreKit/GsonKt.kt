/*
 * Sets up the one shared Gson configuration for the core kit. A builder registers a custom
 * serializer and a custom deserializer for each of ten model and interface types. A single Gson
 * instance is created from that builder, and a helper turns a value into its bare JSON name. The
 * custom deserializers call back into their context, so a nested field declared as one of these
 * types goes to its adapter through this same Gson. Both top-level values are created once, in
 * order, when the file's class first loads.
 */
@file:JvmName("GsonKt")

package com.prisaria.muboCoreKit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.interfaces.MediaItemDeserializer
import com.prisaria.muboCoreKit.interfaces.MediaItemSerializer
import com.prisaria.muboCoreKit.interfaces.MediaItemSource
import com.prisaria.muboCoreKit.interfaces.MediaItemSourceDeserializer
import com.prisaria.muboCoreKit.interfaces.MediaItemSourceSerializer
import com.prisaria.muboCoreKit.models.CoinsSource
import com.prisaria.muboCoreKit.models.CoinsSourceDeserializer
import com.prisaria.muboCoreKit.models.CoinsSourceSerializer
import com.prisaria.muboCoreKit.models.Item
import com.prisaria.muboCoreKit.models.ItemDeserializer
import com.prisaria.muboCoreKit.models.ItemSerializer
import com.prisaria.muboCoreKit.models.Playlist
import com.prisaria.muboCoreKit.models.PlaylistDeserializer
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.PlaylistEntryDeserializer
import com.prisaria.muboCoreKit.models.PlaylistEntrySerializer
import com.prisaria.muboCoreKit.models.PlaylistSerializer
import com.prisaria.muboCoreKit.models.Transaction
import com.prisaria.muboCoreKit.models.TransactionDeserializer
import com.prisaria.muboCoreKit.models.TransactionSerializer
import com.prisaria.muboCoreKit.models.initiators.AbstractInitiator
import com.prisaria.muboCoreKit.models.initiators.AbstractInitiatorDeserializer
import com.prisaria.muboCoreKit.models.initiators.AbstractInitiatorSerializer
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkDeserializer
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkSerializer
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEventDeserializer
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEventSerializer

/**
 * Each type gets its serializer and its deserializer in two separate calls; Gson uses the
 * serializer for writing that type and the deserializer for reading it. registerTypeAdapter
 * matches the exact declared type, not subclasses, so a value declared as a concrete
 * implementation does not reach these adapters.
 */
val gsonBuilder: GsonBuilder = GsonBuilder()
    .registerTypeAdapter(MusicboxArtwork::class.java, MusicboxArtworkSerializer())
    .registerTypeAdapter(MusicboxArtwork::class.java, MusicboxArtworkDeserializer())
    .registerTypeAdapter(AbstractInitiator::class.java, AbstractInitiatorSerializer())
    .registerTypeAdapter(AbstractInitiator::class.java, AbstractInitiatorDeserializer())
    .registerTypeAdapter(AbstractMusicboxUpdateEvent::class.java, AbstractMusicboxUpdateEventSerializer())
    .registerTypeAdapter(AbstractMusicboxUpdateEvent::class.java, AbstractMusicboxUpdateEventDeserializer())
    .registerTypeAdapter(CoinsSource::class.java, CoinsSourceSerializer())
    .registerTypeAdapter(CoinsSource::class.java, CoinsSourceDeserializer())
    .registerTypeAdapter(Transaction::class.java, TransactionSerializer())
    .registerTypeAdapter(Transaction::class.java, TransactionDeserializer())
    .registerTypeAdapter(Item::class.java, ItemSerializer())
    .registerTypeAdapter(Item::class.java, ItemDeserializer())
    .registerTypeAdapter(MediaItemSource::class.java, MediaItemSourceSerializer())
    .registerTypeAdapter(MediaItemSource::class.java, MediaItemSourceDeserializer())
    .registerTypeAdapter(Playlist::class.java, PlaylistSerializer())
    .registerTypeAdapter(Playlist::class.java, PlaylistDeserializer())
    .registerTypeAdapter(MediaItem::class.java, MediaItemSerializer())
    .registerTypeAdapter(MediaItem::class.java, MediaItemDeserializer())
    .registerTypeAdapter(PlaylistEntry::class.java, PlaylistEntrySerializer())
    .registerTypeAdapter(PlaylistEntry::class.java, PlaylistEntryDeserializer())

/**
 * Built once from gsonBuilder; anything registered on the builder after this point does not reach
 * this instance.
 */
val gson: Gson = gsonBuilder.create()

fun serializedEnumName(value: Any?): String? {
    value?.let {
        return gson.toJson(it).replace("\"", "")
    } ?: run {
        return null
    }
}
