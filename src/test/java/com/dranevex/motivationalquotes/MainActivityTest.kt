package com.dranevex.motivationalquotes

import android.app.NotificationManager
import android.os.Looper.getMainLooper
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // On a phone the system creates Picasso's provider, which hands Picasso its Context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @Test
    fun startShowsToolbarDrawerAllGridBannerAndChannel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()

        assertEquals("All", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(10, menu.size())
        assertEquals(R.id.nav_todays_selection, menu.getItem(3).itemId)

        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewAll)
        // 113 quotes and an ad row before every 14th quote with two columns.
        assertEquals(121, grid.adapter!!.itemCount)
        assertTrue(grid.childCount > 0)

        val banner = activity.findViewById<LinearLayout>(R.id.banner_container)
        assertTrue(banner.getChildAt(0) is AdView)
        val notificationManager = activity.getSystemService(NotificationManager::class.java)
        assertNotNull(notificationManager.getNotificationChannel(activity.getString(R.string.channel_id)))
    }
}
