// Stand-in for Fabric's Answers, which no reachable registry serves: custom events go to the
// device log instead.
package com.crashlytics.android.answers

import android.util.Log

class CustomEvent(val name: String)

class Answers private constructor() {
    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }

    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.name)
    }
}
