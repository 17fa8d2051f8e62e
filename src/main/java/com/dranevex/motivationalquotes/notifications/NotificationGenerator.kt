/*
 * Builds and posts the daily quote notification. prepareNotification loads today's image
 * asynchronously through Picasso and, from either callback, calls generate and then onPosted, so
 * callers learn only when posting is done. generate can also be called directly, as AlarmReceiver
 * does, for a text-only notification.
 */
package com.dranevex.motivationalquotes.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dranevex.motivationalquotes.AppData
import com.dranevex.motivationalquotes.MainActivity
import com.dranevex.motivationalquotes.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class NotificationGenerator {
    companion object {
        // Picasso holds a Target only weakly, so each pending one is kept here until it is called.
        private val targets = HashSet<Target>()
    }

    /**
     * Loads today's image from the app assets and posts the notification with it; if loading
     * fails, posts the text-only version instead. Then calls onPosted.
     */
    fun prepareNotification(context: Context, onPosted: () -> Unit) {
        // The asset path is getTodaysQuotes' result plus the .webp extension, so that result must
        // name a file at the root of the assets folder.
        val uri: Uri =
            Uri.parse("file:///android_asset/" + AppData.getTodaysQuotes() + ".webp")
        Picasso.get().load(uri).priority(Picasso.Priority.HIGH).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, loadedFrom: Picasso.LoadedFrom?) {
                Log.d("ImageSharing", "Sharing image onBitmapLoaded...")
                // Removing the target before posting lets it be collected; the set holds only
                // loads that are still pending.
                targets.remove(this)
                generate(context, bitmap)
                onPosted()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                Log.d("ImageSharing", "Sharing image placeHolderDrawable...")
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Log.d("ImageSharing", "Sharing image onBitmapFailed...")
                targets.remove(this)
                generate(context)
                onPosted()
            }
        }.also { targets.add(it) })
    }

    fun generate(context: Context, bitmap: Bitmap? = null) {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a non-activity context such as a job or
        // receiver; CLEAR_TASK replaces any existing app task so MainActivity starts fresh.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("FromNotification", true)
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        var CHANNEL_ID = context.resources.getString(R.string.channel_id)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setTicker(context.resources.getString(R.string.notification_title))
                .setContentTitle(context.resources.getString(R.string.notification_title))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)

        notificationBuilder.run {
            // A loaded image is shown expanded as a big picture; without one, the body text is the
            // fixed notification message.
            if (bitmap != null)
                setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            else
                setContentText(
                    context.resources.getString(
                        R.string.notification_msg
                    )
                )
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // The fixed id 777 makes each new notification replace the one already shown instead of
        // stacking.
        notificationManager.notify(777, notificationBuilder.build()) // An unique identifier
    }
}
