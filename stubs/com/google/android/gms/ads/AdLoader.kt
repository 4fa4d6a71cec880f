// Stand-in for AdMob's native ad loader (see MobileAds.kt).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoader private constructor(
    private val onAdLoaded: ((UnifiedNativeAd) -> Unit)?,
    private val listener: AdListener
) {
    class Builder(context: Context, adUnitId: String) {
        private var onAdLoaded: ((UnifiedNativeAd) -> Unit)? = null
        private var listener = AdListener()

        fun forUnifiedNativeAd(onAdLoaded: (UnifiedNativeAd) -> Unit) = apply { this.onAdLoaded = onAdLoaded }

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(onAdLoaded, listener)
    }

    /**
     * Ignores the request; unlike AdMob, nothing is fetched, and MobileAds answers instead.
     */
    fun loadAd(request: AdRequest) = MobileAds.answer({ listener }) { onAdLoaded?.invoke(it) }
}
