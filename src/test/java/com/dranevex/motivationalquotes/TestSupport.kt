package com.dranevex.motivationalquotes

import android.os.Looper.getMainLooper
import android.app.Application
import android.net.Uri
import com.dranevex.motivationalquotes.database.Favourite
import com.dranevex.motivationalquotes.database.FavouritesDatabase
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts MainActivity; on a phone the system first creates Picasso's provider, which hands Picasso its Context. */
fun startMain(): MainActivity {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { waitFor { true } }
}

/** Taps the drawer entry [item]. */
fun MainActivity.select(item: Int) {
    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
    waitFor { true }
}

/**
 * Runs the main looper until [done] holds: Picasso, Room and AsyncTask work on other threads, and
 * Picasso delivers its results in batches after a delay on the (fake) system clock.
 */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
        android.os.SystemClock.sleep(20)
    }
    fail("timed out")
}

/** Drops the quote picture [name] from Picasso's memory cache, so that its next load comes later, from another thread. */
fun evict(name: String) = Picasso.get().invalidate(Uri.parse("file:///android_asset/$name.webp"))

/** Sets when the last ad was shown, in seconds; 0, as if no ad had been shown in this process. */
fun resetAdGate(lastAdShownTime: Long = 0L) {
    AdDelayHandler::class.java.getDeclaredField("lastAdShownTime").apply { isAccessible = true }.setLong(null, lastAdShownTime)
}

fun clearFavourites() = thread { FavouritesDatabase.getInstance(app).clearAllTables() }.join()

fun storedFavourites(): List<String> {
    var stored: List<Favourite>? = null
    FavouritesDatabase.getInstance(app).favouriteDao().getAll().observeForever { stored = it }
    waitFor { stored != null }
    return stored!!.map { it.imgName }
}
