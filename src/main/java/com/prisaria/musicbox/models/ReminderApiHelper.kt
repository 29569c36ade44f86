/*
 * Static wrappers around platform calls that need newer API levels (NotificationChannel,
 * startForeground with a service type); callers such as Reminder check Build.VERSION before using
 * them.
 */
package com.prisaria.musicbox.models

import android.app.Notification
import android.app.NotificationChannel
import com.prisaria.musicbox.ForegroundService

object ReminderApiHelper {

    @JvmStatic
    fun noOp() { }

    @JvmStatic
    fun createChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun startForeground(service: ForegroundService, id: Int, notification: Notification, foregroundServiceType: Int) {
        service.startForeground(id, notification, foregroundServiceType)
    }
}
