/*
 * Turns any musicbox update event into a Gson JSON object. It first writes a shared header of id,
 * event type and base info, then adds the fields of whichever concrete subclass a chain of type
 * checks matches. Nested values go back through the Gson context, so any serializers registered
 * there for those types apply. An event whose class matches no branch, such as a created or
 * cooldown event, comes out with only the header.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Gson calls this only when it is registered as the serializer for the event type; it writes JSON
 * and reads none back.
 */
class AbstractMusicboxUpdateEventSerializer : JsonSerializer<AbstractMusicboxUpdateEvent> {
    override fun serialize(
        src: AbstractMusicboxUpdateEvent,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject();
        // The id is written under "_id", not "id", so anything reading this JSON must use that
        // key.
        jsonObject.addProperty("_id", src.id)
        jsonObject.add("eventType", context.serialize(src.eventType))
        jsonObject.add("baseInfo", context.serialize(src.baseInfo));

        // Only the first matching branch runs. Some JSON keys differ from the property names:
        // musicboxProperty is written as "musicboxSettingProperty", and each reason field is
        // written as "reason".
        if (src is SettingPropertyChangedUpdateEvent) {
            jsonObject.add("musicboxSettingProperty", context.serialize(src.musicboxProperty));
            jsonObject.add("value", context.serialize(src.value));
        } else if (src is MessageSendUpdateEvent) {
            jsonObject.addProperty("message", src.message)
            jsonObject.add("voterInfo", context.serialize(src.voterInfo))
        } else if (src is PlayingEntryChangedUpdateEvent) {
            jsonObject.add("playlistEntry", context.serialize(src.playlistEntry))
            jsonObject.add("reason", context.serialize(src.playingEntryChangedReason))
        } else if (src is PlaylistEntriesAddedUpdateEvent) {
            jsonObject.add("playlistEntries", context.serialize(src.playlistEntries))
        } else if (src is PlaylistEntriesRemovedUpdateEvent) {
            jsonObject.add("playlistEntries", context.serialize(src.playlistEntries))
        } else if (src is PlaylistEntriesReorderedUpdateEvent) {
            jsonObject.add("playlistEntryIds", context.serialize(src.playlistEntryIds))
        } else if (src is PlaylistEntrySkippedUpdateEvent) {
            jsonObject.add("playlistEntry", context.serialize(src.playlistEntry))
            jsonObject.add("reason", context.serialize(src.playlistEntrySkippedReason))
        } else if (src is PlaylistEntryVotedUpdateEvent) {
            jsonObject.add("playlistEntry", context.serialize(src.playlistEntry))
            jsonObject.add("voterInfo", context.serialize(src.voterInfo))
        } else if (src is StartedUpdateEvent) {
            // Started and continued events write the same two keys, so their JSON shapes differ
            // only by the eventType header.
            jsonObject.add("playingEntry", context.serialize(src.playingEntry))
            jsonObject.add(
                "supportedSourceTypesOfPlayingDevice",
                context.serialize(src.supportedSourceTypesOfPlayingDevice)
            )
        } else if (src is StoppedUpdateEvent) {
            jsonObject.add("reason", context.serialize(src.musicboxStoppedReason))
        } else if (src is PausedUpdateEvent) {
            jsonObject.add("playingEntry", context.serialize(src.playingEntry))
            jsonObject.add("playingPosition", context.serialize(src.playingPosition))
        } else if (src is ContinuedUpdateEvent) {
            jsonObject.add("playingEntry", context.serialize(src.playingEntry))
            jsonObject.add(
                "supportedSourceTypesOfPlayingDevice",
                context.serialize(src.supportedSourceTypesOfPlayingDevice)
            )
        } else if (src is UpgradeAddedUpdateEvent) {
            jsonObject.add("upgrade", context.serialize(src.upgrade))
        } else if (src is LocationChangedUpdateEvent) {
            jsonObject.add("location", context.serialize(src.location))
        }

        return jsonObject;
    }
}
