package com.dranevex.motivationalquotes.notifications

import android.app.job.JobParameters
import android.app.job.JobService

class NotificationService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        NotificationGenerator().prepareNotification(this);
        // Returning false marks the job as done; the notification is posted later, once Picasso's
        // callback fires.
        return false;
    }

    override fun onStopJob(params: JobParameters): Boolean {
        return true
    }
}
