/*
 * Hosts the navigation drawer and fragment navigation, schedules the daily notification alarm
 * along with its channel, and shows a banner ad. onCreate connects the toolbar and drawer to the
 * NavController. Drawer taps are then routed through onNavigationItemSelected, which navigates for
 * the four screens and hands the other entries to OptionsHandler. When the activity is launched
 * with the FromNotification extra, it behaves as if the fourth drawer item had been tapped. The
 * banner AdView is kept in a field so that onDestroy can release it.
 */
package com.dranevex.motivationalquotes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.dranevex.motivationalquotes.notifications.SetDailyAlarm
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    /**
     * Stays null until loadBannerAd runs.
     */
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_all,
                R.id.nav_top_charts,
                R.id.nav_favourites,
                R.id.nav_todays_selection
            ), findViewById(R.id.drawer_layout)
        )
        {
            // Fallback for up navigation when the NavController cannot go up itself; returning
            // false reports that it was not handled.
            return@AppBarConfiguration false
        }


        setupActionBarWithNavController(navController, appBarConfiguration)
        val navView: NavigationView = findViewById(R.id.nav_view)
        navView.setupWithNavController(navController)


        // Replaces the listener that setupWithNavController installed, so drawer taps go through
        // onNavigationItemSelected instead.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)


        //Set the Daily Notification Alarm
        val setDailyAlarm = SetDailyAlarm()
        // Runs on every onCreate, so the alarm is set again each time the activity is created.
        setDailyAlarm.setAlarm(this)
        createNotificationChannel()


        // Audience Network is initialised before loadBannerAd requests the banner.
        AudienceNetworkAds.initialize(this)

        loadBannerAd()


        if (intent.getBooleanExtra("FromNotification", false)) {
            Log.d("MQ", "Activity Opened from notification")
            // Open the fourth drawer menu entry
            val nav = findViewById<NavigationView>(R.id.nav_view)
            // Going through the handler, just as a tap would, closes the drawer and lets the
            // item's id choose the action.
            onNavigationItemSelected(nav.menu.getItem(3))
        } else {
            Log.d("MQ", "Activity Not Opened from notification")
        }

    }

    private fun loadBannerAd() {


        // The ad unit id comes from a string resource, and the banner is 50dp high.
        adView = AdView(this, resources.getString(R.string.BANNER_AD_ID), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // The view is placed in banner_container first, then loadAd requests its content.
        adContainer.addView(adView)
        adView?.loadAd()

    }


    /**
     * Notifications on API 26+ must post to the channel id from the channel_id string resource.
     * Creating a channel that already exists is allowed, so calling this on every onCreate is
     * harmless.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channelName: CharSequence = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val channelID = getString(R.string.channel_id)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelID, channelName, importance)
            channel.description = description

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager?.createNotificationChannel(channel)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // The NavController handles up first; on a top-level destination, appBarConfiguration
        // makes it open the drawer. If it does nothing, the default behaviour applies.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_settings) {
            this.startActivity(Intent(this, SettingsActivity::class.java))
        }


        // Every item, settings included, is also passed to the superclass, which supplies the
        // result.
        return super.onOptionsItemSelected(item)

    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Close the navigation drawer when an item is selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        // Ids not listed here only close the drawer.
        when (menuItem.itemId) {

            R.id.nav_all -> {
                navController.navigate(R.id.nav_all)
            }

            R.id.nav_favourites -> {
                navController.navigate(R.id.nav_favourites)
            }

            R.id.nav_top_charts -> {
                navController.navigate(R.id.nav_top_charts)
            }

            R.id.nav_rate -> {
                OptionsHandler.showRateUs(this)
            }

            R.id.nav_share_app -> {
                OptionsHandler.shareApp(this)
            }

            R.id.nav_more_apps -> {
                OptionsHandler.showMoreApps(this)
            }

            R.id.nav_contact_us -> {
                OptionsHandler.openEmail(this)
            }

            R.id.nav_privacy_policy -> {
                OptionsHandler.showPrivacyPolicy(this)
            }

            R.id.nav_credits -> {
                OptionsHandler.showCredits(this)
            }

            R.id.nav_todays_selection -> {
                navController.navigate(R.id.nav_todays_selection)
            }

        }


        // Returning false means the tapped item is not shown as selected in the drawer.
        return false
    }

    // Called before the activity is destroyed
    override fun onDestroy() {
        // Destroy the AdView.
        adView?.destroy()
        // The ad is released before the superclass tears down the activity.
        super.onDestroy()
    }


}
