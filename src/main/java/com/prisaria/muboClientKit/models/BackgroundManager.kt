/*
 * Counts started activities to report when the app enters and leaves the foreground. Registration
 * happens in init, so creating an instance starts the tracking. A stop caused by a configuration
 * change is remembered in a flag, so the next start does not count as a new foreground.
 */
package com.prisaria.muboClientKit.models

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells the delegate when the app's first activity starts and when its last one stops. A restart
 * for a configuration change (rotation) counts as neither.
 */
class BackgroundManager(app: Application) : Application.ActivityLifecycleCallbacks {

    interface BackgroundManagerDelegate {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    /**
     * While this is null, changes are still counted but not reported.
     */
    var delegate: BackgroundManagerDelegate? = null
    private var startedActivities = 0
    private var isChangingConfigurations = false

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the step from 0 to 1 can fire. After
        // a configuration-change stop, the flag suppresses that event once and is then cleared.
        if (startedActivities++ == 0 && !isChangingConfigurations) {
            delegate?.onBecameForeground()
        }
        isChangingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        // The flag is recorded before the decrement, so a rotation that stops the last activity
        // reports no background, and the following start sees the flag.
        isChangingConfigurations = activity.isChangingConfigurations
        if (--startedActivities == 0 && !isChangingConfigurations) {
            delegate?.onBecameBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
