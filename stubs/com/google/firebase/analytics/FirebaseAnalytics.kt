// Stand-in for Firebase Analytics, a service that can't run here: the app only gets an instance.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
