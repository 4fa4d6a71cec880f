/*
 * A FrameLayout that inflates a container layout, puts one AdView inside it and, when loadBanner
 * is called, sizes it as an adaptive banner for the current orientation and starts loading. The
 * size is worked out from the container width at the moment loadBanner runs.
 */
package com.pj.renewalh.util

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pj.renewalh.R
import com.pj.renewalh.data.AdKey

class AdaptiveBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var adView: AdView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_adaptive_banner, this)
        adView = AdView(context)
        this.findViewById<FrameLayout>(R.id.adContainerView).addView(adView)
    }

    fun loadBanner(activity: Activity) {
        // The unit id and size are set before loadAd because the ads library needs both before a
        // request.
        adView.adUnitId = activity.getString(R.string.admob_banner_key)
        adView.adSize = adSize(activity)

        // Start loading the ad in the background.
        adView.loadAd(AdKey.getAdRequest())
    }

    /**
     * For example, if the container is not laid out yet, a screen 1080 px wide at density 2.75
     * gives 1080 / 2.75 = 392.7, which is truncated to 392 dp.
     */
    private fun adSize(activity: Activity): AdSize {
        // Use the container width, or the screen width if it is not laid out yet.
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = findViewById<FrameLayout>(R.id.adContainerView).width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(context, adWidth)
    }
}
