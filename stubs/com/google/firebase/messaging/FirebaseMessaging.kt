// Stand-in for Firebase Cloud Messaging, a push service that can't run here: it only keeps the
// topics the app subscribes to.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }

    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }
}
