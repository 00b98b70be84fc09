/*
 * Hosts the Compose download screen and keeps the shared view model's download list current.
 * onCreate wires the screen to the view model, then on an IO coroutine removes stale downloads
 * before the first refresh, so that list excludes them. onResume refreshes again whenever the
 * activity returns.
 */
package io.melbenex.clarity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadActivity : ComponentActivity() {

    private lateinit var sharedViewModel: SharedViewModel
    private var isInBackground = false

    @Override
    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-right animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the instance survives configuration changes.
        sharedViewModel = ViewModelProvider(this)[SharedViewModel::class.java]

        setContent {
            AppTheme {
                DownloadScreen(
                    onBack = { onBackPressedDispatcher.onBackPressed() },
                    sharedViewModel = sharedViewModel
                )
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Cleanup runs first so the refresh below never lists removed entries.
            cleanupStaleDownloads(this@DownloadActivity)
            sharedViewModel.refreshDownloads(this@DownloadActivity)
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Refresh on return
        sharedViewModel.refreshDownloads(this)
    }
}
