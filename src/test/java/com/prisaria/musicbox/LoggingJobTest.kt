package com.prisaria.musicbox

import android.content.ComponentName
import android.content.Intent
import android.util.Log
import com.google.android.gms.measurement.AppMeasurementService
import com.prisaria.musicbox.AppDriver.app
import com.prisaria.musicbox.AppDriver.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Job 61 in a JVM of its own: Firebase Analytics binds its measurement service once per JVM, at the first event logged. */
@RunWith(RobolectricTestRunner::class)
class LoggingJobTest {
    // 61. EventTracker's events reach the console and Firebase Analytics with their names and durations.
    @Test
    fun trackedEventsReachConsoleAndFirebase() {
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE) // granted at install
        val measurement = Robolectric.buildService(AppMeasurementService::class.java).create().get() // the app's own local service, bound as the system would
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppMeasurementService::class.java), measurement.onBind(Intent("com.google.android.gms.measurement.START")))
        vote(joined(), 0)
        fun logged(tag: String, vararg parts: String) = ShadowLog.getLogsForTag(tag).any { l -> parts.all { it in l.msg } }
        waitUntil("the console lines") { logged("mubo", "End Event - media_item_vote_finish - {", "duration=") }
        val start = Regex("""ConnectedActivity:\d+\.excecuteVoteForPlaylistEntry\S*\(\) - Start Event - media_item_vote_start - \{musicbox_id=mb-cafe""")
        assertTrue(ShadowLog.getLogsForTag("mubo").any { start.containsMatchIn(it.msg) }) // the line names the caller
        waitUntil("the Firebase event") { logged("FA", "Logging event: origin=app,name=media_item_vote_finish,", "duration=") }
    }
}
