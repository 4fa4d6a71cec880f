// Stand-in for AdMob's AdListener (see MobileAds.kt).
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}
