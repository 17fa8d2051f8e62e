package com.dranevex.motivationalquotes.notifications

import android.app.job.JobParameters
import android.app.job.JobService

class NotificationService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        NotificationGenerator().prepareNotification(this) { jobFinished(params, false) }
        // Returning true keeps the job running until the notification is posted, once Picasso's
        // callback fires, and jobFinished is called.
        return true;
    }

    override fun onStopJob(params: JobParameters): Boolean {
        return true
    }
}
