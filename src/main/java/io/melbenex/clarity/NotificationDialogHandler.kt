/*
 * Groups two properties a host must supply, so any class that provides both can be passed where a
 * NotificationDialogHandler is expected.
 */
package io.melbenex.clarity

import android.content.SharedPreferences

/**
 * A screen that hosts the planning's notification dialog: the view model that keeps the
 * subscriptions and the preferences that they are saved in.
 */
interface NotificationDialogHandler {
    val viewModel: PlanningViewModel
    val sharedPreferences: SharedPreferences
}
