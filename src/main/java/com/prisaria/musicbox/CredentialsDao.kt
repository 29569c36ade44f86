/*
 * Stores and loads login details, a patron flag and two music service tokens as plain strings and
 * booleans in one private SharedPreferences file, shared through the companion's instance. Voter
 * and manager accounts are kept under separate key prefixes, so saving one never touches the
 * other. Each load method rebuilds an account only when its required keys are all present and
 * otherwise returns null. Writes made through the edit block and the token setters are applied
 * asynchronously, while reads see the in-memory values at once.
 */
package com.prisaria.musicbox

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.VoterAuthorizationAccount

class CredentialsDao {
    /**
     * Every instance opens the same preferences file by name, so separate instances read and write
     * the same data.
     */
    private val preferences: SharedPreferences =
        Musicbox.appContext.getSharedPreferences("com.prisaria.musicbox", Context.MODE_PRIVATE)

    /**
     * Reads false until saveIsPatron has stored a value.
     */
    val isUserPatron: Boolean get() {
        return preferences.getBoolean("isPatron", false)
    }

    fun saveIsPatron(isPatron: Boolean) {
        preferences.edit {
            putBoolean("isPatron", isPatron)
        }
    }

    /**
     * Writes the four voter keys in one edit, so they are applied together; passing a null string
     * to putString removes that key instead of storing it.
     */
    fun saveAccount(authorizationAccount: VoterAuthorizationAccount) {
        preferences.edit {
            putString("voter_clientId", authorizationAccount.clientId)
            putString("voter_accessToken", authorizationAccount.accessToken)
            putString("voter_musicboxId", authorizationAccount.musicboxId)
            putString("voter_pin", authorizationAccount.pin)
        }
    }

    /**
     * The password is stored under the key manager_passwordEditText, and both
     * loadManagerAuthorizationAccount and deleteAccount must use that same key.
     */
    fun saveAccount(authorizationAccount: ManagerAuthorizationAccount) {
        preferences.edit {
            putString("manager_clientId", authorizationAccount.clientId)
            putString("manager_username", authorizationAccount.username)
            putString("manager_passwordEditText", authorizationAccount.password)
            putString("manager_accessToken", authorizationAccount.accessToken)
        }
    }

    /**
     * Removes only the four manager keys; the voter keys, patron flag and both tokens stay in
     * place.
     */
    fun deleteAccount() {
        preferences.edit {
            remove("manager_clientId")
            remove("manager_username")
            remove("manager_passwordEditText")
            remove("manager_accessToken")
        }
    }

    /**
     * Returns null unless all four manager keys are present, so a partly stored account counts as
     * missing.
     */
    fun loadManagerAuthorizationAccount(): ManagerAuthorizationAccount? {
        val managerClientId = preferences.getString("manager_clientId", null)
        val managerUsername = preferences.getString("manager_username", null)
        val managerPassword = preferences.getString("manager_passwordEditText", null)
        val managerAccessToken = preferences.getString("manager_accessToken", null)

        return if (managerClientId != null && managerUsername != null && managerPassword != null && managerAccessToken != null) {
            // The constructor takes clientId, accessToken, username and password in that order,
            // which differs from the order the keys are read.
            ManagerAuthorizationAccount(managerClientId, managerAccessToken, managerUsername, managerPassword)
        } else {
            null
        }
    }

    /**
     * Only the client id and access token are required; the musicbox id and pin are passed through
     * and may be null.
     */
    fun loadVoterAuthorizationAccount(): VoterAuthorizationAccount? {
        val voterClientId = preferences.getString("voter_clientId", null)
        val voterAccessToken = preferences.getString("voter_accessToken", null)
        val voterMusicboxId = preferences.getString("voter_musicboxId", null)
        val voterPin = preferences.getString("voter_pin", null)

        return if (voterClientId != null && voterAccessToken != null) {
            VoterAuthorizationAccount(voterClientId, voterAccessToken, voterMusicboxId, voterPin)
        } else {
            null
        }
    }

    companion object {
        /**
         * Declared as var, so the shared instance can be replaced, but any replacement still uses
         * the same preferences file.
         */
        var shared = CredentialsDao()
    }

    private val KEY_APPLE_MUSIC_USER_TOKEN = "apple-music-user-token"
    private val KEY_APPLE_MUSIC_DEVELOPER_TOKEN = "apple-music-developer-token"

    var appleMusicUserToken: String?
        get() = preferences.getString(KEY_APPLE_MUSIC_USER_TOKEN, null)
        set(userToken) {
            // Here the outer apply is Kotlin's scope function and the inner apply() is the
            // editor's own asynchronous write; without that inner call nothing would be saved.
            // Setting null removes the key.
            preferences.edit().apply {
                putString(KEY_APPLE_MUSIC_USER_TOKEN, userToken)
                apply()
            }
        }

    var appleMusicDeveloperToken: String?
        get() = preferences.getString(KEY_APPLE_MUSIC_DEVELOPER_TOKEN, null)
        set(developerToken) {
            preferences.edit().apply {
                putString(KEY_APPLE_MUSIC_DEVELOPER_TOKEN, developerToken)
                apply()
            }
        }
}
