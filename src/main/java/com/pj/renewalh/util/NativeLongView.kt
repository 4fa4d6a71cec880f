/*
 * A FrameLayout that inflates a native ad layout and binds one UnifiedNativeAd to it. The
 * headline, call-to-action text and optional icon are copied into views, the headline and button
 * views are registered with the UnifiedNativeAdView, and setNativeAd on that view attaches the ad
 * last. The ad is kept in nativeAd so destroyNativeAd can release it, and calling destroy before
 * any ad is set does nothing.
 */
package com.pj.renewalh.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.pj.renewalh.R

class NativeLongView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var nativeAd: UnifiedNativeAd? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.ad_long_native, this)
    }

    /**
     * Asset views are registered on the UnifiedNativeAdView before adView.setNativeAd, which the
     * ads library needs so that those views are tracked. The icon view is not registered; it is
     * only shown or hidden.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
        nativeAd = ad
        val headline = ad.headline
        val callToAction: String? = ad.callToAction
        val icon: NativeAd.Image? = ad.icon

        val headlineView = findViewById<TextView>(R.id.headline)
        val adIconView = findViewById<ImageView>(R.id.adIcon)
        val ctaButtonView = findViewById<TextView>(R.id.cta)
        val adView:UnifiedNativeAdView = findViewById(R.id.ad_frame)

        headlineView.text = ad.headline
        adView.headlineView = headlineView
        adView.callToActionView = ctaButtonView

        headlineView.text = headline
        ctaButtonView.text = callToAction

        // With no icon the view is set to GONE rather than INVISIBLE, so it gives up its space in
        // the layout.
        if (icon != null) {
            adIconView.setVisibility(View.VISIBLE)
            adIconView.setImageDrawable(icon.drawable)
        } else {
            adIconView.setVisibility(View.GONE)
        }

        adView.setNativeAd(ad)
    }

    fun showSubView(isShow : Boolean) {
        val subView = findViewById<View>(R.id.subView)
        // GONE also removes subView's space from the layout, so the views around it shift.
        subView.setVisibility(if(isShow) View.VISIBLE else View.GONE)
    }

    /**
     * Only the ad most recently passed to setNativeAd is held here, so an earlier ad is not
     * destroyed by this call.
     */
    fun destroyNativeAd() {
        nativeAd?.destroy()
    }
}
