/*
 * Follows the daily notification from end to end. MainActivity sets the repeating alarm, and
 * AlarmReceiver schedules job 777 for NotificationService. The service loads today's picture and
 * posts notification 777, whose content intent opens MainActivity on Today's Selection. Two
 * shorter tests check that turning the notifications switch off schedules no job, and that
 * NotificationGenerator posts a text-only notification when it has no picture. Picasso's content
 * provider is set up before each test so that Picasso has a Context.
 */
package com.dranevex.motivationalquotes

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.dranevex.motivationalquotes.notifications.AlarmReceiver
import com.dranevex.motivationalquotes.notifications.NotificationGenerator
import com.dranevex.motivationalquotes.notifications.NotificationService
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sun.misc.Unsafe

@RunWith(RobolectricTestRunner::class)
class DailyNotificationTest {

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)
    private val jobScheduler get() = app.getSystemService(JobScheduler::class.java)

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @Test
    fun dailyAlarmSchedulesTheJobThatPostsTodaysPictureOpeningTodaysSelection() {
        // Every creation of MainActivity sets the alarm again, which replaces the first one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.size)
        assertEquals(AlarmManager.INTERVAL_DAY, alarms[0].interval)
        // The alarm's PendingIntent is unwrapped to the broadcast intent it would send, and that
        // intent is then delivered to the receiver by hand.
        val broadcast = shadowOf(alarms[0].operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, broadcast.component!!.className)

        AlarmReceiver().onReceive(app, broadcast)
        // Job 777 is the one the receiver schedules; the notification checked below is posted
        // under the same number.
        assertEquals(NotificationService::class.java.name, jobScheduler.getPendingJob(777)!!.service.className)

        // The system hands the job its parameters, which the service does not read.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        // Evicting today's picture from Picasso's cache moves its load onto another thread, so
        // onStartJob has to return true and finish the job later.
        evict(AppData.getTodaysQuotes())
        // The job runs on until the picture is loaded and posted, even through a garbage collection.
        assertTrue(service.onStartJob(unsafe.allocateInstance(JobParameters::class.java) as JobParameters))
        System.gc()
        waitFor { shadowOf(notificationManager).getNotification(777) != null }
        // The job counts as finished only once the notification is there, so the service ends it
        // after posting rather than on return from onStartJob.
        assertTrue(shadowOf(service).isJobFinished)
        val notification = shadowOf(notificationManager).getNotification(777)
        assertEquals(app.getString(R.string.channel_id), notification.channelId)
        assertEquals(app.getString(R.string.notification_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE))

        val open = shadowOf(notification.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("FromNotification", false))
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        // One idle of the main looper lets MainActivity act on the FromNotification extra before
        // the toolbar title is read.
        waitFor { true }
        assertEquals("Today's Selection", main.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun notificationsTurnedOffScheduleNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.settings_daily_notifications), false).commit()
        // The receiver reads the switch from the default SharedPreferences; with the switch off,
        // the JobScheduler stays empty.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java))
        assertEquals(0, jobScheduler.allPendingJobs.size)
    }

    @Test
    fun withoutThePictureTheNotificationIsTextOnly() {
        // Called with only a context, generate has no picture to attach, so the notification
        // carries just the plain message text and no big-picture extra.
        NotificationGenerator().generate(app)
        val notification = shadowOf(notificationManager).getNotification(777)
        assertNotNull(notification)
        assertEquals(app.getString(R.string.notification_msg), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE))
    }
}
