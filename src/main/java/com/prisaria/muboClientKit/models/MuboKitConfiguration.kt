/*
 * Builds API URLs by joining baseUrlEndpoint, a fixed /api/v1 path for each area, and the route.
 * Each built URL is also written to logcat at verbose level.
 */
package com.prisaria.muboClientKit.models

import android.util.Log

object MuboKitConfiguration {

    /**
     * This is read on every call, so it must be set first; while it is null, the URL starts with
     * the text null.
     */
    var baseUrlEndpoint: String? = null

    fun baseMX(route: String): String {
        val eventUrl = "$baseUrlEndpoint/api/v1/mx/$route"
        Log.v("mubo",eventUrl)
        return eventUrl
    }

    fun authenticatedUser(route: String): String {
        val eventUrl = "$baseUrlEndpoint/api/v1/authenticatedUser/$route"
        Log.v("mubo",eventUrl)
        return eventUrl
    }

    fun baseGeneral(route: String): String {
        val eventUrl ="$baseUrlEndpoint/api/v1/ge/$route"
        Log.v("mubo",eventUrl)
        return eventUrl
    }

    fun baseOpen(route: String): String {
        val eventUrl = "$baseUrlEndpoint/api/v1/$route"
        Log.v("mubo",eventUrl)
        return eventUrl
    }

}
