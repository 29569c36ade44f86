/*
 * Sends named analytics events, with optional parameters, through one Firebase Analytics instance
 * created on first use.
 */
package com.prisaria.musicbox.models

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.prisaria.musicbox.Musicbox

object FirebaseLogger {

    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(Musicbox.appContext)

    fun log(event: String, bundle: Bundle? = null) {
        firebaseAnalytics.logEvent(event, bundle)
    }
}
