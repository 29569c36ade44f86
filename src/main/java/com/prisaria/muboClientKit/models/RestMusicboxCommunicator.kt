/*
 * Talks to the musicbox backend over HTTP with OkHttp, turning each musicbox operation into a JSON
 * POST or GET against a URL from MuboKitConfiguration.baseMX and handing the Gson-parsed update
 * event, or an Error, to the caller's completion on an OkHttp callback thread. Alongside these
 * one-shot calls it runs a delta sync: snapshot, a triggered event or a poll records
 * lastFetchedEventDate, startListening polls the events endpoint every five seconds from one
 * millisecond past that date, and new events go to the delegate one by one. Triggered events pause
 * the poll while they run, cancelling any poll in flight, and resume it before their completion.
 * The date, the in-flight poll call, the pause flag and the failure counter are shared between the
 * timer thread and the network callbacks. Failures pass through handleFailure, which logs them and
 * completes with null and an Error.
 */
package com.prisaria.muboClientKit.models

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.interfaces.MusicboxCommunicator
import com.prisaria.muboClientKit.interfaces.MusicboxCommunicatorDelegate
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.gson as muboGson
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.MuboDateFormatter
import com.prisaria.muboCoreKit.models.MusicboxSnapshot
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.UpdateEventList
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.ContinuedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.LocationChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PausedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlayingEntryChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesAddedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesRemovedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntriesReorderedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.PlaylistEntrySkippedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.SettingPropertyChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.StartedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.UpgradeAddedUpdateEvent
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Implements MusicboxCommunicator for a REST backend; the authorization account is not kept as a
 * property and only reaches requests through the interceptor installed on the client in init.
 */
