package io.melbenex.clarity

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import r2.b_2

internal suspend fun MainActivity.navigateToDeepLinkAnime(
    deepLinkAnime: State<String?>,
    navController: NavHostController
) {
    deepLinkAnime.value?.let { animeName ->
        b_2.f("DeepLink", "Navigating to anime: $animeName")
        val urlFriendlyName = toUrlFriendly(animeName)

        // Same route and options as the saved deep link path; a null State value does nothing.
        navController.navigate("animeDetail/$urlFriendlyName") {
            launchSingleTop = true
            // Clears everything above the start destination while keeping start itself, so back
            // returns there.
            popUpTo(navController.graph.startDestinationId) {
            }
        }
    }
}
