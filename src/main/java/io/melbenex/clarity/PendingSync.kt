package io.melbenex.clarity

/** A remote version waiting for the sync cooldown: synced from executeAfter on. */
data class PendingSync(
    val version: Long,
    val deviceId: String,
    val subscription: KofiSubscription,
    val executeAfter: Long
)
