/*
 * Checks three app-wide rules: the 60-second ad gate in AdDelayHandler, the order of the full
 * quote list under the "Shuffle" setting, and how stable today's quote is. AdDelayHandler's
 * last-ad time and AppData's quote list are static and last for the whole test process, so each
 * test resets them through reflection before relying on them.
 */
package com.dranevex.motivationalquotes

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {

    @Test
    fun adGateAllowsAnAdOnlyAfterSixtySeconds() {
        resetAdGate()
        // A last-ad time of 0 lies far in the past, so the gate is open.
        assertTrue(AdDelayHandler.canShownAd())
        AdDelayHandler.setAdShownTimeStamp()
        assertFalse(AdDelayHandler.canShownAd())
        val now = System.currentTimeMillis() / 1000
        // 59 seconds ago is still inside the gate and 61 seconds ago is past it, which brackets
        // the 60-second limit from both sides.
        resetAdGate(now - 59)
        assertFalse(AdDelayHandler.canShownAd())
        resetAdGate(now - 61)
        assertTrue(AdDelayHandler.canShownAd())
    }

    @Test
    fun allQuotesAreShuffledUnlessShuffleIsOff() {
        val inOrder = (1..113).map { "motivational_quotes_$it" }
        // The list is filled once a process; emptied here so that each setting fills it anew.
        val allImages = AppData::class.java.getDeclaredField("allImages").apply { isAccessible = true }.get(null) as MutableList<*>
        allImages.clear()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Shuffle", false).commit()
        assertEquals(inOrder, AppData.getAllQuotes(app))

        allImages.clear()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Shuffle", true).commit()
        val shuffled = AppData.getAllQuotes(app)
        assertNotEquals(inOrder, shuffled)
        // Sorting by the number after the prefix shows that the shuffled list still holds each of
        // the 113 quotes exactly once; a plain string sort would put 10 before 2.
        assertEquals(inOrder, shuffled.sortedBy { it.removePrefix("motivational_quotes_").toInt() })
    }

    @Test
    fun todaysQuoteIsTheSameForTheSameDateAndExists() {
        val today = AppData.getTodaysQuotes()
        assertEquals(today, AppData.getTodaysQuotes())
        assertTrue(today.removePrefix("motivational_quotes_").toInt() in 1..113)
    }
}
