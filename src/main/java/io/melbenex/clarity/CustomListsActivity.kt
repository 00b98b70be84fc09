/*
 * Screen that hosts the ClarityApp composable edge to edge and slides out to the right when it
 * closes.
 */
package io.melbenex.clarity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class CustomListsActivity : ComponentActivity() {
    override fun finish() {
        super.finish()
        // Runs after super.finish() so the right-push animation replaces the default exit
        // transition.
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent { ClarityApp() }
    }
}
