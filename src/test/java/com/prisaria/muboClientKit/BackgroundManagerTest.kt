/*
 * Checks that BackgroundManager reports leaving and re-entering the foreground once each, with no
 * report while activities start, stop or are recreated inside the app.
 */
package com.prisaria.muboClientKit

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.prisaria.muboClientKit.models.BackgroundManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackgroundManagerTest {
    @Test
    fun reportsForegroundAndBackgroundButNotRotation() {
        val calls = mutableListOf<String>()
        BackgroundManager(ApplicationProvider.getApplicationContext()).delegate = object : BackgroundManager.BackgroundManagerDelegate {
            override fun onBecameForeground() { calls += "foreground" }
            override fun onBecameBackground() { calls += "background" }
        }
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The second activity is still started, so stopping the first must not report background.
        first.pause().stop()
        // The configuration change recreates the second activity, and that must not count as the
        // app leaving the foreground.
        second.configurationChange(android.content.res.Configuration().apply { orientation = 2 })
        // Stopping the last started activity is the one real move to the background.
        second.pause().stop()
        second.start().resume()
        assertEquals(listOf("foreground", "background", "foreground"), calls)
    }
}
