package com.prisaria.muboClientKit.models

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Completes with true on a 2xx status, else with false and an error like "Unauthorized_401"; the
 * body is not read. A failed call completes with false through the communicator's handleFailure.
 */
open class StatusCallback(
    private val method: String,
    private val completion: (Boolean?, Error?) -> Unit,
    private val communicator: RestMusicboxCommunicator
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.close()
        if (response.isSuccessful) {
            completion(true, null)
        } else {
            completion(false, Error("${response.message}_${response.code}"))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        communicator.handleFailure(method, e, true, completion)
    }
}

class SendStillRunningPingCallback(completion: (Boolean?, Error?) -> Unit, communicator: RestMusicboxCommunicator) :
    StatusCallback("sendStillRunningPing", completion, communicator)

class ChangePasswordCallback(completion: (Boolean?, Error?) -> Unit, communicator: RestMusicboxCommunicator) :
    StatusCallback("changePassword", completion, communicator)

class DeleteUserCallback(completion: (Boolean?, Error?) -> Unit, communicator: RestMusicboxCommunicator) :
    StatusCallback("deleteUser", completion, communicator)
