/*
 * Rate-limits ads by recording the second an ad was shown and allowing another only after more
 * than 60 seconds have passed.
 */
package com.dranevex.motivationalquotes

import android.util.Log

object AdDelayHandler {

    private var lastAdShownTime : Long = 0

    public fun setAdShownTimeStamp() {
        lastAdShownTime = System.currentTimeMillis() / 1000
    }


    public fun canShownAd(): Boolean {
        var show = true

        if (lastAdShownTime != 0L) {
            var curTime = System.currentTimeMillis() / 1000

            Log.d("AdDelayHandler", "canShownAd: TimeOver: ${(curTime - lastAdShownTime)}")

            // For example, an ad shown at second 1000 and checked at 1060 gives 60, which still
            // blocks; at 1061 it is allowed.
            if (curTime - lastAdShownTime <= 60) {
                show = false
            }
        }

        return show
    }


}
