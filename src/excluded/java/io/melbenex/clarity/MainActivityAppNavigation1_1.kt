/*
 * Navigates to the anime detail route for the deep-link name held in the shared view model, and
 * does nothing when no name is pending.
 */
package io.melbenex.clarity

import androidx.navigation.NavHostController
import r2.b_2

internal suspend fun MainActivity.navigateToSavedDeepLink(navController: NavHostController) {
    sharedViewModel.pendingDeepLinkAnime.value?.let { animeName ->
        b_2.f("DeepLink", "Navigating to saved deep link: $animeName")
        val urlFriendlyName = toUrlFriendly(animeName)

        navController.navigate("animeDetail/$urlFriendlyName") {
            launchSingleTop = true
            // Pops everything above the graph's start destination, which stays because inclusive
            // is not set, so Back from the detail screen returns to the start screen.
            popUpTo(navController.graph.startDestinationId) {
            }
        }
    }
}
