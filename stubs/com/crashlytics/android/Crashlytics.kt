// Stand-in for Fabric's Crashlytics, which no reachable registry serves: crash reports go to the
// device log instead.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun setString(key: String, value: String?) {
        Log.i(TAG, "$key=$value")
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "non-fatal", throwable)
    }

    @JvmStatic
    fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag ?: TAG, message)
    }
}
