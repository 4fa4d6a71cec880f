// Stand-in for AdMob's AdSize (see MobileAds.kt): a banner's size in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationBannerAdSizeWithWidth(context: Context, width: Int) = AdSize(width, 50)
    }
}
