/*
 * Timber tree that sends throwables to Crashlytics as logged exceptions with crash_tag set, and
 * plain messages as Crashlytics log lines.
 */
package com.pj.renewalh

import com.crashlytics.android.Crashlytics
import timber.log.Timber

class FabricTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            if (t != null) {
                Crashlytics.setString("crash_tag", tag)
                Crashlytics.logException(t)
            } else {
                Crashlytics.log(priority, tag, message)
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from Crashlytics is printed, not rethrown.
            e.printStackTrace()
        }
    }
}
