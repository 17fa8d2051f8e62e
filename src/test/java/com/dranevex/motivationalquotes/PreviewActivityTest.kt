/*
 * Opens PreviewActivity on a three-quote list at index 1 and checks its favourite, share and save
 * buttons. Each button passes through the ad gate unless an ad was shown within the last 60
 * seconds. setUp clears the favourites and resets the gate to 0, so the first tap in every test
 * meets the Advertisement prompt. Several tests evict pictures from Picasso's cache and force a
 * garbage collection, to show that loads finishing later on another thread still reach their
 * target.
 */
package com.dranevex.motivationalquotes

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dranevex.motivationalquotes.viewmodel.MainViewModel
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    private val quotes = listOf("motivational_quotes_1", "motivational_quotes_2", "motivational_quotes_3")
    private lateinit var activity: PreviewActivity

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        clearFavourites()
        resetAdGate()
        // The preview data must be set before the activity is built; index 1 selects
        // motivational_quotes_2.
        MainViewModel.setPreviewData(quotes, 1)
        activity = Robolectric.buildActivity(PreviewActivity::class.java).setup().get()
        waitFor { true }
    }

    /** Taps [button]; when the ad prompt comes first, the user shows the ad, which is then dismissed. */
    private fun tap(button: Int, throughAd: Boolean) {
        // With the recorded dialogs cleared, a null prompt means that this tap showed none.
        ShadowAlertDialog.reset()
        activity.findViewById<ImageView>(button).performClick()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        if (throughAd) {
            assertEquals("Advertisement!", shadowOf(prompt).title)
            prompt!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        } else {
            assertNull(prompt)
        }
        waitFor { true }
    }

    /**
     * The resource that the heart drawable was created from shows the favourite state.
     */
    private fun heart() = shadowOf(activity.findViewById<ImageView>(R.id.options_fav).drawable).createdFromResId

    @Test
    fun heartAddsAndRemovesTheQuoteBehindTheAdGateAndBackCloses() {
        assertEquals(1, activity.findViewById<ViewPager>(R.id.previewViewPager).currentItem)
        assertEquals(R.drawable.ic_btn_fav_off, heart())

        tap(R.id.options_fav, throughAd = true)
        waitFor { heart() == R.drawable.ic_btn_fav_on }
        assertEquals(listOf("motivational_quotes_2"), storedFavourites())

        // Within 60 s of the ad the action runs at once.
        tap(R.id.options_fav, throughAd = false)
        waitFor { heart() == R.drawable.ic_btn_fav_off }
        assertEquals(emptyList<String>(), storedFavourites())

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareWritesTheImageAsJpegAndOffersIt() {
        // Moving to page 2 makes the share act on motivational_quotes_3.
        activity.findViewById<ViewPager>(R.id.previewViewPager).currentItem = 2
        // The picture is loaded again, and a garbage collection comes before it arrives.
        evict(quotes[2])
        tap(R.id.options_share, throughAd = true)
        System.gc()
        var chooser: Intent? = null
        // The assignment inside the condition keeps the intent, because reading
        // nextStartedActivity removes it.
        waitFor { chooser = shadowOf(activity).nextStartedActivity; chooser != null }

        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // Another app may read a content URI, which startActivity grants it, and no file URI.
        val picture = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", picture.scheme)
        val jpeg = activity.contentResolver.openInputStream(picture)!!.readBytes()
        // FF D8 is the JPEG start-of-image marker, so the shared stream holds a JPEG although the
        // loaded asset is a webp.
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
    }

    @Test
    fun saveStoresTheQuoteAsPictureAndTellsTheUser() {
        evict(quotes[1])
        tap(R.id.options_save, throughAd = true)
        System.gc()
        // SaveHandler names the file after the URL's last path segment cut at the first dot, so
        // motivational_quotes_2.webp is saved as motivational_quotes_2.jpg.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "motivational_quotes_2.jpg")
        // Both the success and the failure paths end in a toast, so any toast marks the end of the
        // save; the text check below tells them apart.
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Image saved to Pictures", ShadowToast.getTextOfLatestToast())
        assertTrue(saved.length() > 0)
        assertEquals(0xD8.toByte(), saved.readBytes()[1])
        assertFalse(activity.isFinishing)
    }

    @Test
    fun swipingAwayBeforeThePicturesLoadKeepsThePreviewRunning() {
        // Evicting quotes 6 to 10 makes every page load its picture later, off the main thread.
        val others = (6..10).map { "motivational_quotes_$it" }.onEach(::evict)
        MainViewModel.setPreviewData(others, 1)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java).create()
        val pager = preview.get().findViewById<ViewPager>(R.id.previewViewPager)
        var first: ImageView? = null
        // Right after the first pages are laid out, pages 0 to 2 are dropped, their pictures still on the way.
        pager.post {
            first = pager.findViewById(R.id.previewImageView)
            pager.setCurrentItem(4, false)
        }
        preview.start().resume().visible()
        // The test passes once the dropped first page still receives its picture, with the
        // activity still running.
        waitFor { first!!.drawable != null }
    }
}