class RestMusicboxCommunicator(
    authorizationAccount: AuthorizationAccount
) : MusicboxCommunicator, Serializable {
    /**
     * Receives polled update events and the lost-connection notice; it must be set before a poll
     * returns events, because deliverEventsToDelegate dereferences it with !!.
     */
    override var delegate: MusicboxCommunicatorDelegate? = null
    /**
     * Built once in init with the authorization interceptor and shared by every request; it stays
     * null if building failed, and then each client!! call throws NullPointerException.
     */
    private var client: OkHttpClient? = null
    /**
     * Drives polling; non-null only between startListening and stopListening.
     */
    private var timer: Timer? = null
    /**
     * Newest event time the client has seen, the anchor of the delta sync; set from a snapshot, a
     * triggered event's response or a poll whose lastEventDate is non-null, and advanced in place
     * by one millisecond per nextFetchSinceDate call.
     */
    private var lastFetchedEventDate: Date? = null
    /**
     * Consecutive failed ticks of the polling timer, reset to zero by the first successful poll;
     * reaching MAX_FAILED_PULLINGS_BEFORE_INFORM_DELEGATE ends polling.
     */
    private var failedPullingsInSeries = 0
    /**
     * The poll currently in flight, stored before it is enqueued and cleared in both callbacks;
     * isPulling reads it so at most one uncancelled poll runs at a time.
     */
    private var pullingRequest: Call? = null
    /**
     * Set by setShouldPausePulling while a triggered event is in flight; while true,
     * fetchNewEventsSinceDate refuses to start a poll.
     */
    private var shouldPausePulling = false

    companion object {
        /**
         * Twenty consecutive failed ticks at one tick per UPDATE_INTERVAL is about 100 seconds of
         * failed polling before the delegate hears of the lost connection and the timer is
         * stopped.
         */
        private const val MAX_FAILED_PULLINGS_BEFORE_INFORM_DELEGATE = 20

        /**
         * Converted to milliseconds for the timer period: 5 * 1000 = 5000 ms between ticks, with
         * the first tick run right away.
         */
        private const val UPDATE_INTERVAL = 5 // in seconds
    }

    init {
        try {
            // All three timeouts are 90 seconds, so a stalled poll can hold pullingRequest for
            // that long; at one tick per 5 seconds that is about 18 ticks refused as
            // isAlreadyPulling, close to the limit of 20 failures.
            val builder = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .addInterceptor(AuthorizationInterceptor(authorizationAccount))
            client = builder.build()
        } catch (e: Exception) {
            // The failure is only printed; the object is still constructed, with a null client.
            e.printStackTrace()
        }
    }

    /**
     * True only while a poll call exists and has not been cancelled; a null pullingRequest gives
     * null == false, which is false, and a cancelled call reads as not pulling even before its
     * onFailure arrives.
     */
    private val isPulling: Boolean
        get() = pullingRequest?.isCanceled() == false

    /**
     * Pausing also cancels the poll in flight, so its response cannot overwrite
     * lastFetchedEventDate after the triggered event has set it; resuming only clears the flag and
     * leaves the next poll to the next timer tick.
     */
    private fun setShouldPausePulling(value: Boolean) {
        shouldPausePulling = value
        if (value) {
            // OkHttp reports a cancelled call through onFailure with an IOException, where
            // fetchNewEventsSinceDate clears pullingRequest and, for a timer poll, one failed tick
            // is counted.
            pullingRequest?.cancel()
        }
    }

    /**
     * Returns the date to ask the events endpoint from: one millisecond after the last seen event,
     * so that event is not sent again; a stored time of 1000 ms becomes 1001 ms. Requires
     * lastFetchedEventDate to be set already, by snapshot or a triggered event, or the !! throws.
     */
    private fun nextFetchSinceDate(): Date? {
        // Mutates the shared Date object itself rather than making a new one, so the stored date
        // and the returned one are the same instance and each call moves it forward by another
        // millisecond.
        lastFetchedEventDate!!.time = lastFetchedEventDate!!.time + 1
        return lastFetchedEventDate
    }

    /**
     * Sends a GET to the sendStillRunningPing endpoint; the outcome reaches completion through
     * SendStillRunningPingCallback, which is given this communicator too.
     */
    override fun sendStillRunningPing(
        completion: (Boolean?, Error?) -> Unit
    ) {
        val myHandler = Handler(Looper.getMainLooper())
        // Only the building and enqueueing of the call is posted to the main thread; the response
        // still arrives on an OkHttp callback thread.
        myHandler.post {
            val request: Request = Request.Builder().method("GET", null).url(MuboKitConfiguration.baseMX("sendStillRunningPing")).build()
            client!!.newCall(request).enqueue(SendStillRunningPingCallback(completion, this))
        }
    }

    /**
     * Changes the cooldown length setting. Like the other update methods below, it posts a one-key
     * JSON object, parses the body as a SettingPropertyChangedUpdateEvent without checking the
     * HTTP status, and calls completion with the event or, on a network or parse failure, with
     * null and an Error via handleFailure.
     */
    override fun updateCooldownLength(
        newLength: Double,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        // For newLength 30.0 the map is cooldownLength to 30.0, turned into a JSON object by
        // asJsonRequestBody.
        val body: RequestBody = asJsonRequestBody(mapOf("cooldownLength" to newLength))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateCooldownLength")).build()
        // enqueue returns at once; both callbacks below run later on an OkHttp background thread,
        // so a completion that updates views has to switch threads itself.
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    // fromJson throws on a malformed body; if it returns null instead, that null
                    // is passed on to completion as the event with no error.
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    // Returns early so completion runs exactly once per call, here with null and
                    // the parse error.
                    handleFailure("updateCooldownLength", e, false, completion)
                    return
                }
                // The event goes to completion before the body is closed.
                completion(event, null)
                response.body?.close()
            }

            // Network errors and timeouts land here, logged under the same label as a parse
            // failure.
            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateCooldownLength", e, false, completion)
            }
        })
    }

    /**
     * Same flow as updateCooldownLength with the key connectionRange; the Double is sent as given,
     * with no range check here.
     */
    override fun updateConnectionRange(
        connectionRange: Double,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("connectionRange" to connectionRange))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateConnectionRange")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateConnectionRange", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateConnectionRange", e, false, completion)
            }
        })
    }

    /**
     * Same flow with key name; the string is sent unchanged, so an empty or blank name reaches the
     * server as is.
     */
    override fun updateName(
        newName: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("name" to newName))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateName")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateName", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateName", e, false, completion)
            }
        })
    }

    /**
     * The MusicboxArtwork object is placed under artwork and serialized by muboGson as a nested
     * JSON value.
     */
    override fun updateArtwork(
        musicboxArtwork: MusicboxArtwork,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("artwork" to musicboxArtwork))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateArtwork")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateArtwork", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateArtwork", e, false, completion)
            }
        })
    }

    /**
     * The JSON key is descriptionText while the endpoint is updateDescription, so renaming one
     * does not imply renaming the other.
     */
    override fun updateDescription(
        newDescription: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("descriptionText" to newDescription))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateDescription")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateDescription", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateDescription", e, false, completion)
            }
        })
    }

    /**
     * Same flow with the string under welcomeMessage.
     */
    override fun updateWelcomeMessage(
        newWelcomeMessage: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("welcomeMessage" to newWelcomeMessage))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateWelcomeMessage")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateWelcomeMessage", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateWelcomeMessage", e, false, completion)
            }
        })
    }

    /**
     * The pin is sent as a string under key pin, so leading zeros survive; it travels in the JSON
     * body, not in the URL.
     */
    override fun updatePin(
        newPin: String,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("pin" to newPin))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updatePin")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updatePin", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updatePin", e, false, completion)
            }
        })
    }

    /**
     * Same flow with a Boolean under isGhostModeActive; the catch names java.lang.Exception, which
     * is the same type as Kotlin's Exception.
     */
    override fun updateIsGhostModeActive(
        newIsGhostModeActive: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("isGhostModeActive" to newIsGhostModeActive))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateIsGhostModeActive")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: java.lang.Exception) {
                    handleFailure("updateIsGhostModeActive", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateIsGhostModeActive", e, false, completion)
            }
        })
    }

    /**
     * Same flow with a Boolean under isPublic.
     */
    override fun updateIsPublic(
        newIsPublic: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("isPublic" to newIsPublic))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateIsPublic")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: java.lang.Exception) {
                    handleFailure("updateIsPublic", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateIsPublic", e, false, completion)
            }
        })
    }

    /**
     * Same flow with a Boolean under chatEnabled.
     */
    override fun updateChatEnabled(
        newChatEnabled: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("chatEnabled" to newChatEnabled))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateChatEnabled")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateChatEnabled", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateChatEnabled", e, false, completion)
            }
        })
    }

    /**
     * Same flow with a Boolean under cooldownEnabled.
     */
    override fun updateCooldownEnabled(
        newCooldownEnabled: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("cooldownEnabled" to newCooldownEnabled))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateCooldownEnabled")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateCooldownEnabled", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateCooldownEnabled", e, false, completion)
            }
        })
    }

    override fun updateCooldownMode(
        newCooldownMode: CooldownMode,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        // Unlike the other enum-valued settings, the mode goes through serializedEnumName first,
        // so the body holds a plain string: muboGson's own enum text with the quote marks removed.
        val body: RequestBody = asJsonRequestBody(
            mapOf("cooldownMode" to serializedEnumName(newCooldownMode))
        )
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateCooldownMode")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                val gson = muboGson
                event = try {
                    gson.fromJson(response.body!!.string(), SettingPropertyChangedUpdateEvent::class.java)
                } catch (e: Exception) {
                    handleFailure("updateCooldownMode", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateCooldownMode", e, false, completion)
            }
        })
    }

    /**
     * Same flow with a Boolean under allowsEntryAdding.
     */
    override fun updateAllowsEntryAdding(
        newAllowsEntryAdding: Boolean,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("allowsEntryAdding" to newAllowsEntryAdding))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateAllowsEntryAdding")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateAllowsEntryAdding", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateAllowsEntryAdding", e, false, completion)
            }
        })
    }

    override fun updateAllowedSourcesForEntryAdding(
        values: List<MediaItemSourceType>,
        completion: (SettingPropertyChangedUpdateEvent?, Error?) -> Unit
    ) {
        // The list of MediaItemSourceType is handed to muboGson as is, so each enum is written in
        // muboGson's own format, unlike startMusicbox, which converts each through
        // serializedEnumName.
        val body: RequestBody = asJsonRequestBody(mapOf("allowedSourcesForEntryAdding" to values))
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateAllowedSourcesForEntryAdding")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: SettingPropertyChangedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        SettingPropertyChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateAllowedSourcesForEntryAdding", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateAllowedSourcesForEntryAdding", e, false, completion)
            }
        })
    }

    /**
     * Posts no parameters of its own; triggerEvent adds fetchEventsSinceDate, so the answer is the
     * list of events since the last seen one.
     */
    override fun startNewCooldownPeriod(completion: (UpdateEventList?, Error?) -> Unit) {
        triggerEvent(MuboKitConfiguration.baseMX("startNewCooldownPeriod"), completion = completion)
    }

    /**
     * Votes for an entry through triggerEvent, so polling pauses during the request and the reply
     * updates lastFetchedEventDate.
     */
    override fun vote(
        playlistEntry: PlaylistEntry,
        asPatron: Boolean,
        isPayed: Boolean,
        username: String?,
        completion: (UpdateEventList?, Error?) -> Unit
    ) {
        val parameters: MutableMap<String, Any> = mutableMapOf(
            "playlistEntryId" to playlistEntry.id,
            "isPatron" to asPatron,
            "isPayed" to isPayed
        )
        // The parameter map holds only non-null values, so username is added only when present and
        // is otherwise left out of the JSON entirely rather than sent as null.
        if (username != null) {
            parameters["username"] = username
        }
        triggerEvent(
            MuboKitConfiguration.baseMX("voteForPlaylistEntry"),
            parameters = parameters,
            completion = completion
        )
    }

    /**
     * Sends a chat message through triggerEvent; message and isPatron are always sent, username
     * only when non-null.
     */
    override fun sendMessage(
        message: String,
        asPatron: Boolean,
        username: String?,
        completion: (UpdateEventList?, Error?) -> Unit
    ) {
        val parameters: MutableMap<String, Any> =
            mutableMapOf("message" to message, "isPatron" to asPatron)
        if (username != null) {
            parameters["username"] = username
        }
        triggerEvent(
            MuboKitConfiguration.baseMX("sendMessage"),
            parameters = parameters,
            completion = completion
        )
    }

    /**
     * Trigger a custom event.
     *
     * @param path       URL built with MuboKitConfiguration
     * @param parameters Request parameters (String -> Any)
     * @param completion Completion handler (optional UpdateEventList, optional error).
     */
    private fun triggerEvent(
        path: String,
        parameters: Map<String, Any> = emptyMap(),
        completion: (UpdateEventList?, Error?) -> Unit
    ) {
        // stop pulling if pulling async
        setShouldPausePulling(true)
        // The date key is added last with Kotlin's map plus, which replaces any same-named entry;
        // for parameters holding message and isPatron the body gets those two plus
        // fetchEventsSinceDate. The date is the stored one, without the one-millisecond step
        // nextFetchSinceDate applies.
        val body: RequestBody = asJsonRequestBody(
            parameters +
                ("fetchEventsSinceDate" to MuboDateFormatter.format(lastFetchedEventDate))
        )
        // path is already a full URL from baseMX and is also the label passed to handleFailure.
        val request: Request = Request.Builder().method("POST", body).url(path).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // isSuccessful means an HTTP status from 200 to 299; only then is the body read as
                // an UpdateEventList.
                if (response.isSuccessful) {
                    // Every exit from this callback resumes polling before calling completion, so
                    // a pause does not outlive the request; on success the returned lastEventDate
                    // replaces the stored one even when it is null, after which nextFetchSinceDate
                    // throws until a date is set again.
                    val updateEventList: UpdateEventList
                    updateEventList = try {
                        muboGson.fromJson(
                            response.body!!.string(),
                            UpdateEventList::class.java
                        )
                    } catch (e: Exception) {
                        // resume delta sync
                        setShouldPausePulling(false)
                        // The parse exception's message becomes the Error message, logged under
                        // path.
                        handleFailure(path, e, false, completion)
                        return
                    }
                    // resume delta sync
                    setShouldPausePulling(false)
                    // set last fetched event date
                    lastFetchedEventDate = updateEventList.lastEventDate
                    // completion
                    completion(updateEventList, null)
                } else {
                    try {
                        // The error body is parsed only to check that it is a JSON object and its
                        // content is discarded; a body that is not JSON goes to handleFailure with
                        // the parse exception, a JSON one ends in the generic Error below.
                        JSONObject(response.body!!.string())
                    } catch (e: Exception) {
                        // resume delta sync
                        setShouldPausePulling(false)
                        handleFailure(path, e, false, completion)
                        return
                    }
                    // resume delta sync
                    setShouldPausePulling(false)
                    // The caller gets no list and an Error with an empty message; the server's
                    // body is not passed on.
                    completion(null, Error(""))
                }
                // Reached on both status branches unless a parse failure returned early.
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                // Polling resumes first so a network failure does not leave the sync paused.
                setShouldPausePulling(false)
                handleFailure(path, e, false, completion)
            }
        })
    }

    /**
     * Starts playback of playingEntry and parses a StartedUpdateEvent; this call does not go
     * through triggerEvent, so it neither pauses polling nor moves lastFetchedEventDate.
     */
    override fun startMusicbox(
        playingEntry: PlaylistEntry,
        supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>,
        completion: (StartedUpdateEvent?, Error?) -> Unit
    ) {
        val parameters: MutableMap<String, Any> = mutableMapOf("playingEntryId" to playingEntry.id)
        // The key is omitted for an empty list; otherwise each source type is sent as its
        // serializedEnumName string, so a list of two types becomes a JSON array of two plain
        // names.
        if (supportedSourceTypesOfPlayingDevice.isNotEmpty()) {
            parameters["supportedSourceTypesOfPlayingDevice"] =
                supportedSourceTypesOfPlayingDevice.map { serializedEnumName(it) }
        }
        val body: RequestBody = asJsonRequestBody(parameters)
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("startMusicbox")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // Gson reports bad JSON with its own exception types, not org.json's
                // JSONException, so such errors pass the inner catch and reach the outer one; both
                // end in handleFailure with the same label.
                try {
                    val startedUpdateEvent: StartedUpdateEvent?
                    startedUpdateEvent = try {
                        muboGson.fromJson(
                            response.body!!.string(),
                            StartedUpdateEvent::class.java
                        )
                    } catch (e: JSONException) {
                        handleFailure("startMusicbox", e, false, completion)
                        return
                    }
                    completion(startedUpdateEvent, null)
                    response.body?.close()
                } catch (e: Exception) {
                    // Also catches exceptions thrown by completion itself, which then gets called
                    // a second time, with an Error.
                    handleFailure("startMusicbox", e, false, completion)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("startMusicbox", e, false, completion)
            }
        })
    }

    /**
     * Goes through triggerEvent, so polling pauses and the reply's events and date are taken as
     * for any triggered event.
     */
    override fun stopMusicbox(completion: (UpdateEventList?, Error?) -> Unit) {
        triggerEvent(MuboKitConfiguration.baseMX("stopMusicbox"), completion = completion)
    }

    /**
     * Reports a pause at playingPosition for playingEntry and parses a PausedUpdateEvent; like
     * startMusicbox it bypasses triggerEvent and uses the same nested try structure.
     */
    override fun pauseMusicbox(
        playingEntry: PlaylistEntry,
        playingPosition: Double,
        completion: (PausedUpdateEvent?, Error?) -> Unit
    ) {
        // playingPosition is sent as the Double it is given, with no rounding.
        val parameters: MutableMap<String, Any> = mutableMapOf(
            "playingEntryId" to playingEntry.id,
            "playingPosition" to playingPosition
        )
        val body: RequestBody = asJsonRequestBody(parameters)
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("pauseMusicbox")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val pausedUpdateEvent: PausedUpdateEvent?
                    pausedUpdateEvent = try {
                        muboGson.fromJson(
                            response.body!!.string(),
                            PausedUpdateEvent::class.java
                        )
                    } catch (e: JSONException) {
                        handleFailure("pauseMusicbox", e, false, completion)
                        return
                    }
                    completion(pausedUpdateEvent, null)
                    response.body?.close()
                } catch (e: Exception) {
                    handleFailure("pauseMusicbox", e, false, completion)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("pauseMusicbox", e, false, completion)
            }
        })
    }

    /**
     * Mirrors startMusicbox for resuming playback: the same parameters, the same omission of an
     * empty source list, parsed as a ContinuedUpdateEvent.
     */
    override fun continueMusicbox(
        playingEntry: PlaylistEntry,
        supportedSourceTypesOfPlayingDevice: List<MediaItemSourceType>,
        completion: (ContinuedUpdateEvent?, Error?) -> Unit
    ) {
        val parameters: MutableMap<String, Any> = mutableMapOf("playingEntryId" to playingEntry.id)
        if (supportedSourceTypesOfPlayingDevice.isNotEmpty()) {
            parameters["supportedSourceTypesOfPlayingDevice"] =
                supportedSourceTypesOfPlayingDevice.map { serializedEnumName(it) }
        }
        val body: RequestBody = asJsonRequestBody(parameters)
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("continueMusicbox")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val continuedUpdateEvent: ContinuedUpdateEvent?
                    continuedUpdateEvent = try {
                        muboGson.fromJson(
                            response.body!!.string(),
                            ContinuedUpdateEvent::class.java
                        )
                    } catch (e: JSONException) {
                        handleFailure("continueMusicbox", e, false, completion)
                        return
                    }
                    completion(continuedUpdateEvent, null)
                    response.body?.close()
                } catch (e: Exception) {
                    handleFailure("continueMusicbox", e, false, completion)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("continueMusicbox", e, false, completion)
            }
        })
    }

    /**
     * Adds media items by building the JSON body by hand instead of through asJsonRequestBody,
     * then parses a PlaylistEntriesAddedUpdateEvent.
     */
    override fun add(
        mediaItems: List<MediaItem>,
        completion: (PlaylistEntriesAddedUpdateEvent?, Error?) -> Unit
    ) {
        // The TypeToken carries the full generic type List<MediaItem>, so muboGson serializes
        // against the declared interface element type instead of seeing only a raw List.
        val type: Type = object : TypeToken<List<MediaItem>>() {}.type
        val gson: String = muboGson.toJson(mediaItems, type)
        // The serialized array is spliced into a wrapper object, so two items give { "add": [ {…},
        // {…} ] } and an empty list gives { "add": [] }.
        val body = "{ \"add\": $gson }".toRequestBody("application/json; charset=utf-8".toMediaType())
        val request: Request = Request.Builder().method("POST", body)
            .url(MuboKitConfiguration.baseMX("addMediaItems")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val playlistEntriesAddedUpdateEvent: PlaylistEntriesAddedUpdateEvent?
                playlistEntriesAddedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        PlaylistEntriesAddedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    // Parse and network failures use labels differing only in letter case, which
                    // affects only the log line.
                    handleFailure("add mediaItems", e, false, completion)
                    return
                }
                completion(playlistEntriesAddedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("add mediaitems", e, false, completion)
            }
        })
    }

    override fun remove(
        playlistEntries: List<PlaylistEntry>,
        completion: (PlaylistEntriesRemovedUpdateEvent?, Error?) -> Unit
    ) {
        // Sends only the entry ids, in the order of playlistEntries, under key remove; map already
        // returns a list, so toList only makes a copy.
        val parameters =
            mapOf("remove" to playlistEntries.map { it.id }.toList())
        val body: RequestBody = asJsonRequestBody(parameters)
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("removePlaylistEntries")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val playlistEntriesRemovedUpdateEvent: PlaylistEntriesRemovedUpdateEvent?
                playlistEntriesRemovedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        PlaylistEntriesRemovedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("remove playlistEntries", e, false, completion)
                    return
                }
                completion(playlistEntriesRemovedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("remove playlistEntries", e, false, completion)
            }
        })
    }

    /**
     * Reports a change of the playing entry with its reason and parses a
     * PlayingEntryChangedUpdateEvent.
     */
    override fun changePlayingEntry(
        playlistEntry: PlaylistEntry,
        reason: PlayingEntryChangedReason,
        completion: (PlayingEntryChangedUpdateEvent?, Error?) -> Unit
    ) {
        // reason is put into the map as the enum itself, so muboGson writes it in its own enum
        // format, not through serializedEnumName.
        val body: RequestBody = asJsonRequestBody(
            mapOf("playlistEntryId" to playlistEntry.id, "reason" to reason)
        )
        // Logs the pair at error level using the enum's toString, which is its name unless the
        // enum overrides it; this text is separate from the request body.
        Log.e("mubo", "{\"playlistEntryId\": \"" + playlistEntry.id + "\", \"reason\": \"" + reason +"\"}")
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("playingItemChanged")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val playingEntryChangedUpdateEvent: PlayingEntryChangedUpdateEvent?
                playingEntryChangedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        PlayingEntryChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("changePlayingItem", e, false, completion)
                    return
                }
                completion(playingEntryChangedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("changePlayingItem", e, false, completion)
            }
        })
    }

    /**
     * Marks an entry as skipped with a reason; same body shape as changePlayingEntry, parsed as a
     * PlaylistEntrySkippedUpdateEvent.
     */
    override fun skipPlaylistEntry(
        playlistEntry: PlaylistEntry,
        reason: PlaylistEntrySkippedReason,
        completion: (PlaylistEntrySkippedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(
            mapOf("playlistEntryId" to playlistEntry.id, "reason" to reason)
        )
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("skipPlaylistEntry")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val playlistEntrySkippedUpdateEvent: PlaylistEntrySkippedUpdateEvent?
                playlistEntrySkippedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        PlaylistEntrySkippedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("skipPlaylistEntry", e, false, completion)
                    return
                }
                completion(playlistEntrySkippedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("skipPlaylistEntry", e, false, completion)
            }
        })
    }

    override fun reorderPlaylistEntries(
        playlistEntryIds: List<String>,
        completion: (PlaylistEntriesReorderedUpdateEvent?, Error?) -> Unit
    ) {
        // The ids are sent in list order as a JSON array under playlistEntryIds; the reply is a
        // PlaylistEntriesReorderedUpdateEvent.
        val body: RequestBody = asJsonRequestBody(mapOf("playlistEntryIds" to playlistEntryIds))
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("reorderPlaylistEntries")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val playlistEntriesReorderedUpdateEvent: PlaylistEntriesReorderedUpdateEvent?
                playlistEntriesReorderedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        PlaylistEntriesReorderedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("reorderPlaylistEntries", e, false, completion)
                    return
                }
                completion(playlistEntriesReorderedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("reorderPlaylistEntries", e, false, completion)
            }
        })
    }

    /**
     * Sends the GeoLoc serialized by muboGson under location and parses a
     * LocationChangedUpdateEvent.
     */
    override fun updateLocation(
        location: GeoLoc,
        completion: (LocationChangedUpdateEvent?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(mapOf("location" to location))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("updateLocation")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val locationChangedUpdateEvent: LocationChangedUpdateEvent?
                locationChangedUpdateEvent = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        LocationChangedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("updateLocation", e, false, completion)
                    return
                }
                completion(locationChangedUpdateEvent, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("updateLocation", e, false, completion)
            }
        })
    }

    /**
     * Posts both passwords in the JSON body; handling of the response is left to
     * ChangePasswordCallback, which also receives this communicator.
     */
    override fun changePassword(
        currentPassword: String,
        newPassword: String,
        completion: (Boolean?, Error?) -> Unit
    ) {
        val body: RequestBody = asJsonRequestBody(
            mapOf("currentPassword" to currentPassword, "newPassword" to newPassword)
        )
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("changePassword")).build()
        client!!.newCall(request).enqueue(ChangePasswordCallback(completion, this))
    }

    override fun deleteUser(passwordConfirmation: String, completion: (Boolean?, Error?) -> Unit) {
        val body: RequestBody = asJsonRequestBody(mapOf("pw" to passwordConfirmation))
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("deleteUser")).build()
        // The password confirmation travels under key pw; the response is handled by
        // DeleteUserCallback with completion and this communicator.
        client!!.newCall(request).enqueue(DeleteUserCallback(completion, this))
    }

    /**
     * Loads the whole musicbox state and, unlike the other getters, also seeds the delta sync: its
     * lastEventDate becomes the anchor for the next poll.
     */
    override fun snapshot(completion: (MusicboxSnapshot?, Error?) -> Unit) {
        val request: Request =
            Request.Builder().method("GET", null).url(MuboKitConfiguration.baseMX("snapshot")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val musicboxSnapshot: MusicboxSnapshot?
                musicboxSnapshot = try {
                    // The !! turns a null parse, such as from an empty body, into a
                    // NullPointerException so it is reported through handleFailure instead of
                    // completing with null.
                    muboGson.fromJson(
                        response.body!!.string(),
                        MusicboxSnapshot::class.java
                    )!!
                } catch (e: Exception) {
                    handleFailure("get snapshot", e, false, completion)
                    return
                }
                // set last fetched event date
                lastFetchedEventDate = musicboxSnapshot.lastEventDate
                // lastFetchedEventDate has just been replaced with the snapshot's date, even if
                // that is null, so a snapshot taken before startListening decides where polling
                // begins.
                completion(musicboxSnapshot, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("get snapshot", e, false, completion)
            }
        })
    }

    override fun requestPurchasedItemForItemPurchase(
        itemPurchase: ItemPurchase,
        completion: (UpgradeAddedUpdateEvent?, Error?) -> Unit
    ) {
        // The ItemPurchase object is serialized by muboGson under itemPurchase; the reply is the
        // resulting UpgradeAddedUpdateEvent.
        val body: RequestBody = asJsonRequestBody(mapOf("itemPurchase" to itemPurchase))
        val request: Request =
            Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("addUpgradeFromItemPurchase"))
                .build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val event: UpgradeAddedUpdateEvent?
                event = try {
                    muboGson.fromJson(
                        response.body!!.string(),
                        UpgradeAddedUpdateEvent::class.java
                    )
                } catch (e: Exception) {
                    handleFailure("requestPurchasedItemForItemPurchase", e, false, completion)
                    return
                }
                completion(event, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("requestPurchasedItemForItemPurchase", e, false, completion)
            }
        })
    }

    /**
     * Lists the musicbox's upgrades with a GET and builds each one from its JSON object.
     */
    override fun upgrades(completion: (List<MusicboxUpgrade>?, Error?) -> Unit) {
        val request: Request =
            Request.Builder().method("GET", null).url(MuboKitConfiguration.baseMX("upgrades")).build()
        client!!.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val jsonArray = try {
                    // Parsed as a Gson JsonArray first; the !! routes a null result to the catch.
                    muboGson.fromJson(response.body!!.string(), JsonArray::class.java)!!
                } catch (e: Exception) {
                    handleFailure("upgrades", e, false, completion)
                    return
                }
                val result: MutableList<MusicboxUpgrade> = ArrayList()
                // All-or-nothing: if any element fails, completion gets null and an Error and no
                // partial list. For an array of two objects followed by the number 7, the third
                // element fails the JsonObject cast and the two built upgrades are discarded.
                for (s in jsonArray) {
                    try {
                        // The cast throws ClassCastException for elements that are not objects;
                        // any exception from the MusicboxUpgrade constructor is caught here too.
                        result.add(MusicboxUpgrade(s as JsonObject))
                    } catch (e: Exception) {
                        handleFailure("upgrades", e, false, completion)
                        return
                    }
                }
                completion(result, null)
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("requestPurchasedItemForItemPurchase", e, false, completion)
            }
        })
    }

    /**
     * Starts the poll loop. Requires lastFetchedEventDate to be set, normally by snapshot, because
     * every tick calls nextFetchSinceDate with !!. Each call creates a fresh Timer and overwrites
     * timer, so stopListening only reaches the newest one; call stopListening first when
     * restarting.
     */
    override fun startListening() {
        timer = Timer()
        // Timer runs the task on its own background thread; run only enqueues a request and
        // returns, so ticks are not held up by slow responses.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // nextFetchSinceDate is evaluated before fetchNewEventsSinceDate checks for a
                // running or paused poll, so the stored date advances one millisecond on every
                // tick, including ticks that are then refused.
                fetchNewEventsSinceDate(nextFetchSinceDate()!!) { events, error ->
                    error?.let {
                        // A refused tick, with a poll already running or paused for a triggered
                        // event, arrives here as an isAlreadyPulling error and counts as a failure
                        // like a network error.
                        failedPullingsInSeries++

                        Log.e("mubo", "failedPullingsInSeries: $failedPullingsInSeries")

                        // Logs the most specific text available: the cause's message, else the
                        // error's own message, else its stack trace.
                        var msg = it.cause?.message ?: it.message ?: it.stackTraceToString()
                        Log.e("mubo", msg)

                        // inform delegate after too many failed pullings in a row
                        if (failedPullingsInSeries >= MAX_FAILED_PULLINGS_BEFORE_INFORM_DELEGATE) {
                            // Called on the timer thread when the tick was refused, or on an
                            // OkHttp thread when the error came from the request; the delegate
                            // must switch threads itself for UI work.
                            delegate?.musicboxCommunicatorDidLoseConnection(
                                this@RestMusicboxCommunicator
                            )

                            // Cancels the timer so no more ticks run; failedPullingsInSeries is
                            // not reset here, so after a restart the count continues until a
                            // successful poll sets it to zero.
                            stopListening()
                        }
                        // Returns from the completion lambda only; the timer task itself just ends
                        // this tick.
                        return@fetchNewEventsSinceDate
                    }

                    // reset failedPullingsInSeries
                    failedPullingsInSeries = 0
                    // A null list from a poll is treated as no events; events reach the delegate
                    // in the order the server listed them.
                    deliverEventsToDelegate(events ?: emptyList())
                }
            }
        }, 0, (UPDATE_INTERVAL * 1000).toLong())
    }

    /**
     * Fetch new events since a specific date.
     *
     * @param lastUpdateDate <Date>   date to start the delta sync from
     * @param completion     <<<([AbstractMusicboxUpdateEvent], Error?) -> Unit>
     *                       completion handler (list of new events, optional error).
     */
    private fun fetchNewEventsSinceDate(
        lastUpdateDate: Date,
        completion: (List<AbstractMusicboxUpdateEvent>?, Error?) -> Unit
    ) {
        // Refuses to start when a poll is running or triggered events have paused polling; the
        // refusal is reported through completion as an error rather than silently dropped.
        if (isPulling || shouldPausePulling) {
            Log.e("mubo", "isPulling: $isPulling")
            Log.e("mubo", "shouldPausePulling: $shouldPausePulling")
            // The Throwable's message becomes the Error's message, which the timer then logs.
            handleFailure("events", Throwable("isAlreadyPulling"), false, completion)
            return
        }

        // The date is formatted by MuboDateFormatter; fetchNewEvents and the timer pass the stored
        // date plus one millisecond.
        val body: RequestBody = asJsonRequestBody(
            mapOf("sinceDate" to MuboDateFormatter.format(lastUpdateDate))
        )
        val request: Request = Request.Builder().method("POST", body).url(MuboKitConfiguration.baseMX("events")).build()
        // Stored before enqueue so isPulling turns true at once and a concurrent tick or
        // fetchNewEvents sees it.
        pullingRequest = client!!.newCall(request)
        pullingRequest!!.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val updateEventList =
                    try {
                        muboGson.fromJson(
                            response.body!!.string(),
                            UpdateEventList::class.java
                        )!!
                    } catch (e: Exception) {
                        handleFailure("events", e, false, completion)
                        pullingRequest = null
                        return
                    }

                // A reply with no lastEventDate keeps the previous anchor, so an empty poll does
                // not clear the sync the way a triggered event's null date would.
                if (updateEventList.lastEventDate != null) {
                    // set last fetched event date
                    lastFetchedEventDate = updateEventList.lastEventDate
                }
                // completion
                completion(updateEventList.updateEvents, null)
                // Cleared after completion, so while completion runs, including delegate delivery
                // from the timer, a new poll cannot start.
                pullingRequest = null
                response.body?.close()
            }

            override fun onFailure(call: Call, e: IOException) {
                handleFailure("fetchNewEventsSinceDate", e, false, completion)
                // Cleared on failure too, including after cancellation by setShouldPausePulling,
                // so the next tick can poll again once the pause ends.
                pullingRequest = null
            }
        })
    }

    /**
     * Fetch new events since the last update event date.
     *
     * @param completion <<<([AbstractMusicboxUpdateEvent], Error?) -> Unit>
     *                   completion handler (list of new events, optional error).
     */
    override fun fetchNewEvents(
        completion: (List<AbstractMusicboxUpdateEvent>?, Error?) -> Unit
    ) {
        // A one-off poll outside the timer, refused in the same way when a poll is running or
        // paused, and it advances the stored date by one millisecond like a tick.
        fetchNewEventsSinceDate(nextFetchSinceDate()!!, completion)
    }

    /**
     * Delivers each event in order; an empty list calls nothing, so the delegate need only be set
     * once events can arrive.
     */
    private fun deliverEventsToDelegate(events: List<AbstractMusicboxUpdateEvent>) {
        for (e in events) {
            delegate!!.didReceiveUpdateEvent(this, e)
        }
    }

    /**
     * Shared failure path for every request: logs under the method label, then calls completion
     * once with a null result, or false when returnBool is true (every call here passes false),
     * and an Error carrying the original message.
     */
    fun <T> handleFailure(
        method: String,
        error: Throwable,
        returnBool: Boolean = false,
        completion: (T?, Error?) -> Unit
    ) {
        Log.e("mubo", "failure in $method")
        // Timeouts get a fixed log line; other errors log their localized message when they have
        // one, and nothing more when they do not.
        if (error is SocketTimeoutException) {
            Log.e("mubo", "SocketTimeoutException")
        } else if (error.localizedMessage != null) {
            Log.e("mubo", error.localizedMessage ?: "no message")
        }

        // Error is Kotlin's alias for java.lang.Error; only error.message is kept, so the original
        // exception's type and cause do not reach completion.
        completion.invoke(if (returnBool) false as T else null, Error(error.message))
    }

    /**
     * Stops future ticks; a task already running finishes, and a poll already in flight is not
     * cancelled and may still update lastFetchedEventDate.
     */
    override fun stopListening() {
        timer?.cancel()
        timer = null
    }

    /**
     * Serializes any map to a JSON object with muboGson and labels it as UTF-8 JSON;
     * mapOf("isPublic" to true) becomes an object with one isPublic member set to true.
     */
    private fun asJsonRequestBody(map: Map<*, *>): RequestBody {
        return muboGson.toJson(map)
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    // Gson serializes an enum as a quoted string; the quotes are stripped here
    fun serializedEnumName(value: Any?): String? {
        return if (value != null) {
            // Every double quote is removed, including any inside the value, not only the
            // enclosing pair; an enum written as "ABC" becomes ABC.
            muboGson.toJson(value).replace("\"", "")
        } else {
            // A null value returns null rather than Gson's text null; the callers here pass
            // non-null enums.
            null
        }
    }
}
