// Stand-in for AdMob's banner view (see MobileAds.kt): an empty view whose loads answer no fill.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener = AdListener()

    fun loadAd(request: AdRequest) = MobileAds.answer({ adListener }) { adListener.onAdLoaded() }
}
