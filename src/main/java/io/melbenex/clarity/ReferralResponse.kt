/*
 * Registration result that ReferralManager.registerUser parses from the server's JSON reply.
 */
package io.melbenex.clarity

data class ReferralResponse(
    val userId: String,
    val playStoreLink: String,
    val isNew: Boolean
)
