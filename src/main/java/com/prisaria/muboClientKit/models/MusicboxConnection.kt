/*
 * MusicboxConnection keeps a local MusicboxSnapshot in step with a musicbox served through a
 * MusicboxCommunicator, and reports changes to a MusicboxConnectionDelegate. Most command methods
 * send a request through the communicator. On success they apply the returned update event or
 * event list to the snapshot before calling the caller's completion; on failure they pass the
 * error through. Events pushed by the communicator arrive in didReceiveUpdateEvent, are filtered
 * by date, applied to the snapshot and then sent to one handler per event type that notifies the
 * delegate. A java.util.Timer sends "still running" pings every 60 seconds once this device starts
 * or continues the box, and stop paths and close cancel it. The lifecycle is: the companion
 * factory fetches a snapshot and starts listening, sleep stops listening, awake catches up by
 * events or by a fresh snapshot, and close is final.
 */
package com.prisaria.muboClientKit.models

import android.util.Log

import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.interfaces.MusicboxCommunicator
import com.prisaria.muboClientKit.interfaces.MusicboxCommunicatorDelegate
import com.prisaria.muboClientKit.interfaces.MusicboxConnectionDelegate
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.enums.MusicboxStoppedReason
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.MusicboxSnapshot
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.UpdateEventList
import com.prisaria.muboCoreKit.models.VoterInfo
import com.prisaria.muboCoreKit.models.initiators.UserInitiator
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.ContinuedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.CooldownArisenUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.LocationChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.MessageSendUpdateEvent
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
import java.util.Timer
import java.util.TimerTask

/**
 * The constructor is private, so a connection is only built by the companion factory after a
 * snapshot has been fetched. The class implements MusicboxCommunicatorDelegate so that the
 * communicator can push events and connection loss back into it.
 */
