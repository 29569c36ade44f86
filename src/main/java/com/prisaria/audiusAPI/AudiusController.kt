/*
 * Holds one shared instance. Its setup stores the context and loads hosts asynchronously, and it
 * sets audius from the first host only when the result is successful and non-empty. Until then
 * audius stays null, while isConnectedWithAudius always returns true.
 */
package com.prisaria.audiusAPI

import android.content.Context

class AudiusController private constructor() {

    var audius: Audius? = null
    private var context: Context? = null

    companion object {
        var shared: AudiusController = AudiusController()
    }

    fun setup(context: Context?) {
        this.context = context
        Audius.loadHosts { hosts, error ->
            if (error == null && hosts != null && hosts.isNotEmpty()) {
                audius = Audius(hosts.first())
            }
        }
    }

    fun isConnectedWithAudius(): Boolean {
        return true
    }
}
