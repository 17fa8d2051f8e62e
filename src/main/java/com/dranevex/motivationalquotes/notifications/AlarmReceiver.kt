/*
 * Reacts to a broadcast by checking the daily-notification preference. When it is on, it schedules
 * NotificationService as a job needing any network connection on API 21 and later, or posts the
 * text-only notification directly on older versions.
 */
package com.dranevex.motivationalquotes.notifications

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.preference.PreferenceManager
import com.dranevex.motivationalquotes.R

class AlarmReceiver : BroadcastReceiver() {
    companion object {
        private val JOB_ID = 777
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The preference defaults to true, so only an explicit opt-out stops here.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.resources.getString(R.string.settings_daily_notifications),
                true
            )
        ) {

            Log.d("MQ", "Notification not opted by user...")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val js = context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Scheduling again with the same JOB_ID replaces any pending job, so repeated
            // broadcasts keep at most one queued.
            js.schedule(
                JobInfo.Builder(
                    JOB_ID,
                    ComponentName(context, NotificationService::class.java)
                )
                    .setRequiredNetworkType(
                        JobInfo.NETWORK_TYPE_ANY
                    )
                    .build()
            )
            Log.d("MQ", "onReceive: Job Scheduled")
        } else {
            NotificationGenerator().generate(context)
            Log.d("MQ", "onReceive: Notification Fired")
        }
    }
}
