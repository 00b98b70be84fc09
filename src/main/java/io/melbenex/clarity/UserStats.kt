/*
 * Holds one user's download count and rank among all users, as immutable values.
 */
package io.melbenex.clarity

data class UserStats(
    val userId: String,
    val email: String,
    val downloads: Int,
    val rank: Int,
    val totalUsers: Int,
    val isInTop10: Boolean,
    val lastUpdated: String
)
