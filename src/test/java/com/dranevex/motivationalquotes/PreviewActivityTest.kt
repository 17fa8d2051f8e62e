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
        MainViewModel.setPreviewData(quotes, 1)
        activity = Robolectric.buildActivity(PreviewActivity::class.java).setup().get()
        waitFor { true }
    }

    /** Taps [button]; when the ad prompt comes first, the user shows the ad, which is then dismissed. */
    private fun tap(button: Int, throughAd: Boolean) {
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
        activity.findViewById<ViewPager>(R.id.previewViewPager).currentItem = 2
        tap(R.id.options_share, throughAd = true)
        var chooser: Intent? = null
        waitFor { chooser = shadowOf(activity).nextStartedActivity; chooser != null }

        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val jpeg = File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).readBytes()
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
    }

    @Test
    fun saveStoresTheQuoteAsPictureAndTellsTheUser() {
        tap(R.id.options_save, throughAd = true)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "motivational_quotes_2.jpg")
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Image saved to Pictures", ShadowToast.getTextOfLatestToast())
        assertTrue(saved.length() > 0)
        assertEquals(0xD8.toByte(), saved.readBytes()[1])
        assertFalse(activity.isFinishing)
    }
}
