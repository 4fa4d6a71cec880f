// Stand-in for AdMob's AdRequest (see MobileAds.kt).
package com.google.android.gms.ads

class AdRequest private constructor() {
    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }

    class Builder {
        fun build() = AdRequest()
    }
}
