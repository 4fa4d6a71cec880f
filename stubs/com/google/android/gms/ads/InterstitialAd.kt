// Stand-in for AdMob's interstitial (see MobileAds.kt): when a test makes loads fill, show() opens
// and at once closes an ad that shows nothing.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener = AdListener()
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) = MobileAds.answer({ adListener }) {
        isLoaded = true
        adListener.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        MobileAds.post {
            adListener.onAdOpened()
            adListener.onAdClosed()
        }
    }
}
