/*
 * Opens SettingsActivity from MainActivity's settings menu item and checks the defaults: Shuffle
 * and daily notifications are on and Grid Count is 2. It then sets Grid Count to 3 and pauses and
 * resumes MainActivity. After that the grid's StaggeredGridLayoutManager has three columns, so the
 * grid reads the count again on resume.
 */
package com.dranevex.motivationalquotes

import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun settingsMenuOpensTheThreeSettingsAndGridCountSetsTheColumns() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main.get()).clickMenuItem(R.id.action_settings)
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, started.component!!.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started).setup().get()
        waitFor { true }
        assertEquals("Settings", settings.supportActionBar!!.title.toString())
        val screen = settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        assertTrue(screen.findPreference<SwitchPreferenceCompat>("Shuffle")!!.isChecked)
        assertTrue(screen.findPreference<SwitchPreferenceCompat>(settings.getString(R.string.settings_daily_notifications))!!.isChecked)
        val gridCount = screen.findPreference<ListPreference>("Grid Count")!!
        // ListPreference keeps its value as a string, so the default column count is compared as
        // "2".
        assertEquals("2", gridCount.value)

        gridCount.value = "3"
        // MainActivity is only paused and resumed, not recreated, so the new count has to reach
        // the existing grid.
        main.pause().resume()
        waitFor { true }
        val grid = main.get().findViewById<RecyclerView>(R.id.recyclerViewAll)
        assertEquals(3, (grid.layoutManager as StaggeredGridLayoutManager).spanCount)
    }
}
