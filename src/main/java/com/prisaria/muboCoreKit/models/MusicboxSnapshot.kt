/*
 * Keeps a musicbox's client-side state as a list of update events plus fields derived from them,
 * and replays new events into that state. update() appends each event to events and then, by its
 * event type, changes the playlist, the playback fields or the settings. The batch overload sorts
 * incoming events by date and applies only those newer than the newest event already held. The
 * derived getters scan events on every read: activeEvents and cooldownStartTime look back to the
 * newest start, stop or create event (or cooldown event), and the paused-time sums add up the gaps
 * between each pause and the continue that follows it.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.ContinuedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.CooldownArisenUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.CreatedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.LocationChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PausedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlayingEntryChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesAddedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesRemovedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesReorderedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntrySkippedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntryVotedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.SettingPropertyChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.StartedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.StoppedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.UpgradeAddedUpdateEvent
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade

import java.io.Serializable
import java.util.Date

/**
 * Snapshot serialized with musicboxId under the key _id; the constructor takes the fields a
 * snapshot cannot exist without, and the remaining fields keep their defaults until
 * deserialization or update events fill them.
 */
data class MusicboxSnapshot(
    @SerializedName("_id") var musicboxId: String,
    var name: String,
    var playlist: Playlist,
    var events: MutableList<AbstractMusicboxUpdateEvent>,
    var allowsEntryAdding: Boolean
) : Serializable {

    /**
     * Looked up in playlist by playingEntry; set by started, continued and playingEntryChanged
     * events and cleared to null by a stop.
     */
    var playingEntryId: String? = null

    var state: MusicboxState? = null

    /**
     * Taken from the event date of a start, of a continue that switches entries, or of a
     * playingEntryChanged event; cleared on stop.
     */
    var playingEntryStartTime: Date? = null

    var playingDevice: Device? = null

    /**
     * Set by the cooldownLength setting event, which accepts a JSON number, a Double (cut to a
     * whole number by toInt) or an Int.
     */
    var cooldownLength: Int = 0

    /**
     * Overrides defaultPlaylistItemsLimit in playlistEntriesLimit, but only while its isValid is
     * true.
     */
    var activeUpgrade: MusicboxUpgrade? = null

    var descriptionText: String? = null

    var pin: String? = null

    var location: GeoLoc? = null

    var connectionRange: Double? = null

    var isPublic: Boolean = false

    var isGhostModeActive: Boolean = false

    var welcomeMessage: String? = null

    /**
     * Fallback for playlistEntriesLimit when there is no upgrade or the upgrade is not valid.
     */
    var defaultPlaylistItemsLimit: Int = 0

    /**
     * Replaced by started and continued events; isEntryAddingAllowedFromSource requires a source
     * to be in both this list and allowedSourcesForEntryAdding.
     */
    var supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>? = null

    var allowedSourcesForEntryAdding: List<MediaItemSourceType>? = null

    var chatEnabled: Boolean = false

    var payedVotesEnabled: Boolean = false

    var artwork: MusicboxArtwork? = null

    var cooldownEnabled: Boolean = false

    /**
     * With this default mode, a cooldownArisen event clears every vote in the playlist; other
     * modes keep the votes.
     */
    var cooldownMode: CooldownMode = CooldownMode.GainNewVotesAndResetSongVotes

    /**
     * Null when nothing is playing or when the id is not found in the playlist.
     */
    val playingEntry: PlaylistEntry?
        get() = playingEntryId?.let { playlist.entryForPlaylistEntryId(it) }

    /**
     * Picks the newest of the cooldown, start, stop and create events. Only a start or cooldown
     * event yields a time, and that time is pushed later by the paused time counted since the
     * newest such event, so a newest stop or create gives null. Example: a start at 10:00:00
     * followed by 30 s of pausing gives 10:00:30.
     */
    val cooldownStartTime: Date?
        get() {
            events.filter {
                it is CooldownArisenUpdateEvent ||
                        it is StartedUpdateEvent ||
                        it is StoppedUpdateEvent ||
                        it is CreatedUpdateEvent
            }
                .maxByOrNull { it.date }?.let {
                    // The return inside let leaves the getter at once, so the final null applies
                    // only when no matching event exists at all.
                    return when (it) {
                        is StartedUpdateEvent -> {
                            Date(it.date.time + totalPausedTimeInActiveEvents)
                        }
                        is CooldownArisenUpdateEvent -> {
                            Date(it.date.time + totalPausedTimeInActiveEvents)
                        }
                        else -> null
                    }
                }

            return null
        }

    /**
     * maxBy needs at least one element, so this throws NoSuchElementException while events is
     * empty.
     */
    val lastEventDate: Date
        get() = events.maxBy { it.date }.date

    /**
     * Like lastEventDate, this throws when events is empty.
     */
    val firstEventDate: Date
        get() = events.minBy { it.date }.date

    /**
     * Votes dated at or after cooldownStartTime; empty whenever there is no cooldown start, for
     * example after a stop.
     */
    private val votedInPeriod: List<PlaylistEntryVotedUpdateEvent>
        get() = cooldownStartTime?.let { cooldownStartDate ->
            events.mapNotNull { it as? PlaylistEntryVotedUpdateEvent }.filter { it.date >= cooldownStartDate }
        } ?: emptyList()

    /**
     * Events from the newest start, stop or create event onward, including that event itself;
     * empty if none of these exist. Unlike the paused-time window, a cooldown event does not reset
     * this window.
     */
    val activeEvents: List<AbstractMusicboxUpdateEvent>
        get() {
            val lastStartEvent = events.filter {
                it is StartedUpdateEvent ||
                        it is StoppedUpdateEvent ||
                        it is CreatedUpdateEvent
            }.maxByOrNull { it.date }

            return lastStartEvent?.let { startEvent ->
                events.filter { it.date >= startEvent.date }
            } ?: emptyList()
        }

    // Sums the paused intervals since the last start/cooldown/stop/create event; a pause still open counts until now.
    private val totalPausedTimeInActiveEvents: Long
        get() {
            val startCooldownEvents = events.filter {
                it is StartedUpdateEvent ||
                        it is CooldownArisenUpdateEvent ||
                        it is StoppedUpdateEvent ||
                        it is CreatedUpdateEvent
            }

            val creationEvents = events.filter {
                it.date == null
            }

            val lastStartedEvent = startCooldownEvents.maxByOrNull { it.date }

            // The >= keeps the boundary event and any events that share its timestamp.
            val eventsAfterCooldties =
                if (lastStartedEvent != null)
                    events.filter { it.date >= lastStartedEvent.date }
                else
                    emptyList()

            var totalPausedTime = 0L
            var lastPauseEvent: PausedUpdateEvent? = null

            // Pauses are paired with continues in list order rather than by date, so this depends
            // on events having been appended in chronological order; a continue with no open pause
            // adds nothing.
            for (event in eventsAfterCooldties) {
                when (event) {
                    is PausedUpdateEvent -> {
                        // A second pause before any continue replaces the first, so only the later
                        // pause start is counted.
                        lastPauseEvent = event
                    }
                    is ContinuedUpdateEvent -> {
                        lastPauseEvent?.date?.let {
                            // Example: a pause at 12:00:00 and a continue at 12:00:45 add 45000
                            // ms.
                            totalPausedTime += event.date.time - it.time
                        }
                        lastPauseEvent = null
                    }
                }

            }

            // A pause with no continue yet is still running, so it counts up to the current clock,
            // and the result grows between reads.
            lastPauseEvent?.date?.let {
                val now = Date().time
                totalPausedTime += now - it.time
            }

            return totalPausedTime
        }

    /**
     * Paused time since the newest playingEntryChanged or started event within activeEvents, using
     * the same pause and continue pairing. It is 0 when there is no such event, because the elvis
     * operator returns early.
     */
    val totalPausedTimeForPlayingTrackEvents: Long
        get() {
            // findLast takes the last match in list order, not the match with the latest date.
            val lastChangeEntryEvent = activeEvents.findLast {
                it is PlayingEntryChangedUpdateEvent ||
                        it is StartedUpdateEvent
            }

            val eventsAfterLastChange =
                lastChangeEntryEvent?.date?.let { date ->
                    events.filter { it.date >= date }
                } ?: return 0

            var totalPausedTime = 0L
            var lastPauseEvent: PausedUpdateEvent? = null
            for (event in eventsAfterLastChange) {
                when (event) {
                    is PausedUpdateEvent -> {
                        lastPauseEvent = event
                    }
                    is ContinuedUpdateEvent -> {
                        lastPauseEvent?.let {
                            totalPausedTime += event.baseInfo.date.time - it.baseInfo.date.time
                        }
                        lastPauseEvent = null
                    }
                }

            }

            lastPauseEvent?.baseInfo?.date?.let {
                val now = Date().time
                totalPausedTime += now - it.time
            }

            return totalPausedTime
        }

    val playlistEntries: List<PlaylistEntry>
        get() = playlist.entries

    /**
     * Example: a valid upgrade with a limit of 50 gives 50, while a missing or invalid upgrade
     * gives defaultPlaylistItemsLimit.
     */
    val playlistEntriesLimit: Int
        get() = activeUpgrade?.let {
            if (it.isValid)
                it.playlistEntriesLimit
            else defaultPlaylistItemsLimit
        } ?: defaultPlaylistItemsLimit

    val lastPauseEvent: PausedUpdateEvent?
        get() = events.find { it is PausedUpdateEvent } as? PausedUpdateEvent

    /**
     * Sorting first applies an out-of-order batch from oldest to newest. Each event must be
     * strictly after the newest held event, so events already seen and events with an equal
     * timestamp are dropped; lastEventDate is re-read after every applied event.
     */
    fun update(musicboxUpdateEvents: List<AbstractMusicboxUpdateEvent>) {
        for (event in musicboxUpdateEvents.sortedBy { it.date }) {
            if (event.date.after(lastEventDate))
                update(event)
        }
    }

    /**
     * The event is appended before it is applied, so any getter read afterwards includes it. The
     * casts below assume that eventType matches the event's subclass; a mismatch throws
     * ClassCastException.
     */
    fun update(updateEvent: AbstractMusicboxUpdateEvent) {
        events.add(updateEvent)
        when (updateEvent.eventType) {
            MusicboxUpdateEventType.created -> {
                // Do nothing
            }
            MusicboxUpdateEventType.started -> {
                val event = updateEvent as StartedUpdateEvent
                // A start resets the playing entry's votes and records the initiator's device as
                // the player.
                this.playingEntryStartTime = event.baseInfo.date
                val playingEntryId = event.playingEntry.id
                this.playingEntryId = playingEntryId
                this.playlist.resetVoteCountForEntryWithId(playingEntryId)
                this.state = MusicboxState.started
                this.playingDevice = event.baseInfo.initiator.device
                this.supportedSourceTypesOfPlayingDevice = event.supportedSourceTypesOfPlayingDevice
            }
            // Clears every playback field and all votes; cooldownStartTime then reads the stop as
            // newest and returns null.
            MusicboxUpdateEventType.stopped -> {
                this.state = MusicboxState.stopped
                this.playingEntryId = null
                this.playingDevice = null
                this.playingEntryStartTime = null
                this.playlist.clearVotes()
            }
            MusicboxUpdateEventType.cooldownArisen -> {
                // Other cooldown modes leave existing votes in place.
                if (this.cooldownMode == CooldownMode.GainNewVotesAndResetSongVotes) {
                    this.playlist.clearVotes()
                }
            }
            MusicboxUpdateEventType.paused -> {
                this.state = MusicboxState.paused
            }
            MusicboxUpdateEventType.continued -> {
                val event = updateEvent as ContinuedUpdateEvent
                // The start time moves only when the continue names a different entry, so resuming
                // the same track keeps its original start.
                if (this.playingEntryId != event.playingEntry.id) {
                    this.playingEntryStartTime = event.baseInfo.date
                    this.playingEntryId = event.playingEntry.id
                }
                this.playingDevice = event.baseInfo.initiator.device
                this.supportedSourceTypesOfPlayingDevice = event.supportedSourceTypesOfPlayingDevice
                this.state = MusicboxState.started
            }
            MusicboxUpdateEventType.playlistEntriesAdded -> {
                val newEntries = (updateEvent as PlaylistEntriesAddedUpdateEvent).playlistEntries
                this.playlist.add(newEntries)
            }
            MusicboxUpdateEventType.playingEntryChanged -> {
                val event = updateEvent as PlayingEntryChangedUpdateEvent
                // An entry missing from the local playlist is ignored, and the current entry stays
                // unchanged.
                val entry = playlist.entryForPlaylistEntryId(event.playlistEntry.id)
                if (entry != null) {
                    this.playlist.resetVoteCountForEntryWithId(entry.id)
                    this.playingEntryId = entry.id
                    this.playingEntryStartTime = event.baseInfo.date
                }
            }
            MusicboxUpdateEventType.playlistEntrySkipped -> {
                val event = updateEvent as PlaylistEntrySkippedUpdateEvent
                // Skipping only resets that entry's votes; it does not change playingEntryId,
                // since that happens through a playingEntryChanged event.
                val entry = playlist.entryForPlaylistEntryId(event.playlistEntry.id)
                if (entry != null) {
                    this.playlist.resetVoteCountForEntryWithId(entry.id)
                }
            }
            MusicboxUpdateEventType.playlistEntriesRemoved -> {
                val entriesToRemove = (updateEvent as PlaylistEntriesRemovedUpdateEvent).playlistEntries
                playlist.removeEntries(entriesToRemove)
            }
            MusicboxUpdateEventType.playlistEntryVoted -> {
                val entryId = (updateEvent as PlaylistEntryVotedUpdateEvent).playlistEntry.id
                this.playlist.increaseVoteCountForEntryWithMediaItemId(entryId, 1, updateEvent.baseInfo.date)
            }
            MusicboxUpdateEventType.messageSend -> {
                // Do nothing
            }
            MusicboxUpdateEventType.settingPropertyChanged -> {
                val event = updateEvent as SettingPropertyChangedUpdateEvent
                // A value arrives either as a Gson JSON element or as a plain Kotlin value. Each
                // branch therefore tries the JsonPrimitive form first and otherwise casts
                // directly, and the cast throws on any other type.
                val value = event.changedPropertyValue()
                when (event.musicboxProperty) {
                    MusicboxProperty.musicboxArtwork -> {
                        // Round-trips the value through JSON to build the typed artwork object; on
                        // a syntax error the trace is printed and artwork keeps its old value.
                        try {
                            val json = gson.toJson(value)
                            artwork = gson.fromJson(json, MusicboxArtwork::class.java)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    MusicboxProperty.allowsEntryAdding -> {
                        (value as? JsonPrimitive)?.let {
                            allowsEntryAdding = it.asBoolean
                        } ?: kotlin.run {
                            allowsEntryAdding = value as Boolean
                        }
                    }
                    MusicboxProperty.allowedSourcesForEntryAdding -> {
                        // A JsonArray is parsed as a typed enum list; a plain list may hold
                        // strings, each parsed by Gson, or enum values that are already typed. Any
                        // other value gives null.
                        val newValues =
                            (value as? JsonArray)?.let {
                                val listType = object : TypeToken<List<MediaItemSourceType>>() {}.type
                                gson.fromJson<List<MediaItemSourceType>>(it, listType)
                            } ?: (value as? List<*>)?.map {
                                if (it is String)
                                    gson.fromJson(it, MediaItemSourceType::class.java)
                                else
                                    it as MediaItemSourceType
                            }
                        // distinct removes duplicates and keeps each value's first position.
                        allowedSourcesForEntryAdding = newValues?.distinct()
                    }
                    MusicboxProperty.name -> {
                        (value as? JsonPrimitive)?.let {
                            name = it.asString
                        } ?: kotlin.run {
                            name = value as String
                        }
                    }
                    MusicboxProperty.pin -> {
                        (value as? JsonPrimitive)?.let {
                            pin = it.asString
                        } ?: kotlin.run {
                            pin = value as String
                        }
                    }
                    MusicboxProperty.descriptionText -> {
                        (value as? JsonPrimitive)?.let {
                            descriptionText = it.asString
                        } ?: kotlin.run {
                            descriptionText = value as String
                        }
                    }
                    MusicboxProperty.welcomeMessage -> {
                        (value as? JsonPrimitive)?.let {
                            welcomeMessage = it.asString
                        } ?: kotlin.run {
                            welcomeMessage = value as String
                        }
                    }
                    MusicboxProperty.isPublic -> {
                        (value as? JsonPrimitive)?.let {
                            isPublic = it.asBoolean
                        } ?: kotlin.run {
                            isPublic = value as Boolean
                        }
                    }
                    MusicboxProperty.isGhostModeActive -> {
                        (value as? JsonPrimitive)?.let {
                            isGhostModeActive = it.asBoolean
                        } ?: kotlin.run {
                            isGhostModeActive = value as Boolean
                        }
                    }
                    MusicboxProperty.connectionRange -> {
                        // A JSON number is read with asDouble; any other value must already be a
                        // Double, or the cast throws.
                        if (value is JsonPrimitive) {
                            connectionRange = value.asDouble
                        } else {
                            val range = value as Double
                            connectionRange = range
                        }
                    }
                    MusicboxProperty.cooldownEnabled -> {
                        (value as? JsonPrimitive)?.let {
                            cooldownEnabled = it.asBoolean
                        } ?: kotlin.run {
                            cooldownEnabled = value as Boolean
                        }
                    }
                    MusicboxProperty.chatEnabled -> {
                        (value as? JsonPrimitive)?.let {
                            chatEnabled = it.asBoolean
                        } ?: kotlin.run {
                            chatEnabled = value as Boolean
                        }
                    }
                    MusicboxProperty.cooldownLength -> {
                        // Example: a Double of 30.7 becomes 30 through toInt.
                        if (value is JsonPrimitive) {
                            cooldownLength = value.asInt
                        } else if (value is Double) {
                            cooldownLength = value.toInt()
                        } else {
                            cooldownLength = value as Int
                        }
                    }
                    MusicboxProperty.cooldownMode -> {
                        // Uses the same JSON round trip as artwork; on a syntax error the current
                        // mode stays.
                        try {
                            val json = gson.toJson(value)
                            cooldownMode = gson.fromJson(json, CooldownMode::class.java)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            MusicboxUpdateEventType.upgradeAdded -> {
                // Replaces any earlier upgrade, which changes playlistEntriesLimit straight away.
                activeUpgrade = (updateEvent as UpgradeAddedUpdateEvent).upgrade
            }
            MusicboxUpdateEventType.locationChanged -> {
                this.location = (updateEvent as LocationChangedUpdateEvent).location
            }
            MusicboxUpdateEventType.playlistEntriesReordered -> {
                (updateEvent as PlaylistEntriesReorderedUpdateEvent).playlistEntryIds.toTypedArray()?.let {
                    // The ids, in their new order, go to the playlist so it can set new ordering
                    // weights.
                    playlist.setNewOrderingWeights(it)
                }
            }
        }
    }

    /**
     * Returns a new ArrayList holding one voter's votes in the current cooldown window, matched on
     * voterInfo.voterId; it is empty when there are none.
     */
    fun votedInPeriodByVoter(voterId: String) = ArrayList<PlaylistEntryVotedUpdateEvent>().apply {
        votedInPeriod.filterTo(this) { it.voterInfo.voterId == voterId }
    }

    /**
     * A new descriptor is built on every read and stamped with the current time; connectionRange
     * must be set, because !! throws on null.
     */
    val musicboxDescriptor get() = MusicboxDescriptor(
        Date(),
        musicboxId,
        name,
        isPublic,
        isGhostModeActive,
        location,
        connectionRange!!,
        artwork,
        descriptionText
    )

    /**
     * True only when both lists are set and both contain the source; a null list counts as not
     * allowed.
     */
    fun isEntryAddingAllowedFromSource(source: MediaItemSourceType) =
        supportedSourceTypesOfPlayingDevice?.contains(source) == true &&
                allowedSourcesForEntryAdding?.contains(source) == true
}
