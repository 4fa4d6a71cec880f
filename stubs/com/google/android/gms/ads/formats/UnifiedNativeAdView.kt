// Stand-in for AdMob's native ad view (see ../MobileAds.kt): the frame that holds an ad's asset
// views.
package com.google.android.gms.ads.formats

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class UnifiedNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var callToActionView: View? = null
    private var ad: UnifiedNativeAd? = null

    fun setNativeAd(ad: UnifiedNativeAd) {
        this.ad = ad
    }
}
