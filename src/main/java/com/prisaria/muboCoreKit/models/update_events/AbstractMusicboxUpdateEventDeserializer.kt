/*
 * Turns one JSON object into the concrete AbstractMusicboxUpdateEvent subclass named by its
 * "eventType" string. Every event must carry "_id", "eventType" and "baseInfo". The event type
 * then decides which extra fields are required or optional and which event constructor receives
 * them. Nested values are parsed by the module-level gson instance, by the deserialization context
 * for lists, or by the VoterInfo and MusicboxUpgrade constructors, which take a JsonObject. A
 * missing required field raises JSONParseExceptionMissingProperty, and some nested failures are
 * rethrown as JSONParseExceptionInvalidProperty.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxStoppedReason
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.VoterInfo
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade
import java.lang.reflect.Type

/**
 * GSON Deserializer class for AbstractMusicboxUpdateEvent
 */
internal class AbstractMusicboxUpdateEventDeserializer : JsonDeserializer<AbstractMusicboxUpdateEvent> {
    /**
     * Reads the three common fields first, because every branch below passes id and baseInfo to
     * its event constructor; the when over eventType then returns from each branch.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AbstractMusicboxUpdateEvent {
        //Get JSONObject
        val jsonObject = json.asJsonObject

        //Parse _id
        if (!jsonObject.has("_id"))
            throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "_id")
        // has() only tests that the key exists, so an "_id" whose value is JSON null passes the
        // check and then fails inside asString with an exception that is not one of this project's
        // parse exceptions.
        val id = jsonObject["_id"].asString

        //Parse eventType
        if (!jsonObject.has("eventType"))
            throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "eventType")
        val eventTypeRawValue = jsonObject["eventType"].asString
        // valueOf needs an exact, case-sensitive match with a constant name; any other string
        // throws IllegalArgumentException rather than a JSON parse exception.
        val eventType = MusicboxUpdateEventType.valueOf(eventTypeRawValue)

        //Parse baseInfo
        if (!jsonObject.has("baseInfo"))
            throw com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "baseInfo")
        val baseInfoJSON = jsonObject["baseInfo"].asJsonObject
        // baseInfo must be a JSON object, and it is parsed with the shared gson instance rather
        // than the context passed to this method.
        val baseInfo = gson.fromJson(baseInfoJSON, BaseInfo::class.java)

        // Parse other information

        when(eventType) {
            // created and cooldownArisen carry no fields beyond id and baseInfo.
            MusicboxUpdateEventType.created -> {
                return CreatedUpdateEvent(id, baseInfo)
            }
            MusicboxUpdateEventType.started -> {
                //Get playingEntry
                if (!jsonObject.has("playingEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playingEntry")
                // playingEntry is required, and unlike the playlistEntry branches further down,
                // exceptions from parsing it propagate unchanged.
                val playingEntry = gson.fromJson(jsonObject["playingEntry"], PlaylistEntry::class.java)

                //Get supportedSourceTypesOfPlayingDevice
                val supportedSourceTypesOfPlayingDevice:MutableList<MediaItemSourceType> = mutableListOf()
                // The source-type list is optional; when the key is absent, the event gets an
                // empty list.
                if (jsonObject.has("supportedSourceTypesOfPlayingDevice")) {
                    val sourceTypesJSONArray = jsonObject["supportedSourceTypesOfPlayingDevice"].asJsonArray
                    for (i in 0 until sourceTypesJSONArray.size()){
                        // Each element is parsed on its own, and any failure drops only that
                        // element. For example, three strings where the second names no
                        // MediaItemSourceType constant yield a list of two, still in their
                        // original order.
                        try {
                            val sourceType = MediaItemSourceType.valueOf(sourceTypesJSONArray[i].asString)
                            supportedSourceTypesOfPlayingDevice.add(sourceType)
                        } catch (e: Exception){}
                    }
                }

                return StartedUpdateEvent(id, baseInfo, playingEntry, supportedSourceTypesOfPlayingDevice)
            }
            MusicboxUpdateEventType.stopped -> {
                //Get reason
                if (!jsonObject.has("reason"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "reason")
                val reasonRawValue = jsonObject["reason"].asString
                val reason = MusicboxStoppedReason.valueOf(reasonRawValue)
                return StoppedUpdateEvent(id, baseInfo, reason)
            }
            MusicboxUpdateEventType.paused -> {
                //Get playingEntry
                if (!jsonObject.has("playingEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playingEntry")
                val playingEntry = gson.fromJson(jsonObject["playingEntry"], PlaylistEntry::class.java)
                //Get playingPosition
                if (!jsonObject.has("playingPosition"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playingPosition")
                // playingPosition is required and is read through gson's Double handling, so it
                // must be a JSON number or something gson can convert to one.
                val playingPosition = gson.fromJson(jsonObject["playingPosition"], Double::class.java)
                return PausedUpdateEvent(id, baseInfo, playingEntry, playingPosition)
            }
            // continued needs the same fields and the same lenient source-type filtering as
            // started; only the returned event class differs.
            MusicboxUpdateEventType.continued -> {
                //Get playingEntry
                if (!jsonObject.has("playingEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playingEntry")
                val playingEntry = gson.fromJson(jsonObject["playingEntry"], PlaylistEntry::class.java)

                //Get supportedSourceTypesOfPlayingDevice
                val supportedSourceTypesOfPlayingDevice:MutableList<MediaItemSourceType> = mutableListOf()
                if (jsonObject.has("supportedSourceTypesOfPlayingDevice")) {
                    val sourceTypesJSONArray = jsonObject["supportedSourceTypesOfPlayingDevice"].asJsonArray
                    for (i in 0 until sourceTypesJSONArray.size()){
                        try {
                            val sourceType = MediaItemSourceType.valueOf(sourceTypesJSONArray[i].asString)
                            supportedSourceTypesOfPlayingDevice.add(sourceType)
                        } catch (e: Exception){}
                    }
                }

                return ContinuedUpdateEvent(id, baseInfo, playingEntry, supportedSourceTypesOfPlayingDevice)
            }
            MusicboxUpdateEventType.cooldownArisen -> {
                return CooldownArisenUpdateEvent(id, baseInfo)
            }
            MusicboxUpdateEventType.playlistEntriesAdded -> {
                //Get playlistEntries
                if (!jsonObject.has("playlistEntries"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntries")
                val playlistEntriesRaw = jsonObject["playlistEntries"].asJsonArray
                // The anonymous TypeToken subclass keeps the element type List<PlaylistEntry>,
                // which a plain Class object cannot express. With a raw List, Gson would return
                // generic maps instead of PlaylistEntry objects.
                val playlistEntriesListType = object : TypeToken<List<PlaylistEntry>>() {}.type
                // Deserializing through the context applies whatever adapters are registered on
                // the Gson instance that called this deserializer. The single-object fields
                // instead go through the module-level gson.
                val playlistEntries = context.deserialize<List<PlaylistEntry>>(playlistEntriesRaw, playlistEntriesListType)

                return PlaylistEntriesAddedUpdateEvent(id, baseInfo, playlistEntries)
            }
            // playlistEntriesRemoved has the same input shape as playlistEntriesAdded: a required
            // array of full playlist entries.
            MusicboxUpdateEventType.playlistEntriesRemoved -> {
                //Get playlistEntries
                if (!jsonObject.has("playlistEntries"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntries")
                val playlistEntriesRaw = jsonObject["playlistEntries"].asJsonArray
                val playlistEntriesListType = object : TypeToken<List<PlaylistEntry>>() {}.type
                val playlistEntries = context.deserialize<List<PlaylistEntry>>(playlistEntriesRaw, playlistEntriesListType)

                return PlaylistEntriesRemovedUpdateEvent(id, baseInfo, playlistEntries)
            }
            MusicboxUpdateEventType.playingEntryChanged -> {
                //Get playlistEntry
                if (!jsonObject.has("playlistEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                val playlistEntry:PlaylistEntry
                // Only this project's JSONParseException, spelled with capitals and not Gson's
                // JsonParseException, is rethrown as an invalid-property error. Any other
                // exception from gson passes through unchanged.
                try {
                    playlistEntry = gson.fromJson(jsonObject["playlistEntry"], PlaylistEntry::class.java)
                } catch (e:JSONParseException){
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                }

                //Get reason
                if (!jsonObject.has("reason"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "reason")
                val reasonRawValue = jsonObject["reason"].asString
                val reason = PlayingEntryChangedReason.valueOf(reasonRawValue)

                return PlayingEntryChangedUpdateEvent(id, baseInfo, playlistEntry, reason)
            }
            // Same shape as playingEntryChanged, but the reason string must match a
            // PlaylistEntrySkippedReason constant instead of a PlayingEntryChangedReason constant.
            MusicboxUpdateEventType.playlistEntrySkipped -> {
                //Get playlistEntry
                if (!jsonObject.has("playlistEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                val playlistEntry:PlaylistEntry
                try {
                    playlistEntry = gson.fromJson(jsonObject["playlistEntry"], PlaylistEntry::class.java)
                } catch (e:JSONParseException){
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                }
                //Get reason
                if (!jsonObject.has("reason"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "reason")
                val reasonRawValue = jsonObject["reason"].asString
                val reason = PlaylistEntrySkippedReason.valueOf(reasonRawValue)

                return PlaylistEntrySkippedUpdateEvent(id, baseInfo, playlistEntry, reason)
            }
            MusicboxUpdateEventType.playlistEntryVoted -> {
                //Get playlistEntry
                if (!jsonObject.has("playlistEntry"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                val playlistEntry:PlaylistEntry
                try {
                    playlistEntry = gson.fromJson(jsonObject["playlistEntry"], PlaylistEntry::class.java)
                } catch (e:JSONParseException){
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntry")
                }
                //Get voterInfo
                if (!jsonObject.has("voterInfo"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "voterInfo")
                // voterInfo must be a JSON object. asJsonObject throws IllegalStateException for
                // anything else, including JSON null, before the VoterInfo constructor is reached.
                val voterInfoJSONProperty = jsonObject["voterInfo"].asJsonObject
                val voterInfo:VoterInfo
                try {
                    // VoterInfo builds itself from the raw JsonObject. Only a JSONParseException
                    // from that constructor becomes JSONParseExceptionInvalidProperty for
                    // "voterInfo".
                    voterInfo = VoterInfo(voterInfoJSONProperty)
                } catch (e:JSONParseException){
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "voterInfo")
                }

                return PlaylistEntryVotedUpdateEvent(id, baseInfo, playlistEntry, voterInfo)
            }
            MusicboxUpdateEventType.settingPropertyChanged -> {
                //Get musicboxProperty
                if (!jsonObject.has("musicboxSettingProperty"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "musicboxSettingProperty")
                // The JSON key is "musicboxSettingProperty", and its string must exactly match a
                // MusicboxProperty constant name, or valueOf throws IllegalArgumentException.
                val musicboxProperty = MusicboxProperty.valueOf(jsonObject["musicboxSettingProperty"].asString)
                //Get value
                if (!jsonObject.has("value"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "value")
                // value is passed on as the raw JsonElement, whatever kind it is, including JSON
                // null, because only the key's presence is checked. Turning it into a typed value
                // is left to the event's consumers.
                val value = jsonObject["value"]

                return SettingPropertyChangedUpdateEvent(id, baseInfo, musicboxProperty, value)
            }
            MusicboxUpdateEventType.upgradeAdded -> {
                //Get upgrade
                if (!jsonObject.has("upgrade"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "upgrade")
                val upgradeJSONProperty = jsonObject["upgrade"].asJsonObject
                val upgrade:MusicboxUpgrade
                try {
                    // The MusicboxUpgrade constructor parses the object itself, and only its
                    // JSONParseException is rethrown as invalid "upgrade".
                    upgrade = MusicboxUpgrade(upgradeJSONProperty)
                } catch (e:JSONParseException){
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "upgrade")
                }

                return UpgradeAddedUpdateEvent(id, baseInfo, upgrade)
            }
            MusicboxUpdateEventType.locationChanged -> {
                //location is optional
                var location: GeoLoc? = null
                if (jsonObject.has("location")) {
                    // A "location" key whose value is JSON null is not treated as absent.
                    // asJsonObject throws IllegalStateException instead of leaving location null.
                    val locationJSONProperty = jsonObject["location"].asJsonObject
                    try {
                        location = gson.fromJson(locationJSONProperty, GeoLoc::class.java)
                    } catch (e: JSONParseException) {
                        throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "locationChanged")
                    }
                }
                return LocationChangedUpdateEvent(id, baseInfo, location)
            }
            MusicboxUpdateEventType.playlistEntriesReordered -> {
                //Get playlistEntryIds
                if (!jsonObject.has("playlistEntryIds"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "playlistEntryIds")
                val playlistEntryIdsRaw = jsonObject["playlistEntryIds"].asJsonArray
                // Reordering carries only the entry ids as strings, in their new order, not full
                // PlaylistEntry objects. The TypeToken keeps the element type as String.
                val playlistEntryIdsListType = object : TypeToken<List<String>>() {}.type
                val playlistEntryIds = context.deserialize<List<String>>(playlistEntryIdsRaw, playlistEntryIdsListType)

                return PlaylistEntriesReorderedUpdateEvent(id, baseInfo, playlistEntryIds)
            }
            MusicboxUpdateEventType.messageSend -> {
                //Get message
                if (!jsonObject.has("message"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "message")
                // message must be a JSON primitive; asString reads a number or boolean as its text
                // form, and it throws for an object, an array or JSON null.
                val message = jsonObject["message"].asString

                //Get voterInfo
                if (!jsonObject.has("voterInfo"))
                    throw JSONParseExceptionMissingProperty(AbstractMusicboxUpdateEvent::class.java, "voterInfo")
                // Sender information is handled exactly as in playlistEntryVoted: a required
                // object, built by the VoterInfo constructor, with its parse failure rethrown as
                // invalid "voterInfo".
                val voterInfoJSONProperty = jsonObject["voterInfo"].asJsonObject
                val voterInfo:VoterInfo
                try {
                    voterInfo = VoterInfo(voterInfoJSONProperty)
                } catch (e: JSONParseException) {
                    throw JSONParseExceptionInvalidProperty(AbstractMusicboxUpdateEvent::class.java, "voterInfo")
                }

                return MessageSendUpdateEvent(id, baseInfo, message, voterInfo)
            }
        }
    }
}