class MusicboxConnection private constructor(
    var clientId: String,
    var snapshot: MusicboxSnapshot,
    val musicboxCommunicator: MusicboxCommunicator,
    private val currentDevice: Device,
) : MusicboxCommunicatorDelegate, Serializable {

    /**
     * Optional for most callbacks, which use a safe call, but both awake completion paths
     * dereference it with !!, so it must be set before awake is called.
     */
    var delegate: MusicboxConnectionDelegate? = null
    /**
     * Set only by close and never reset. Once it is true, awake returns early and neither start
     * nor continue will create a ping timer.
     */
    private var closed = false
    /**
     * Non-null only while pings are scheduled. startMusicbox cancels any existing timer before
     * replacing it, and continueMusicbox only creates one when this is null, so this class keeps
     * at most one ping timer alive.
     */
    private var sendStillRunningPingTimer: Timer? = null

    init {
        // Registering here means every connection built by the factory already receives pushed
        // events and connection-loss calls before startListening is invoked.
        musicboxCommunicator.delegate = this
    }

    /**
     * Returns whether the Musicbox is started and the current Device is its playing Device.
     */
    val isCurrentDevicePlaying: Boolean
        get() = snapshot.state == MusicboxState.started && snapshot.playingDevice == currentDevice

    /**
     * Returns whether the current Device is the playing Device of this Musicbox
     */
    fun isPlayingDevice(): Boolean = snapshot.playingDevice == currentDevice

    /**
     * Completely closes the connection and stops
     * the musicboxCommunicator from listening.
     */
    fun close() {
        // The flag is set before the timer is cancelled, so a startMusicbox completion that
        // arrives after close sees it and schedules no new pings.
        closed = true
        sendStillRunningPingTimer?.cancel()
        // Clearing the reference as well as cancelling keeps the "timer is null when no pings run"
        // rule that continueMusicbox relies on.
        sendStillRunningPingTimer = null
        Log.v("mubo", "Connection closed")
        musicboxCommunicator.stopListening()
    }

    /**
     * Stops listening for update events.
     */
    fun sleep() {
        Log.v("mubo", "Connection going to sleep")
        // Unlike close, this leaves the ping timer and the closed flag alone, so pings keep going
        // while asleep and a later awake can resume listening.
        musicboxCommunicator.stopListening()
    }

    /**
     * Fetches either the new update events of the running Cooldown Period
     * or a new snapshot if a new Cooldown Period has begun.
     */
    fun awake() {
        // After close, awake returns without calling willAwake, so the delegate gets none of
        // willAwake, didAwake or musicboxConnectionDidFailAwake.
        if (closed) {
            Log.v("mubo", "Connection already closed, could not awake")
            return
        }
        Log.v("mubo", "Connection starts awakening")
        // willAwake is sent before any fetch. Exactly one of didAwake or
        // musicboxConnectionDidFailAwake follows later from the communicator callback.
        delegate?.willAwake(this)
        val currentDate = Date()
        // A null start time means no period end can be computed, so the else branch always takes
        // the event-fetch path.
        val periodStartTimestamp = snapshot.cooldownStartTime
        if (periodStartTimestamp != null) {
            val periodEnd = Date().apply {
                // cooldownLength is taken as seconds and turned into milliseconds. For example, a
                // start at 10:00:00 with cooldownLength 300 gives an end of 10:05:00, so waking at
                // 10:06:00 while started fetches a snapshot.
                time = periodStartTimestamp.time + (snapshot.cooldownLength * 1000)
            }
            // awake in current period: fetch events; awake in new period: fetch snapshot;
            if (snapshot.state == MusicboxState.started && currentDate.after(periodEnd)) {
                Log.v("mubo", "awake in new period - fetching snapshot")
                // This path is taken only when the box is started and the period has ended. A
                // paused or stopped box whose period has run out still catches up through events.
                awakeInNewPeriod()
            } else {
                Log.v("mubo", "awake in period - fetching events")
                awakeInRunningPeriod()
            }
        } else {
            Log.v("mubo", "awake in period - fetching events")
            awakeInRunningPeriod()
        }
    }

    /**
     * If the current Cooldown Period is not over yet, to fetch new update events.
     */
    private fun awakeInRunningPeriod() {
        // The fetched events are applied before didAwake so the delegate reads caught-up state.
        // Listening restarts only afterwards, so pushed events land on top of the fetched ones.
        musicboxCommunicator.fetchNewEvents { updateEventList, error ->
            if (updateEventList != null && error == null) {
                this.snapshot.update(updateEventList)
                delegate!!.didAwake(this)
                this.musicboxCommunicator.startListening()
                Log.i("mubo", "Connection is awakened")
            } else {
                // On failure, listening is not restarted. The connection stays asleep until awake
                // is called again.
                delegate!!.musicboxConnectionDidFailAwake(this)
            }
        }
    }

    /**
     * If the current Cooldown Period is over and a new one has started, to fetch a new Snapshot.
     */
    private fun awakeInNewPeriod() {
        // A fetched snapshot whose state is not started counts as a failure even when no error is
        // reported, and the local snapshot is left untouched.
        musicboxCommunicator.snapshot { snapshot, error ->
            if (error == null && snapshot != null && snapshot.state == MusicboxState.started) {
                // Fields are copied into the existing snapshot object rather than replacing
                // this.snapshot, so anything holding a reference to that object sees the new
                // values. Snapshot fields not assigned below keep their previous values.
                this.snapshot.cooldownLength = snapshot.cooldownLength
                this.snapshot.state = snapshot.state
                // toMutableList copies the fetched entries, so the local playlist does not share a
                // list with the fetched snapshot.
                this.snapshot.playlist.entries = snapshot.playlistEntries.toMutableList()
                this.snapshot.playingDevice = snapshot.playingDevice
                this.snapshot.artwork = snapshot.artwork
                this.snapshot.connectionRange = snapshot.connectionRange
                this.snapshot.descriptionText = snapshot.descriptionText
                this.snapshot.isGhostModeActive = snapshot.isGhostModeActive
                this.snapshot.isPublic = snapshot.isPublic
                this.snapshot.pin = snapshot.pin
                this.snapshot.name = snapshot.name
                this.snapshot.location = snapshot.location
                this.snapshot.playingEntryId = snapshot.playingEntryId
                this.snapshot.playingEntryStartTime = snapshot.playingEntryStartTime
                // Clearing first makes the local event history match the fetched one instead of
                // adding the new events after the old ones.
                this.snapshot.events.clear()
                this.snapshot.events.addAll(snapshot.events)

                delegate!!.didAwake(this)
                this.musicboxCommunicator.startListening()
                Log.i("mubo", "Connection is awakened")
            } else {
                delegate!!.musicboxConnectionDidFailAwake(this)
            }
        }
    }

    /**
     * Looks up an entry using only the media item's id.
     */
    fun playlistEntryForMediaItem(mediaItem: MediaItem): PlaylistEntry? {
        return playlistEntryForMediaItemId(mediaItem.id)
    }

    fun playlistEntryForMediaItemId(mediaItemId: String): PlaylistEntry? {
        // The media item id is passed as the playlist entry id, so a match depends on the entry
        // ids in the playlist. The nullable result comes straight from entryForPlaylistEntryId.
        return snapshot.playlist.entryForPlaylistEntryId(mediaItemId)
    }

    /**
     * A vote returns an event list rather than a single event. The event handed to the completion
     * is the one picked out by handleResultForSelfTriggeredEvent.
     */
    fun voteForMediaItem(
        playlistEntry: PlaylistEntry,
        asPatron: Boolean,
        isPayed: Boolean,
        username: String?,
        completion: (PlaylistEntryVotedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.vote(playlistEntry, asPatron, isPayed, username) { updateEventList, error ->
            if (updateEventList != null && error == null) {
                val event = handleResultForSelfTriggeredEvent(updateEventList)
                completion.invoke(event as PlaylistEntryVotedUpdateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * All events in the list are applied to the snapshot first, including ones from other devices.
     * The method then returns the first event whose initiator device equals currentDevice, or null
     * if there is none. For example, with [vote by device B, vote by this device], both are
     * applied and the second is returned.
     */
    private fun handleResultForSelfTriggeredEvent(updateEventList: UpdateEventList): AbstractMusicboxUpdateEvent? {
        val updateEvents = updateEventList.updateEvents
        this.snapshot.update(updateEvents)
        for (updateEvent in updateEvents) {
            if (updateEvent.baseInfo.initiator.device == currentDevice) {
                return updateEvent
            }
        }
        return null
    }

    /**
     * The server takes the length as a Double. The confirmed value is read back as a Number and
     * converted with toInt, so 90.0 becomes 90.
     */
    fun updateCooldownLength(newLength: Int, completion: (Int?, Error?) -> Unit) {
        musicboxCommunicator.updateCooldownLength(newLength.toDouble()) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke((updateEvent.changedPropertyValue() as Number).toInt(), null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    fun updateConnectionRange(connectionRange: Double, completion: (Double?, Error?) -> Unit) {
        musicboxCommunicator.updateConnectionRange(connectionRange) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke((updateEvent.changedPropertyValue() as Number).toDouble(), null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The completion receives the name carried by the server's event, not the argument passed in.
     */
    fun updateName(newName: String, completion: (String?, Error?) -> Unit) {
        musicboxCommunicator.updateName(newName) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent.changedPropertyValue() as String, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The untyped property value is serialized with gson and parsed back into a MusicboxArtwork to
     * get a typed object.
     */
    fun updateArtwork(
        musicboxArtwork: MusicboxArtwork,
        completion: (MusicboxArtwork?, Error?) -> Unit,
    ) {
        musicboxCommunicator.updateArtwork(musicboxArtwork) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                try {
                    // snapshot.update is inside the try, so a JSONParseException raised while
                    // applying the event also reaches the completion as an Error. Other exception
                    // types are not caught here.
                    snapshot.update(updateEvent)
                    val json = gson.toJson(updateEvent.changedPropertyValue())
                    val updatedArtwork = gson.fromJson(json, MusicboxArtwork::class.java)
                    completion.invoke(updatedArtwork, null)
                } catch (jpe: JSONParseException) {
                    // A parse exception with no message is reported as "no message" so the Error
                    // always has text.
                    completion.invoke(null, Error(jpe.message ?: "no message"))
                }
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * Like the other string settings, the result is taken from the event's value after the
     * snapshot has been updated.
     */
    fun updateWelcomeMessage(newWelcomeMessage: String, completion: (String?, Error?) -> Unit) {
        musicboxCommunicator.updateWelcomeMessage(newWelcomeMessage) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent.changedPropertyValue() as String, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The completion gets the description as confirmed by the server event, cast to String.
     */
    fun updateDescription(newDescription: String, completion: (String?, Error?) -> Unit) {
        musicboxCommunicator.updateDescription(newDescription) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent.changedPropertyValue() as String, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The pin comes back through the same event path and is cast to String for the completion.
     */
    fun updatePin(newPin: String, completion: (String?, Error?) -> Unit) {
        musicboxCommunicator.updatePin(newPin) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent.changedPropertyValue() as String, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The Boolean settings report false together with the error on failure, so callers must check
     * the error rather than treat false as the confirmed value.
     */
    fun updateIsGhostModeActive(
        newIsGhostModeActive: Boolean,
        completion: (Boolean, Error?) -> Unit,
    ) {
        musicboxCommunicator.updateIsGhostModeActive(newIsGhostModeActive) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val isGhostModeActive = updateEvent.changedPropertyValue() as Boolean
                completion.invoke(isGhostModeActive, null)
            } else {
                completion.invoke(false, error)
            }
        }
    }

    /**
     * Returns the confirmed visibility value from the event. A failure yields false plus the
     * error.
     */
    fun updateIsPublic(newIsPublic: Boolean, completion: (Boolean, Error?) -> Unit) {
        musicboxCommunicator.updateIsPublic(newIsPublic) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val isPublic = updateEvent.changedPropertyValue() as Boolean
                completion.invoke(isPublic, null)
            } else {
                completion.invoke(false, error)
            }
        }
    }

    /**
     * The chat flag is read from the event after the snapshot has absorbed it.
     */
    fun updateChatEnabled(newChatEnabled: Boolean, completion: (Boolean, Error?) -> Unit) {
        musicboxCommunicator.updateChatEnabled(newChatEnabled) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val isChatEnabled = updateEvent.changedPropertyValue() as Boolean
                completion.invoke(isChatEnabled, null)
            } else {
                completion.invoke(false, error)
            }
        }
    }

    /**
     * The cooldown flag follows the same pattern, with false plus error on failure.
     */
    fun updateCooldownEnabled(newCooldownEnabled: Boolean, completion: (Boolean, Error?) -> Unit) {
        musicboxCommunicator.updateCooldownEnabled(newCooldownEnabled) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val isCooldownEnabled = updateEvent.changedPropertyValue() as Boolean
                completion.invoke(isCooldownEnabled, null)
            } else {
                completion.invoke(false, error)
            }
        }
    }

    /**
     * The changed value is expected to be a JSON String, which gson parses into the CooldownMode
     * enum.
     */
    fun updateCooldownMode(
        newCooldownMode: CooldownMode,
        completion: (CooldownMode?, Error?) -> Unit,
    ) {
        musicboxCommunicator.updateCooldownMode(newCooldownMode) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val json = updateEvent.changedPropertyValue() as String
                val cooldownMode = gson.fromJson(json, CooldownMode::class.java)
                completion.invoke(cooldownMode, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    fun updateAllowsEntryAdding(
        newAllowsEntryAdding: Boolean,
        completion: (Boolean, Error?) -> Unit,
    ) {
        musicboxCommunicator.updateAllowsEntryAdding(newAllowsEntryAdding) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                val allowsEntryAdding = updateEvent.changedPropertyValue() as Boolean
                completion.invoke(allowsEntryAdding, null)
            } else {
                completion.invoke(false, error)
            }
        }
    }

    /**
     * Unlike the other setters, the completion's list is read from the snapshot after the update,
     * not from the event value.
     */
    fun updateAllowedSourcesForEntryAdding(
        values: List<MediaItemSourceType>,
        completion: (List<MediaItemSourceType>?, Error?) -> Unit,
    ) {
        musicboxCommunicator.updateAllowedSourcesForEntryAdding(values) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                // The value arrives as raw JSON values (e.g. "spotify"); the snapshot has decoded them.
                completion.invoke(snapshot.allowedSourcesForEntryAdding, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The server answers with an event list, and the completion receives the event in it that this
     * device initiated.
     */
    fun startNewCooldownPeriod(completion: (CooldownArisenUpdateEvent?, Error?) -> Unit) {
        musicboxCommunicator.startNewCooldownPeriod { updateEventList, error ->
            if (updateEventList != null && error == null) {
                val event = handleResultForSelfTriggeredEvent(updateEventList)
                completion.invoke(event as CooldownArisenUpdateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * On success the snapshot is updated, then the ping timer is replaced, then the completion
     * runs. A failed start leaves any existing timer as it was.
     */
    fun startMusicbox(
        playingEntry: PlaylistEntry,
        supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>,
        completion: (StartedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.startMusicbox(playingEntry, supportedSourceTypesOfPlayingDevice) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                // start sending "still running" pings
                sendStillRunningPingTimer?.cancel()
                // A connection closed while the start was under way sends no pings.
                sendStillRunningPingTimer = if (closed) null else Timer()
                // A delay of 0 and a period of 60000 ms send the first ping at once and then one
                // every minute on the timer's own background thread. Ping results are ignored.
                sendStillRunningPingTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        musicboxCommunicator.sendStillRunningPing { _, _ ->  }
                    }
                }, 0, 60000)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * Pausing does not touch the ping timer, so pings keep being sent while paused.
     */
    fun pauseMusicbox(playingEntry: PlaylistEntry, playingPosition: Double, completion: (PausedUpdateEvent?, Error?) -> Unit) {
        musicboxCommunicator.pauseMusicbox(playingEntry, playingPosition) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * Continue is how a device can take over pinging. A timer is created only when none exists, so
     * repeated continues do not stack timers.
     */
    fun continueMusicbox(playingEntry: PlaylistEntry, supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>, completion: (ContinuedUpdateEvent?, Error?) -> Unit) {
        musicboxCommunicator.continueMusicbox(playingEntry, supportedSourceTypesOfPlayingDevice) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                if (sendStillRunningPingTimer == null && !closed) {
                    // start sending "still running" pings
                    sendStillRunningPingTimer = Timer()
                    sendStillRunningPingTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            musicboxCommunicator.sendStillRunningPing { _, _ ->  }
                        }
                    }, 0, 60000)
                }
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    @JvmOverloads
    fun stopMusicbox(forceSnapshotUpdate: Boolean = false, completion: (StoppedUpdateEvent?, Error?) -> Unit) {
        // In forced mode the server request is sent and its result ignored. A stopped event is
        // built locally and applied at once, so the completion runs before any server reply and
        // reports no error even if the request fails.
        if (forceSnapshotUpdate) {
            musicboxCommunicator.stopMusicbox { _, _ -> }
            // create the stopped event locally instead of waiting for the server response
            val baseInfo = BaseInfo(
                snapshot.musicboxId,
                Date(),
                UserInitiator(currentDevice, ClientType.musicboxAndroid)
            )
            // The local event records this device as the user initiator with reason stoppedByUser.
            val updateEvent = StoppedUpdateEvent("noId", baseInfo, MusicboxStoppedReason.stoppedByUser)
            snapshot.update(updateEvent)

            // stop sending "still running" pings
            sendStillRunningPingTimer?.cancel()
            sendStillRunningPingTimer = null
            completion.invoke(updateEvent, null)
        } else {
            // In the normal path the ping timer is cancelled only after the server confirms. If
            // the stop fails, pings continue.
            musicboxCommunicator.stopMusicbox { updateEventList, error ->
                if (updateEventList != null && error == null) {
                    // stop sending "still running" pings
                    sendStillRunningPingTimer?.cancel()
                    sendStillRunningPingTimer = null

                    // The returned list goes through the self-triggered path, which applies every
                    // event and picks this device's one for the completion.
                    val event = handleResultForSelfTriggeredEvent(updateEventList)
                    completion.invoke(event as StoppedUpdateEvent, null)
                } else {
                    completion.invoke(null, error)
                }
            }
        }
    }

    /**
     * One request adds every media item, and the single returned event is applied and passed on.
     */
    fun add(
        mediaItems: List<MediaItem>,
        completion: (PlaylistEntriesAddedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.add(mediaItems) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * Removal returns one event covering the given entries, which is applied before the
     * completion.
     */
    fun remove(
        playlistEntries: List<PlaylistEntry>,
        completion: (PlaylistEntriesRemovedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.remove(playlistEntries) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * The reason is forwarded unchanged to the communicator, and the confirmed event updates the
     * snapshot.
     */
    fun changePlayingEntry(
        playlistEntry: PlaylistEntry,
        reason: PlayingEntryChangedReason,
        completion: (PlayingEntryChangedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.changePlayingEntry(playlistEntry, reason) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * Skipping follows the same single-event path as the other playlist commands.
     */
    fun skipPlaylistEntry(
        playlistEntry: PlaylistEntry,
        reason: PlaylistEntrySkippedReason,
        completion: (PlaylistEntrySkippedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.skipPlaylistEntry(playlistEntry, reason) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }

    }

    fun reorderPlaylistEntries(
        playlistEntryIds: List<String>,
        completion: (PlaylistEntriesReorderedUpdateEvent?, Error?) -> Unit,
    ) {
        // The id list is passed through unchanged, and the resulting reorder event is applied to
        // the snapshot.
        musicboxCommunicator.reorderPlaylistEntries(playlistEntryIds) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    /**
     * A purchase is turned into an upgrade-added event, which is applied to the snapshot like any
     * other.
     */
    fun requestPurchasedItemForItemPurchase(
        itemPurchase: ItemPurchase,
        completion: (UpgradeAddedUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.requestPurchasedItemForItemPurchase(itemPurchase) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    fun upgrades(completion: (List<MusicboxUpgrade>?, Error?) -> Unit) {
        // The caller's completion is handed straight to the communicator, and the snapshot is not
        // changed.
        musicboxCommunicator.upgrades(completion)
    }

    fun updateLocation(
        location: GeoLoc,
        completion: (LocationChangedUpdateEvent?, Error?) -> Unit,
    ) {
        // The new location reaches the snapshot only through the returned event, not from the
        // argument.
        musicboxCommunicator.updateLocation(location) { updateEvent, error ->
            if (updateEvent != null && error == null) {
                snapshot.update(updateEvent)
                completion.invoke(updateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    fun changePassword(currentPassword: String,
                       newPassword: String,
                       completion: (Boolean, Error?) -> Unit) {
        // success == true maps a null or false result to false, so the completion always gets a
        // non-null Boolean.
        musicboxCommunicator.changePassword(currentPassword,newPassword) { success, error -> completion(success == true, error) }
    }

    fun deleteUser(
        password: String,
        completion: (Boolean, Error?) -> Unit,
    ) {
        // Same mapping as changePassword: only an explicit true counts as success.
        musicboxCommunicator.deleteUser(password) { success, error -> completion(success == true, error) }
    }

    /**
     * A message returns an event list, and the completion receives the event this device
     * initiated.
     */
    fun sendMessage(
        message: String,
        asPatron: Boolean,
        username: String?,
        completion: (MessageSendUpdateEvent?, Error?) -> Unit,
    ) {
        musicboxCommunicator.sendMessage(message, asPatron, username) { updateEventList, error ->
            if (updateEventList != null && error == null) {
                val event = handleResultForSelfTriggeredEvent(updateEventList)
                completion.invoke(event as MessageSendUpdateEvent, null)
            } else {
                completion.invoke(null, error)
            }
        }
    }

    override fun didReceiveUpdateEvent(
        musicboxCommunicator: MusicboxCommunicator,
        updateEvent: AbstractMusicboxUpdateEvent,
    ) {
        val firstEventDate = this.snapshot.firstEventDate
        val updateEventDate = updateEvent.date

        // Events dated before the snapshot's firstEventDate are dropped; equal or later ones are
        // applied. For example, with firstEventDate 12:00:00, an event at 11:59:59 is ignored and
        // one at 12:00:00 is applied. The snapshot is updated before the handler runs, so the
        // delegate sees the state after the event.
        if (updateEventDate.after(firstEventDate) || updateEventDate == firstEventDate) {
            this.snapshot.update(updateEvent)

            // Each cast below relies on the event's runtime class matching its eventType.
            when (updateEvent.eventType) {
                MusicboxUpdateEventType.started -> {
                    val startedEvent = updateEvent as StartedUpdateEvent
                    this.handleMusicboxStarted(startedEvent.baseInfo)
                }
                MusicboxUpdateEventType.stopped -> {
                    val stoppedEvent = updateEvent as StoppedUpdateEvent
                    this.handleMusicboxStopped(stoppedEvent.baseInfo, stoppedEvent.musicboxStoppedReason)
                }
                MusicboxUpdateEventType.paused -> {
                    val pausedEvent = updateEvent as PausedUpdateEvent
                    this.handleMusicboxPaused(pausedEvent.baseInfo)
                }
                MusicboxUpdateEventType.continued -> {
                    val continuedEvent = updateEvent as ContinuedUpdateEvent
                    this.handleMusicboxContinued(continuedEvent.baseInfo)
                }
                MusicboxUpdateEventType.playlistEntryVoted -> {
                    val playlistEntryVotedEvent = updateEvent as PlaylistEntryVotedUpdateEvent
                    this.handlePlaylistEntryVoted(
                        playlistEntryVotedEvent.baseInfo,
                        playlistEntryVotedEvent.playlistEntry,
                        playlistEntryVotedEvent.voterInfo
                    )
                }
                MusicboxUpdateEventType.cooldownArisen -> {
                    val cooldownArisenEvent = updateEvent as CooldownArisenUpdateEvent
                    this.handleNewCooldownPeriodStarted(cooldownArisenEvent.baseInfo)
                }
                MusicboxUpdateEventType.playingEntryChanged -> {
                    val playingEntryChangedEvent = updateEvent as PlayingEntryChangedUpdateEvent
                    this.handlePlayingEntryChanged(
                        playingEntryChangedEvent.baseInfo,
                        playingEntryChangedEvent.playlistEntry,
                        playingEntryChangedEvent.playingEntryChangedReason
                    )
                }
                MusicboxUpdateEventType.playlistEntrySkipped -> {
                    val playlistEntrySkippedEvent = updateEvent as PlaylistEntrySkippedUpdateEvent
                    this.handlePlaylistEntrySkipped(
                        playlistEntrySkippedEvent.baseInfo,
                        playlistEntrySkippedEvent.playlistEntry,
                        playlistEntrySkippedEvent.playlistEntrySkippedReason
                    )
                }
                MusicboxUpdateEventType.playlistEntriesAdded -> {
                    val playlistEntriesAddedEvent = updateEvent as PlaylistEntriesAddedUpdateEvent
                    this.handlePlaylistEntriesAdded(
                        playlistEntriesAddedEvent.baseInfo,
                        playlistEntriesAddedEvent.playlistEntries
                    )
                }
                MusicboxUpdateEventType.playlistEntriesRemoved -> {
                    val playlistEntriesRemovedEvent = updateEvent as PlaylistEntriesRemovedUpdateEvent
                    this.handlePlaylistEntriesRemoved(
                        playlistEntriesRemovedEvent.baseInfo,
                        playlistEntriesRemovedEvent.playlistEntries
                    )
                }
                // Reorders only change the snapshot, which was already updated above, and produce
                // no delegate call.
                MusicboxUpdateEventType.playlistEntriesReordered -> {
                    // do nothing
                }
                MusicboxUpdateEventType.settingPropertyChanged -> {
                    val settingPropertyChangedEvent = updateEvent as SettingPropertyChangedUpdateEvent
                    this.handlePropertyChanged(
                        settingPropertyChangedEvent.baseInfo,
                        settingPropertyChangedEvent.musicboxProperty,
                        settingPropertyChangedEvent.value
                    )
                }
                MusicboxUpdateEventType.upgradeAdded -> {
                    val upgradeAddedEvent = updateEvent as UpgradeAddedUpdateEvent
                    this.handleUpgradeAdded(
                        upgradeAddedEvent.baseInfo,
                        upgradeAddedEvent.upgrade
                    )
                }
                MusicboxUpdateEventType.locationChanged -> {
                    val locationChangedEvent = updateEvent as LocationChangedUpdateEvent
                    this.handleLocationChanged(
                        locationChangedEvent.baseInfo,
                        locationChangedEvent.location
                    )
                }
                MusicboxUpdateEventType.messageSend -> {
                    val messageSendEvent = updateEvent as MessageSendUpdateEvent
                    this.handleMessageSend(
                        messageSendEvent.baseInfo,
                        messageSendEvent.message,
                        messageSendEvent.voterInfo
                    )
                }
                // Creation events are applied to the snapshot but not reported.
                MusicboxUpdateEventType.created -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Only reports the loss. No reconnect is attempted here, and the closed flag is not changed.
     */
    override fun musicboxCommunicatorDidLoseConnection(musicboxCommunicator: MusicboxCommunicator) {
        delegate?.musicboxConnectionDidLoseConnection(this)
    }

    // MARK: - handle events

    private fun handlePlaylistEntryVoted(
        baseInfo: BaseInfo,
        playlistEntry: PlaylistEntry,
        voterInfo: VoterInfo?,
    ) {
        // The entry is looked up in the already-updated snapshot, so the reported count includes
        // this vote. If the entry is not in the playlist, nothing is reported.
        val votedEntry = snapshot.playlist.entryForPlaylistEntryId(playlistEntry.id) ?: return

        delegate?.didUpdateVoteCount(this, votedEntry.voteCount, votedEntry.id, baseInfo.date)
    }

    private fun handleMusicboxStarted(baseInfo: BaseInfo) {
        // The delegate gets only the event date, and the new state is already in the snapshot.
        delegate?.didChangeMusicboxStateToStarted(this, baseInfo.date)
    }

    private fun handleMusicboxStopped(
        baseInfo: BaseInfo,
        musicboxStoppedReason: MusicboxStoppedReason,
    ) {
        // stop sending "still running" pings
        sendStillRunningPingTimer?.cancel()
        // Any stopped event, including one started by another device, cancels this device's pings.
        sendStillRunningPingTimer = null

        delegate?.didChangeMusicboxStateToStopped(this, musicboxStoppedReason, baseInfo.date)
    }

    private fun handleMusicboxPaused(baseInfo: BaseInfo) {
        // Pause reports only the date, and the ping timer is left running.
        delegate?.didChangeMusicboxStateToPaused(this, baseInfo.date)
    }

    private fun handleMusicboxContinued(baseInfo: BaseInfo) {
        // Continue events from the push channel do not start pings; only continueMusicbox does.
        delegate?.didChangeMusicboxStateToContinued(this, baseInfo.date)
    }

    private fun handleNewCooldownPeriodStarted(baseInfo: BaseInfo) {
        // A new cooldown period is reported with the date of the cooldownArisen event.
        delegate?.didStartNewCooldownPeriod(this, baseInfo.date)
    }

    private fun handlePlayingEntryChanged(
        baseInfo: BaseInfo,
        playlistEntry: PlaylistEntry,
        playingEntryChangedReason: PlayingEntryChangedReason,
    ) {
        // Only the entry's id is sent on, together with the date and reason.
        delegate?.didUpdatePlayingItemToMediaItemWithId(
            this,
            playlistEntry.id,
            baseInfo.date,
            playingEntryChangedReason
        )
    }

    private fun handlePlaylistEntrySkipped(
        baseInfo: BaseInfo,
        playlistEntry: PlaylistEntry,
        playlistEntrySkippedReason: PlaylistEntrySkippedReason,
    ) {
        // The whole entry object from the event is passed, not a copy from the playlist.
        delegate?.didSkipPlaylistEntry(
            this,
            playlistEntry,
            playlistEntrySkippedReason,
            baseInfo.date
        )
    }

    private fun handlePlaylistEntriesAdded(baseInfo: BaseInfo, playlistEntries: List<PlaylistEntry>) {
        // The added entries are taken from the event itself.
        delegate?.didAddPlaylistEntries(this, playlistEntries, baseInfo.date)
    }

    private fun handlePlaylistEntriesRemoved(baseInfo: BaseInfo, playlistEntries: List<PlaylistEntry>) {
        // The removed entries are passed from the event after the snapshot has dropped them.
        delegate?.didRemovePlaylistEntries(this, playlistEntries, baseInfo.date)
    }

    private fun handlePropertyChanged(
        baseInfo: BaseInfo,
        musicboxProperty: MusicboxProperty,
        value: Any,
    ) {
        // The raw untyped value is passed on, so the delegate must interpret it by
        // musicboxProperty.
        delegate?.didChangeProperty(this, musicboxProperty, value, baseInfo.date)
    }

    private fun handleUpgradeAdded(baseInfo: BaseInfo, upgrade: MusicboxUpgrade) {
        // The upgrade object from the event is forwarded as is.
        delegate?.didAddUpgrade(this, upgrade, baseInfo.date)
    }

    private fun handleLocationChanged(baseInfo: BaseInfo, location: GeoLoc?) {
        // The location may be null, and it is passed through as given.
        delegate?.didChangeLocation(this, location, baseInfo.date)
    }

    private fun handleMessageSend(
        baseInfo: BaseInfo,
        message: String,
        voterInfo: VoterInfo?,
    ) {
        // The delegate receives only the message text and the date.
        delegate?.didSendMessage(this, message, baseInfo.date)
    }

    /**
     * Returns the entry's vote count divided by the first playlist entry's count, as a ratio
     * rather than a value out of 100. For example, 8 votes on the first entry and 2 on this one
     * give 0.25. An empty playlist, or a first entry with zero or fewer votes, gives 0.
     */
    fun voteCountInPercentageForPlaylistEntry(playlistEntry: PlaylistEntry): Float {
        return if (snapshot.playlist.entries.isEmpty()) 0F else
            snapshot.playlist.entries[0].voteCount.toFloat().let { maxVoteCount ->
                playlistEntry.voteCount.toFloat().let { entryVoteCount ->
                    if (maxVoteCount > 0)
                        entryVoteCount / maxVoteCount
                    else
                        0f
                }
            }
    }

    companion object {
        /**
         * A mutable companion value shared by every connection in the process.
         */
        var VOTE_LIMIT: Int = 3

        /**
         * The factory builds a RestMusicboxCommunicator for the account and fetches a snapshot.
         * Only on success does it construct the connection, start listening and hand the
         * connection over. On error no connection exists and the completion gets null and the
         * error. The delegate is still unset when listening begins, so events arriving before the
         * caller sets it update the snapshot but trigger no delegate calls.
         */
        fun connectionToMusicboxWithAuthorizationAccount(
            authorizationAccount: AuthorizationAccount,
            currentDevice: Device,
            completion: (MusicboxConnection?, Error?) -> Unit,
        ) {
            val musicboxCommunicator: MusicboxCommunicator =
                RestMusicboxCommunicator(authorizationAccount)
            musicboxCommunicator.snapshot { snapshot, error ->
                if (error == null && snapshot != null) {
                    val connection = MusicboxConnection(
                        authorizationAccount.clientId,
                        snapshot,
                        musicboxCommunicator,
                        currentDevice
                    )
                    // Listening starts only after construction, so the communicator's delegate is
                    // already this connection when the first pushed event arrives.
                    musicboxCommunicator.startListening()
                    completion.invoke(connection, null)
                } else {
                    completion.invoke(null, error)
                }
            }
        }
    }
}
