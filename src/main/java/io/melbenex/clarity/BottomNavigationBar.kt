package io.melbenex.clarity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

// The app's activities that the bottom bar moves between, in the bar's order.
val appDestinations = listOf(
    Destination("home", R.drawable.homefr, R.drawable.homefill, MainActivity::class.java),
    Destination("customLists", R.drawable.list, R.drawable.listfull, CustomListsActivity::class.java),
    Destination("settings", R.drawable.settings, R.drawable.settingsfull, SettingsActivity::class.java)
)

/**
 * The bar under the app's main screens: each destination starts its activity; home goes through
 * onHomeClick, since the caller knows how to get back to it.
 */
@Composable
fun BottomNavigationBar(currentRoute: String, context: Context, onHomeClick: () -> Unit) {
    NavigationBar {
        appDestinations.forEach { destination ->
            val selected = destination.route == currentRoute
            NavigationBarItem(
                selected = selected,
                onClick = {
                    when {
                        selected -> Unit
                        destination.route == "home" -> onHomeClick()
                        else -> {
                            context.startActivity(Intent(context, destination.activityClass))
                            if (context is Activity && context !is MainActivity) context.finish()
                        }
                    }
                },
                icon = {
                    Icon(
                        painterResource(if (selected) destination.filledIcon else destination.outlineIcon),
                        contentDescription = destination.route
                    )
                }
            )
        }
    }
}
