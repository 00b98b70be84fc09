/*
 * Route, outline and filled icon ids, and the Activity class for one destination.
 */
package io.melbenex.clarity

import android.app.Activity

data class Destination(
    val route: String,
    val outlineIcon: Int,
    val filledIcon: Int,
    val activityClass: Class<out Activity>
)
