/*
 * Shows a swipeable pager over the preview image names supplied by MainViewModel's static getters,
 * with favourite, share and save buttons that act on the page on screen. currentIndex tracks the
 * visible page, and every action reads imagesList at that index. Favourite state comes from a
 * LiveData list observed into localFavQuotes, and the favourite icon is redrawn whenever that list
 * or the page changes. Each button and the back key go through showInterstitialAdPopUp. It either
 * runs the action at once or, when an ad is due and loaded, shows a confirm dialog, then the
 * interstitial, then the action after it closes.
 */
package com.dranevex.motivationalquotes

import android.app.AlertDialog
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.dranevex.motivationalquotes.database.Favourite
import com.dranevex.motivationalquotes.viewmodel.MainViewModel
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class PreviewActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {
    /**
     * Holds the position in imagesList of the page shown. It starts from the stored preview index
     * and then follows onPageSelected.
     */
    private var currentIndex = 0
    private lateinit var imagesList: List<String>
    /**
     * Starts empty, so isFav returns false for every image until the observer first delivers the
     * list.
     */
    private var localFavQuotes: List<Favourite> = ArrayList()
    private lateinit var mainViewModel: MainViewModel
    private lateinit var previewViewPagerAdapter: PreviewViewPagerAdapter
    /**
     * Stays null until loadInterstitialAd runs at the end of onCreate. The later !! uses rely on
     * that order.
     */
    private var interstitialAd: InterstitialAd? = null
    private var builder: StrictMode.VmPolicy.Builder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // Replaces the process-wide VM policy with one built from a fresh builder that has no
        // detections enabled.
        builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder?.build())

        // These must be read before loadPageViewer runs, because it needs both the list and the
        // start index.
        imagesList = MainViewModel.getPreviewData()
        currentIndex = MainViewModel.getPreviewIndex()

        mainViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MainViewModel::class.java)
        // A null delivery is ignored, so the previous localFavQuotes stays in use.
        mainViewModel.getFavQuotes().observe(this, Observer { favQuotes ->
            if (favQuotes != null) {
                localFavQuotes = favQuotes
                setFavState()
            }
        })

        loadPageViewer()
        loadInterstitialAd()
    }

    private fun loadPageViewer() {
        previewViewPagerAdapter = PreviewViewPagerAdapter(supportFragmentManager, imagesList)
        val viewPager = findViewById<ViewPager>(R.id.previewViewPager)
        viewPager.adapter = previewViewPagerAdapter
        // The page listener is added after this jump, so the initial move does not go through
        // onPageSelected. currentIndex already holds the same value.
        viewPager.currentItem = currentIndex
        viewPager.addOnPageChangeListener(this)

        val favButton = findViewById<ImageView>(R.id.options_fav)
        // Each click only passes an action name to the ad gate. The string must match one of its
        // when branches, or the click does nothing.
        favButton?.setOnClickListener {
            showInterstitialAdPopUp("favourite")
        }

        val shareButton = findViewById<ImageView>(R.id.options_share)
        shareButton?.setOnClickListener {
            showInterstitialAdPopUp("share")
        }

        val saveButton = findViewById<ImageView>(R.id.options_save)
        saveButton?.setOnClickListener {
            showInterstitialAdPopUp("save")
        }
    }

    private fun loadInterstitialAd() {
        // Loading starts here, and the ad is used only once isAdLoaded becomes true, which the
        // pop-up checks.
        interstitialAd = InterstitialAd(this, resources.getString(R.string.INTERSTITIAL_AD_ID))
        interstitialAd?.loadAd()
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        setFavState()
    }

    /**
     * Toggles based on the current local list. The icon refresh here still reads the old
     * localFavQuotes, and it is corrected when the observer delivers the updated list.
     */
    private fun onFavClicked() {
        if (isFav(imagesList[currentIndex])) {
            mainViewModel.removeFromFav(imagesList[currentIndex])
        } else {
            mainViewModel.addToFav(imagesList[currentIndex])
        }
        setFavState()
    }

    private fun setFavState() {
        Log.d("MQ", "Current Index = $currentIndex")
        if (isFav(imagesList[currentIndex])) {
            findViewById<ImageView>(R.id.options_fav).setImageResource(R.drawable.ic_btn_fav_on)
            Log.d("MQ", "Current Index = " + imagesList[currentIndex])
        } else {
            findViewById<ImageView>(R.id.options_fav).setImageResource(R.drawable.ic_btn_fav_off)
        }
    }

    /**
     * Wraps the name in a Favourite so that List.contains compares entries using Favourite's
     * equals.
     */
    private fun isFav(imgName: String): Boolean {
        val inputFavourite = Favourite(imgName)
        return localFavQuotes.contains(inputFavourite)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    private fun onSaveClicked() {
        Log.d("MQ", "Saving image...file:///android_asset/" + imagesList[currentIndex] + ".webp")
        SaveHandler.save(this, this, "file:///android_asset/" + imagesList[currentIndex] + ".webp")
    }

    private fun onShareClicked() {
        Log.d("MQ", "Sharing image...file:///android_asset/" + imagesList[currentIndex] + ".webp")
        ShareHandler.share(this, "file:///android_asset/" + imagesList[currentIndex] + ".webp")
    }

    // Runs the requested action directly, or first offers a full screen ad when one is due and ready
    private fun showInterstitialAdPopUp(afterCall: String) {
        // When AdDelayHandler reports that no ad is due, the action runs with no dialog at all.
        if (!AdDelayHandler.canShownAd()) {
            when (afterCall) {
                "favourite" -> onFavClicked()
                "save" -> onSaveClicked()
                "share" -> onShareClicked()
                "back" -> finish()
            }
            return
        }

        // An ad that is due but not yet loaded, or already invalidated, falls through to the
        // direct action below.
        if (interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated) {
            // Because the dialog is not cancelable, Show Ad is its only exit, so the action then
            // runs only from the ad listener.
            val adsPopUp = AlertDialog.Builder(this)
                    .setTitle("Advertisement!")
                    .setMessage("An full screen advertisement will be shown...")
                    .setPositiveButton(
                            "Show Ad"
                    ) { _, _ ->
                        showInterstitialAd(afterCall)
                    }
                    .setCancelable(false).create()
            adsPopUp.show()
            return
        }

        when (afterCall) {
            "favourite" -> onFavClicked()
            "save" -> onSaveClicked()
            "share" -> onShareClicked()
            "back" -> finish()
        }
    }

    /**
     * A new listener is set on each call so that its callbacks capture this call's afterCall.
     */
    private fun showInterstitialAd(afterCall: String) {
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                // Records the time only once the ad has closed or failed, so AdDelayHandler
                // measures its delay from that moment.
                AdDelayHandler.setAdShownTimeStamp()
                when (afterCall) {
                    "favourite" -> onFavClicked()
                    "save" -> onSaveClicked()
                    "share" -> onShareClicked()
                    "back" -> finish()
                }
            }

            // An ad that fails to show still lets the requested action run.
            override fun onError(ad: Ad, adError: AdError) = onInterstitialDismissed(ad)
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }
        interstitialAd!!.setAdListener(interstitialAdListener)
        interstitialAd!!.show()
    }

    /**
     * Back does not call super. finish runs only through the same ad gate as the buttons.
     */
    override fun onBackPressed() {
        showInterstitialAdPopUp("back")
    }

    /**
     * Releases the interstitial before the activity itself is torn down.
     */
    override fun onDestroy() {
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        super.onDestroy()
    }
}
