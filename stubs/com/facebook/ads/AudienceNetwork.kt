/*
 * A stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not rebuilt
 * here. It holds only the members that the app calls: every ad "loads" at once with no network,
 * shows a plain placeholder view, and an interstitial reports that it was displayed and dismissed.
 */
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}

enum class AdSize(val height: Int) {
    BANNER_HEIGHT_50(50)
}

interface Ad

class AdError

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

/** A banner slot: a grey placeholder of the ad's height. */
class AdView(context: Context, placementId: String, adSize: AdSize) : TextView(context) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        minHeight = (adSize.height * context.resources.displayMetrics.density).toInt()
    }

    fun loadAd() {}

    fun destroy() {}
}

class NativeAd(context: Context, placementId: String) {
    var isAdLoaded = false
        private set

    fun loadAd() {
        isAdLoaded = true
    }
}

object NativeAdView {
    fun render(context: Context, nativeAd: NativeAd?): View = AdView(context, "", AdSize.BANNER_HEIGHT_50)
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set
    val isAdInvalidated = false

    fun loadAd() {
        isAdLoaded = true
    }

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    fun show() {
        listener?.onInterstitialDisplayed(this)
        listener?.onInterstitialDismissed(this)
    }

    fun destroy() {}
}
