/*
 * Stand-in for Firebase Cloud Messaging's topic subscriptions (the served firebase-messaging
 * needs firebase-installations at a version that isn't served): keeps the subscribed topics
 * in-process.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    private val topics = linkedSetOf<String>()

    /** The topics that this device is subscribed to. */
    val subscribedTopics: Set<String>
        @Synchronized get() = topics.toSet()

    @Synchronized
    fun subscribeToTopic(topic: String): Task<Void?> {
        // This completes at once, unlike Firebase Cloud Messaging, whose task finishes only after
        // the server records the subscription.
        topics += topic
        return Tasks.forResult(null)
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        topics -= topic
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
