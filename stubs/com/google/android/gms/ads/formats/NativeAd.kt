// Stand-in for AdMob's native ad formats (see ../MobileAds.kt).
package com.google.android.gms.ads.formats

import android.graphics.drawable.Drawable

abstract class NativeAd {
    abstract class Image {
        abstract val drawable: Drawable?
    }
}

open class UnifiedNativeAd(
    val headline: String?,
    val callToAction: String?,
    val icon: NativeAd.Image? = null
) : NativeAd() {
    fun destroy() {}
}
