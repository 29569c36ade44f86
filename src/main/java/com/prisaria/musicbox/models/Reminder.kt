/*
 * Schedules a one-shot alarm for when a voting cooldown ends and, when it fires, shows a
 * notification that opens ConnectedActivity. The shared instance registers itself at runtime as
 * the receiver for its own broadcast action, so the alarm's PendingIntent reaches onReceive in
 * this process. Scheduling and cancelling both build the PendingIntent from the same action and
 * request code. That lets a new alarm replace the previous one and lets removeCooldownReminder
 * cancel it.
 */
package com.prisaria.musicbox.models

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.app.NotificationCompat
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import java.util.Date

class Reminder private constructor(): BroadcastReceiver() {
    companion object {
        var shared = Reminder()
    }

    private val intentAction = "com.prisaria.cooldownReminder"
    private val identifierForReminder = 2017
    private val context = Musicbox.appContext
    private val notificationManager: NotificationManager
    private val alarmManager: AlarmManager

    init {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before onReceive posts to it on API 26 and above.
        createNotificationChannel()
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val filter = IntentFilter(intentAction)
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun createCooldownReminder(cooldownStartTime: Date, cooldownLength: Int) {
        // cooldownLength is in seconds and the start in epoch milliseconds: a start of 1,000,000
        // ms with a length of 90 fires at 1,090,000 ms.
        val triggerAt = cooldownStartTime.time + cooldownLength * 1000
        // RTC_WAKEUP wakes the device at that wall-clock time, and set may deliver later than
        // asked on newer API levels.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, getPendingIntent())
    }

    fun removeCooldownReminder() {
        val pendingIntent = getPendingIntent()
        alarmManager.cancel(pendingIntent)
    }

    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(intentAction)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per action and request code, so repeated
        // calls return a matching intent that AlarmManager treats as the same alarm.
        return PendingIntent.getBroadcast(this.context, this.identifierForReminder, intent, flags)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val builder = NotificationCompat.Builder(context, "com.prisaria.channel")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(context.getString(R.string.cooldown_reminder_content_title))
                .setContentText(context.getString(R.string.cooldown_reminder_content_body))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)


        val stackBuilder = TaskStackBuilder.create(context)
        val connectedActivityIntent = Intent(context, ConnectedActivity::class.java)
        connectedActivityIntent.putExtra("clientType", "voterAndroid")
        stackBuilder.addNextIntentWithParentStack(connectedActivityIntent)

        val resultPendingIntent: PendingIntent
        // FLAG_IMMUTABLE is available only from API 23, so older releases get the plain
        // cancel-current flag; FLAG_CANCEL_CURRENT replaces any earlier tap intent.
        resultPendingIntent = if (Build.VERSION.SDK_INT >= 23) {
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        builder.setContentIntent(resultPendingIntent)
        // Reusing the reminder id as the notification id means a newer reminder replaces one that
        // is still showing.
        notificationManager.notify(this.identifierForReminder, builder.build())
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            ReminderApiHelper.noOp()
            val channelId = "com.prisaria.channel"
            val name: CharSequence = "com.prisaria"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = ReminderApiHelper.createChannel(channelId, name, importance)

            // Register the channel with the system
            channel.description = "mubo cooldown reminder"

            notificationManager.createNotificationChannel(channel)
        }
    }
}
