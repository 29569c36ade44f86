/*
 * Keeps the app in the foreground by showing an ongoing, silent notification on a start action and
 * removing it on a stop action. Actions are matched against the names of the CONSTANTS entries, so
 * callers must put, for example, STARTFOREGROUND_ACTION.name into the intent. Removing the app's
 * task also stops the service and the shared AudioPlayer.
 */
package com.prisaria.musicbox

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.prisaria.musicbox.models.AudioPlayer

class ForegroundService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == CONSTANTS.STARTFOREGROUND_ACTION.name) {

            // start as Foreground
            // create Notification Channel for API 26+
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only when it is absent. Its id and its visible name are
                // both the enum name, and later start actions reuse the existing channel
                // unchanged.
                if (mNotificationManager.getNotificationChannel(CONSTANTS.NOTIFICATION_CHANNEL_MUSICBOX.name) == null) {
                    mNotificationManager.createNotificationChannel(NotificationChannel(CONSTANTS.NOTIFICATION_CHANNEL_MUSICBOX.name, CONSTANTS.NOTIFICATION_CHANNEL_MUSICBOX.name, NotificationManager.IMPORTANCE_HIGH))
                }
            }

            val notification: Notification = NotificationCompat.Builder(this, CONSTANTS.NOTIFICATION_CHANNEL_MUSICBOX.name)
                    .setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_icon_round))
                    .setContentTitle(getString(R.string.musicbox_running_notification_title))
                    .setTicker(getString(R.string.musicbox_running_notification_ticker))
                    .setContentText(getString(R.string.musicbox_running_notification_subtitle))
                    .setOngoing(true)
                    .setSilent(true)
                    .build()

            // From Q on, FOREGROUND_SERVICE_TYPE_MANIFEST applies the service types declared for
            // this service in the manifest; older versions take no type argument. Both branches
            // use id 1811, so a repeated start action updates the same notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1811, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
            } else {
                startForeground(1811, notification)
            }
        } else if (intent?.action == CONSTANTS.STOPFOREGROUND_ACTION.name) {

            // stop Foreground
            stopForeground(true)
            stopSelf()
        }
        // Returned for every intent, including the stop action and a null or unknown intent, which
        // matches neither branch and leaves the service unchanged.
        return START_STICKY // indicate that this service should be restarted if the app is killed
    }

    // for closing notification when app is closed
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopForeground(true)
        stopSelf()
        // Playback is stopped after the service, so no audio keeps playing once the task is
        // removed.
        AudioPlayer.shared.stop()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients cannot bind; the service is controlled only through start
        // intents.
        return null
    }

    /**
     * The entry names serve as the intent action strings and as the notification channel id.
     */
    internal enum class CONSTANTS {
        STARTFOREGROUND_ACTION,
        STOPFOREGROUND_ACTION,
        NOTIFICATION_CHANNEL_MUSICBOX
    }
}
