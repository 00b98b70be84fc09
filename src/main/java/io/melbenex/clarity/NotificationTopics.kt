/*
 * Wraps the Firebase Cloud Messaging topic calls with a success callback. On failure a log line is
 * written and onSuccess is not called, so callers get no failure signal.
 */
package io.melbenex.clarity

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging

/** Subscribes this device to an anime's notification topic; onSuccess runs once it is done. */
fun subscribeToTopic(topic: String, onSuccess: () -> Unit) {
    // The call returns at once; the listeners run when the task completes, on the main thread by
    // default.
    FirebaseMessaging.getInstance().subscribeToTopic(topic)
        .addOnSuccessListener { onSuccess() }
        .addOnFailureListener { Log.e("NotificationTopics", "Subscribing to $topic failed", it) }
}

/** Unsubscribes this device from an anime's notification topic; onSuccess runs once it is done. */
fun unsubscribeFromTopic(topic: String, onSuccess: () -> Unit) {
    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        .addOnSuccessListener { onSuccess() }
        .addOnFailureListener { Log.e("NotificationTopics", "Unsubscribing from $topic failed", it) }
}
