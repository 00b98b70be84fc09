/*
 * Hands the fetched Firestore document straight to handleCustomAds and does nothing else.
 */
package io.melbenex.clarity

import com.google.firebase.firestore.DocumentSnapshot

internal suspend fun MainActivity.checkPlayStoreStatusSnapshot(document: DocumentSnapshot) {
    handleCustomAds(document)
}
