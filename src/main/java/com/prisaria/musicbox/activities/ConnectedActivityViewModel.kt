/*
 * Logs into a musicbox with the credentials stored for the device's client type, opens a
 * connection and publishes the outcome as LiveData. connect picks the login path. Each path first
 * requests an authorization account, then opens a MusicboxConnection with it. It tracks the
 * attempt as an event and saves the account only after the connection succeeds. Each failure along
 * the way posts null to connectResult, while musicboxConnection forwards only real connections.
 */
package com.prisaria.musicbox.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.models.EventTracker
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MuboContextParameters
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.VoterAuthorizationAccount
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.services.LastMusicboxLoginStore

class ConnectedActivityViewModel : ViewModel(){
    private val credentialsDao = CredentialsDao.shared

    /**
     * Written with postValue from the login callbacks; if several values are posted before the
     * main thread runs, observers get only the last.
     */
    private val _musicboxConnection = MutableLiveData<MusicboxConnection?>()
    /** Every connect result, null when connecting failed; observed by ConnectedActivity. */
    internal val connectResult: LiveData<MusicboxConnection?> = _musicboxConnection
    /** The connection for the fragments; a failed connect (null) is not passed on to them. */
    internal val musicboxConnection: LiveData<MusicboxConnection> = MediatorLiveData<MusicboxConnection>().apply {
        // A MediatorLiveData only follows its source while it has an active observer itself.
        addSource(_musicboxConnection) { if (it != null) value = it }
    }

    var billingConnectionState = MutableLiveData(false)

    var isFirstStart : Boolean = true

    fun close() {
        // Closes the last applied connection, if any; a value posted with postValue is not visible
        // here until the main thread has applied it.
        _musicboxConnection.value?.close();
    }

    fun connect(clientType: ClientType) {
        when (clientType) {
            ClientType.musicboxAndroid -> {
                val credentials = credentialsDao.loadManagerAuthorizationAccount()
                // Without stored credentials nothing is posted, so observers receive no result for
                // this call.
                credentials?.let { loginWithCredentials(it.username, it.password) }
            }
            ClientType.voterAndroid -> {
                val credentials = credentialsDao.loadVoterAuthorizationAccount()
                credentials?.let { loginWith(it.musicboxId, it.pin) }
            }
            else -> {
                // Other client types have no login path and report failure at once.
                _musicboxConnection.postValue(null)
            }
        }
    }

    private fun loginWith(musicboxId: String, pin: String?) {
        MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(
            pin,
            MusicboxConnectionClientType.Voter(musicboxId = musicboxId, voterId =  Musicbox.voterOrGuestId),
            Musicbox.currentDevice
        ) { voterAuthorizationAccount, authenticationError ->
            if (authenticationError != null) {
                // An authorization error posts null so observers learn the login failed.
                _musicboxConnection.postValue(null)
                return@requestAuthorizationAccount
            }

            // The event is started only after authorization succeeded, so a rejected PIN is not
            // tracked as a connect attempt.
            val connectToMusicboxEventId = EventTracker.startEvent(
                Event.MusicboxGuestConnect,
                MuboContextParameters(musicboxId)
            )

            MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(
                voterAuthorizationAccount!!,
                Musicbox.currentDevice
            ) { connection, connectionError ->

                if (connectionError != null) {
                    EventTracker.failEvent(connectToMusicboxEventId, error = connectionError)
                    _musicboxConnection.postValue(null)
                    return@connectionToMusicboxWithAuthorizationAccount
                }

                // Reached only on success, so a failed connection leaves previously stored voter
                // credentials unchanged.
                credentialsDao.saveAccount(voterAuthorizationAccount as VoterAuthorizationAccount);
                EventTracker.finishEvent(connectToMusicboxEventId)

                _musicboxConnection.postValue(connection)

            }
        }
    }

    private fun loginWithCredentials(username: String, password: String) {
        MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(
            null,
            clientType = MusicboxConnectionClientType.Musicbox(
                username = username,
                password = password
            ),
            currentDevice = Musicbox.currentDevice
        ) { managerAuthorizationAccount, error ->
            if (error != null) {
                _musicboxConnection.postValue(null);
                return@requestAuthorizationAccount
            }

                // Owner connects are tracked without context parameters, unlike guest connects,
                // which carry the musicbox id.
                val connectToMusicboxEventId = EventTracker.startEvent(Event.MusicboxOwnerConnect)

                MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(
                    managerAuthorizationAccount!!,
                    Musicbox.currentDevice
                ) { connection, connectionError ->
                    if (connectionError != null) {
                        EventTracker.failEvent(connectToMusicboxEventId, error = connectionError)
                        // A connection failure here records the failed event and posts
                        // null.
                        _musicboxConnection.postValue(null)
                        return@connectionToMusicboxWithAuthorizationAccount
                    }

                    // Remembers the connected musicbox's descriptor; this is null when the
                    // connection or its snapshot is null.
                    LastMusicboxLoginStore.shared.store(connection?.snapshot?.musicboxDescriptor)

                    // The manager account is saved and the event finished before the connection is
                    // posted, so observers see the connection only after the credentials are
                    // stored.
                    credentialsDao.saveAccount(managerAuthorizationAccount as ManagerAuthorizationAccount);
                    EventTracker.finishEvent(connectToMusicboxEventId)
                    _musicboxConnection.postValue(connection);
            }
        }
    }
}
