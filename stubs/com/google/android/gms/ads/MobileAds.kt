// Stand-in for Google's AdMob SDK (com.google.android.gms.ads), an ad service that can't run here.
// Every load answers "no fill" through AdListener.onAdFailedToLoad, on the main thread, unless a
// test sets testAd: then loads fill, and native loads hand that ad on.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.UnifiedNativeAd

object MobileAds {
    /** Set only by a test's own call; null (no fill) otherwise. */
    @JvmStatic
    var testAd: UnifiedNativeAd? = null

    @JvmStatic
    fun initialize(context: Context) {
    }

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    internal fun answer(listener: () -> AdListener, filled: (UnifiedNativeAd) -> Unit) = post {
        val ad = testAd
        if (ad == null) listener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) else filled(ad)
    }
}
