/*
 * Drives MainActivity's screens through its drawer: the All grid with its ad rows, Top Charts,
 * Favourites and Today's Selection. Each test checks what the screen hands to PreviewActivity
 * through MainViewModel's static preview list and index. setUp starts the activity with Picasso's
 * provider ready, and waitFor runs the main looper while Room and Picasso finish on other threads.
 */
package com.dranevex.motivationalquotes

import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dranevex.motivationalquotes.viewmodel.MainViewModel
import com.facebook.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = startMain()
    }

    private fun grid() = activity.findViewById<RecyclerView>(R.id.recyclerViewAll)

    /** Taps the quote at [position] of the grid and checks that the preview opens. */
    private fun tapQuote(position: Int) {
        grid().scrollToPosition(position)
        // The RecyclerView binds a holder only after a layout pass, so the looper runs until the
        // row at that position exists.
        waitFor { grid().findViewHolderForAdapterPosition(position) != null }
        (grid().findViewHolderForAdapterPosition(position) as QuotesHolder).imageViewQuote.performClick()
        assertEquals(PreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startShowsToolbarDrawerAllGridBannerAndChannel() {
        assertEquals("All", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(10, menu.size())
        assertEquals(R.id.nav_todays_selection, menu.getItem(3).itemId)

        // 113 quotes and an ad row before every 14th quote with two columns.
        assertEquals(121, grid().adapter!!.itemCount)
        // A non-zero child count shows the grid was actually laid out, not just given an adapter.
        assertTrue(grid().childCount > 0)

        val banner = activity.findViewById<LinearLayout>(R.id.banner_container)
        assertTrue(banner.getChildAt(0) is AdView)
        val notificationManager = activity.getSystemService(NotificationManager::class.java)
        assertNotNull(notificationManager.getNotificationChannel(activity.getString(R.string.channel_id)))
    }

    @Test
    fun allQuotesTapPastAnAdRowOpensPreviewAtThatQuote() {
        grid().scrollToPosition(14)
        waitFor { grid().findViewHolderForAdapterPosition(14) != null }
        val adRow = grid().findViewHolderForAdapterPosition(14) as NativeAdHolder
        assertTrue(adRow.linearLayoutNativeAd.getChildAt(0) is AdView)

        // Adapter position 14 is the first ad row after quotes 0 to 13, so position 15 maps back
        // to quote index 14, and the preview gets the full list at 14.
        tapQuote(15)
        assertEquals(AppData.getAllQuotes(app), MainViewModel.getPreviewData())
        assertEquals(14, MainViewModel.getPreviewIndex())
    }

    @Test
    fun topChartsShowsTheListedQuotesInOrder() {
        activity.select(R.id.nav_top_charts)
        assertEquals("Top Charts", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // 32 rows for the 30 listed quotes fits an ad row before every 14th quote; tapping
        // position 2 gives index 2, since no ad row comes before it.
        assertEquals(32, grid().adapter!!.itemCount)

        tapQuote(2)
        val shown = MainViewModel.getPreviewData()
        assertEquals(30, shown.size)
        assertEquals(listOf("motivational_quotes_72", "motivational_quotes_90", "motivational_quotes_68"), shown.take(3))
        assertEquals("motivational_quotes_75", shown.last())
        assertEquals(2, MainViewModel.getPreviewIndex())
    }

    @Test
    fun favouritesShowsStoredQuotesOrTheNoFavouritesText() {
        clearFavourites()
        activity.select(R.id.nav_favourites)
        val noFavourites = activity.findViewById<TextView>(R.id.TxtNoFav)
        // The favourites come from Room off the main thread, so the empty-list text appears only
        // after waiting.
        waitFor { noFavourites.visibility == View.VISIBLE }
        assertEquals(0, grid().adapter!!.itemCount)

        MainViewModel(app).addToFav("motivational_quotes_5")
        // A separate MainViewModel writes the favourite, and the open grid still gains the row,
        // because it follows what is stored.
        waitFor { grid().adapter!!.itemCount == 1 }
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.TxtNoFav).visibility)
        tapQuote(0)
        assertEquals(listOf("motivational_quotes_5"), MainViewModel.getPreviewData())
    }

    @Test
    fun todaysSelectionShowsTodaysQuoteAndOpensItsPreview() {
        // Leaving at once, before the picture arrives: it still lands in the old view, with no screen behind it.
        evict(AppData.getTodaysQuotes())
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        var early: ImageView? = null
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_todays_selection))
        // Switching back to All is posted to the looper, so the Today's Selection view exists
        // first and can be captured to watch the late picture land in it.
        Handler(Looper.getMainLooper()).post {
            early = activity.findViewById(R.id.imgTodaysSelection)
            activity.onNavigationItemSelected(menu.findItem(R.id.nav_all))
        }
        waitFor { early!!.drawable != null }

        activity.select(R.id.nav_todays_selection)
        // Selecting the entry twice in a row checks that reselecting it still ends with the
        // progress bar hidden.
        activity.select(R.id.nav_todays_selection)
        waitFor { activity.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE }

        activity.findViewById<ImageView>(R.id.imgTodaysSelection).performClick()
        assertEquals(PreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(listOf(AppData.getTodaysQuotes()), MainViewModel.getPreviewData())
        // Today's quote opens as a one-item list at index 0.
        assertEquals(0, MainViewModel.getPreviewIndex())
    }
}
