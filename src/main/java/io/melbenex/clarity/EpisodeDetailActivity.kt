/*
 * Plays one anime episode in a Compose screen and manages what surrounds the player: auto-hiding
 * overlay controls, fullscreen orientation, picture-in-picture (PiP) and saving the playback
 * position. The screen hands its PlayerView back through a callback. initializePlayerView then
 * attaches a ready listener, click handlers and the PiP button. enterPipMode starts PiP. The
 * framework's mode-change callback debounces events and posts them to handleEnterPipMode or
 * handleExitPipMode, which share isInPipMode, wasInPipMode, isPipBeingClosed and currentState to
 * decide between expanding back to fullscreen and closing. A receiver registered in onCreate
 * serves the PiP play/pause action, and progress is written on pause and in cleanup before the
 * player is released.
 */
package io.melbenex.clarity

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.activity.compose.setContent
import androidx.annotation.OptIn
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import com.google.gson.Gson

/**
 * Launched with the extras built by createIntent in the companion; onCreate reads them back by the
 * same keys.
 */
class EpisodeDetailActivity : FragmentActivity() {

    /**
     * Deserialized from the "anime" extra in onCreate; saveProgress and cleanup store nothing
     * while it is null.
     */
    private var anime: Anime? = null
    /**
     * Set only once the Compose screen supplies its view; until then every control, PiP and save
     * path does nothing.
     */
    private var playerView: PlayerView? = null
    /**
     * Drives the tap toggle in handleViewClick; written only by hidePlayerControls and
     * showPlayerControls.
     */
    private var controlsHidden: Boolean = false
    /**
     * Updated only from onPictureInPictureModeChanged, so it lags the framework's own PiP state
     * when a change is debounced away.
     */
    private var isInPipMode: Boolean = false
    /**
     * Main-looper handler, so the hide runnable may touch views directly.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hidePlayerControls() }
    private var isInFullscreen = false
    /**
     * True between the expansion decision in handleExitPipMode and the posted block that completes
     * it; blocks a second expansion and keeps onStop from marking PiP as closing.
     */
    private var isExitingPipMode: Boolean = false
    /**
     * Gates showing and hiding controls until the first STATE_READY; reset only in onDestroy.
     */
    private var isPlayerReady: Boolean = false
    /**
     * Wall-clock time of the last PiP mode change that was accepted, used for the 500 ms debounce.
     */
    private var lastPipStateChangeTime: Long = 0L
    private var isFinishingFromPip: Boolean = false
    private var isPipSupported: Boolean = false
    /**
     * Coarse lifecycle of the PiP flow: FULLSCREEN → PIP on entry, then back to FULLSCREEN on
     * expansion or BACKGROUND once cleanup and finish have run.
     */
    private var currentState: ActivityState = ActivityState.FULLSCREEN
    /**
     * Kept apart from hideHandler so that clearing all of its messages in
     * onPictureInPictureModeChanged leaves the control auto-hide timer alone.
     */
    private val pipStateHandler = Handler(Looper.getMainLooper())
    private val PIP_STATE_CHANGE_DEBOUNCE_MS = 500L
    /**
     * The value isInPipMode held just before the latest accepted mode change.
     */
    private var wasInPipMode: Boolean = false
    private var isUserExitingToPip: Boolean = false
    /**
     * Set in onStop while in PiP and cleared in onStart or enterPipMode; a PiP exit that sees it
     * true is treated as a close rather than an expansion.
     */
    private var isPipBeingClosed: Boolean = false

    /**
     * Season, episode and index are reported by the screen's selection callback, so saved progress
     * follows the episode actually on screen.
     */
    private var currentSeason: String = ""
    private var currentEpisode: String = ""
    private var currentEpisodeIndex: Int = 0
    private var isVostfr: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked once here and later decides whether setupPipButton shows the PiP button.
        isPipSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

        // Register the PiP media control receiver, not exported on Android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver handles PiP play/pause broadcasts. Its intents set this package
            // explicitly, so marking it not exported on API 33+ still lets them arrive.
            registerReceiver(
                        broadcastReceiver,
                        IntentFilter(ACTION_MEDIA_CONTROL),
                        Context.RECEIVER_NOT_EXPORTED
                )
        } else {
            registerReceiver(broadcastReceiver, IntentFilter(ACTION_MEDIA_CONTROL))
        }

        // Callers must supply the "anime" extra; the screen below asserts it non-null.
        anime = Gson().fromJson(intent.getStringExtra("anime"), Anime::class.java)
        currentSeason = intent.getStringExtra("selectedSeason") ?: ""
        currentEpisode = intent.getStringExtra("selectedEpisode") ?: ""
        // Defaults to 1 when the extra is missing.
        currentEpisodeIndex = intent.getIntExtra("EPISODE_INDEX", 1)
        isVostfr = intent.getBooleanExtra("isVostfr", true)

        setContent {
            val context = LocalContext.current
            val isSystemInDarkMode =
                    (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES
            // Until the preference flow emits, the system night-mode flag and the theme name
            // "Default" are used.
            val (isDarkMode, themeName) =
                    getPreferences(context)
                            .collectAsState(initial = Pair(isSystemInDarkMode, "Default"))
                            .value

            AppTheme {
                // The callbacks wire the screen to this activity: closing, entering and leaving
                // fullscreen, handing over the PlayerView, and reporting the newly selected
                // episode.
                EpisodeDetailScreen(
                        anime!!,
                        currentSeason,
                        currentEpisode,
                        isVostfr,
                        currentEpisodeIndex,
                        intent.getStringExtra("SOURCE") ?: "AnimeSama",
                        { finish() },
                        { enterFullscreen() },
                        { exitFullscreen() },
                        { newPlayerView: PlayerView -> initializePlayerView(newPlayerView) },
                        { season: String, episode: String, episodeIndex: Int ->
                            currentSeason = season
                            // Only the fields change here; the next saveProgress or cleanup call
                            // writes progress under the new episode.
                            currentEpisode = episode
                            currentEpisodeIndex = episodeIndex
                        }
                )
            }
        }
    }

    /**
     * Converts "h:mm:ss" or "mm:ss" to seconds, e.g. "1:02:03" gives 3600 + 120 + 3 = 3723 and
     * "05:30" gives 330. Any other number of parts gives 0, and a non-numeric part makes toLong
     * throw NumberFormatException.
     */
    fun timeToSeconds(timeString: String): Long {
        val timeComponents = timeString.split(":")
        return when (timeComponents.size) {
            3 -> {
                val (hours, minutes, seconds) = timeComponents.map { it.toLong() }
                hours * 3600 + minutes * 60 + seconds
            }
            2 -> {
                val (minutes, seconds) = timeComponents.map { it.toLong() }
                minutes * 60 + seconds
            }
            else -> 0L
        }
    }

    @Deprecated("onBackPressed is deprecated")
    override fun onBackPressed() {
        @Suppress("DEPRECATION") super.onBackPressed()
    }

    @OptIn(UnstableApi::class)
    private fun initializePlayerView(pv: PlayerView) {
        pv.useController = true

        // The listener is attached only if a player is already set on the view at this moment.
        pv.player?.addListener(
                object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // Only the first STATE_READY shows the controls and starts the auto-hide
                        // timer; later READY states, for example after buffering, do not bring
                        // them back.
                        if (playbackState == Player.STATE_READY && !isPlayerReady) {
                            isPlayerReady = true
                            showPlayerControls()
                            startControlsTimer()
                        }
                    }
                }
        )

        pv.findViewById<View>(R.id.player_view)?.setOnClickListener { handleViewClick() }

        // Calls the superclass back handling directly from the overlay's back button.
        pv.findViewById<ImageButton>(R.id.custom_back)?.setOnClickListener { super.onBackPressed() }
        // Add PiP button listener
        setupPipButton(pv)
        playerView = pv
    }

    @OptIn(UnstableApi::class)
    override fun onUserLeaveHint() {
        // Only forward the hint when not already in PiP mode
        if (!isInPipMode) {
            super.onUserLeaveHint()
        }
    }

    /**
     * Hides the player controls
     */
    private fun hidePlayerControls() {
        if (!isPlayerReady) {
            return
        }

        playerView?.let { pv ->
            pv.useController = !isInPipMode

            pv.findViewById<View>(R.id.top_bar)?.visibility = View.GONE
            pv.findViewById<View>(R.id.center_controls)?.visibility = View.GONE
            pv.findViewById<View>(R.id.progress_bar_container)?.visibility = View.GONE
            pv.findViewById<View>(R.id.custom_controller_root)?.visibility = View.GONE
        }
        controlsHidden = true
    }

    /**
     * Shows the player controls
     */
    private fun showPlayerControls() {
        // Refuses in PiP, so expansion back to fullscreen must clear isInPipMode before calling
        // this.
        if (!isPlayerReady || isInPipMode) {
            return
        }

        playerView?.let { pv ->
            pv.useController = true
            pv.findViewById<View>(R.id.top_bar)?.visibility = View.VISIBLE
            pv.findViewById<View>(R.id.center_controls)?.visibility = View.VISIBLE
            pv.findViewById<View>(R.id.progress_bar_container)?.visibility = View.VISIBLE
            pv.findViewById<View>(R.id.custom_controller_root)?.visibility = View.VISIBLE
        }
        controlsHidden = false
    }

    /**
     * Starts the timer to auto-hide controls after a delay
     */
    private fun startControlsTimer() {
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, 3000)
    }

    /**
     * Stores the current playback position of the episode
     */
    @OptIn(UnstableApi::class)
    private fun saveProgress() {
        anime?.let { currentAnime ->
            playerView?.player?.let { player ->
                storeLastVisitedSeasonAndEpisode(
                        this,
                        currentAnime.name,
                        currentSeason,
                        currentEpisode,
                        currentEpisodeIndex,
                        player.currentPosition,
                        isVostfr
                )
            }
        }
    }

    /**
     * Manages configuration changes, particularly orientation
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape gets fullscreen window flags; portrait and undefined orientations both
        // fall to the else branch.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Enter fullscreen mode in landscape
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            else -> {
                // Exit fullscreen mode in any other orientation
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }

    /**
     * Sets up the PiP button in the player controller
     */
    @OptIn(UnstableApi::class)
    private fun setupPipButton(playerView: PlayerView) {
        // When the device lacks the PiP feature the button is hidden and gets no listener.
        playerView.findViewById<ImageButton>(R.id.custom_pip)?.apply {
            if (isPipSupported) {
                isVisible = true
                setOnClickListener { enterPipMode() }
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Enters PiP mode and sets up media controls
     */
    @OptIn(UnstableApi::class)
    private fun enterPipMode() {
        // Later reset only by state checks; it feeds the PiP transition log.
        isUserExitingToPip = true // Set flag before entering PiP
        isPipBeingClosed = false // Reset the closing state since we're explicitly entering PiP mode
        // Follow the user's preferred orientation in PiP
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        
        val pipParams = getPipParams()
        hideHandler.removeCallbacks(hideRunnable)
        hidePlayerControls()

        // Retain the play state
        val wasPlaying = playerView?.player?.isPlaying == true

        // The RemoteAction icon in pipParams was chosen from isPlaying before this call.
        enterPictureInPictureMode(pipParams)

        // Restore play state
        if (wasPlaying) {
            playerView?.player?.play()
        }

        // Send the app to the home screen after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            val startMain =
                    Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_HOME)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
            // FLAG_ACTIVITY_NEW_TASK is required to start the launcher from here.
            startActivity(startMain)
        }, 100)
    }

    /**
     * Enters fullscreen landscape mode and hides the system UI
     */
    private fun enterFullscreen() {
        isInFullscreen = true
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        if (!isInPipMode) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    /**
     * Exits fullscreen mode and restores the UI
     */
    @OptIn(UnstableApi::class)
    private fun exitFullscreen() {
        isInFullscreen = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (!isInPipMode) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Builds the PiP parameters with a play/pause action
     */
    @OptIn(UnstableApi::class)
    private fun getPipParams(): PictureInPictureParams {
        // Create action for play/pause
        val controls = mutableListOf<RemoteAction>()

        playerView?.player?.let { player ->
            val playPauseIcon =
                    if (player.isPlaying) {
                        Icon.createWithResource(this, R.drawable.pause)
                    } else {
                        Icon.createWithResource(this, R.drawable.play_circle)
                    }

            val playPauseIntent =
                    Intent(ACTION_MEDIA_CONTROL).apply {
                        // Make sure the package name is set for the intent
                        setPackage(packageName)
                        putExtra(CONTROL_TYPE, CONTROL_TYPE_PLAY_PAUSE)
                    }

            // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild reuses the same
            // PendingIntent and refreshes its extras. API 31+ requires an explicit mutability
            // flag.
            val playPausePendingIntent =
                    PendingIntent.getBroadcast(
                            this,
                            0,
                            playPauseIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                    )

            val remoteAction =
                    RemoteAction(
                            playPauseIcon,
                            if (player.isPlaying) "Pause" else "Play",
                            if (player.isPlaying) "Pause" else "Play",
                            playPausePendingIntent
                    )

            controls.add(remoteAction)
        }

        return PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
                .setActions(controls)
                .build()
    }

    /**
     * The action and extra values are shared by getPipParams, which builds the broadcast, and the
     * receiver, which matches it.
     */
    companion object {
        private const val ACTION_MEDIA_CONTROL = "io.melbenex.clarity.pip.MEDIA_CONTROL"
        private const val CONTROL_TYPE = "control_type"
        private const val CONTROL_TYPE_PLAY_PAUSE = "play_pause"

        /**
         * The extra keys here must match those read in onCreate; the anime is sent as Gson JSON.
         */
        fun createIntent(
                context: Context,
                anime: Anime,
                selectedSeason: String,
                selectedEpisode: String,
                isVostfr: Boolean,
                episodeIndex: Int,
                source: String
        ): Intent {
            return Intent(context, EpisodeDetailActivity::class.java).apply {
                putExtra("anime", Gson().toJson(anime))
                putExtra("selectedSeason", selectedSeason)
                putExtra("selectedEpisode", selectedEpisode)
                putExtra("isVostfr", isVostfr)
                putExtra("EPISODE_INDEX", episodeIndex)
                putExtra("SOURCE", source)
            }
        }
    }

    /**
     * Runs from the handler after a debounced mode change. The currentState check makes repeat
     * entries harmless. Controls are hidden and the PiP actions refreshed before the state becomes
     * PIP.
     */
    private fun handleEnterPipMode() {
        // Prevent multiple transitions
        if (currentState == ActivityState.PIP) {
            Log.d("PIPModeChanged", "Already in PIP mode, ignoring")
            return
        }

        // Set immediate state change
        hideHandler.removeCallbacks(hideRunnable)
        playerView?.useController = false
        hidePlayerControls()

        // Update PiP actions
        updatePipActions()

        currentState = ActivityState.PIP
        isPipBeingClosed = false // Reset closing state when entering PiP
        Log.d("PIPModeChanged", "Entered PIP mode")
    }

    /**
     * Chooses between close and expansion. Finishing, a close flagged in onStop, or no PiP before
     * this change all lead to cleanup and finish, once per BACKGROUND state. Expansion needs
     * currentState PIP and no expansion already running. Anything else also closes.
     */
    private fun handleExitPipMode() {
        // If we're finishing, being closed or weren't in PiP mode, skip the PiP mode logic
        if (isFinishing || isPipBeingClosed || !wasInPipMode) {
            Log.d("PIPModeChanged", "PIP is being closed, performing cleanup")
            if (currentState != ActivityState.BACKGROUND) {
                currentState = ActivityState.BACKGROUND
                cleanup()
                finish()
            }
            return
        }

        // Only expand to fullscreen if we were previously in PiP mode and not already expanding
        if (currentState == ActivityState.PIP && !isExitingPipMode && wasInPipMode) {
            Log.d("PIPModeChanged", "Expanding to fullscreen")
            isExitingPipMode = true

            // Posted, so it runs after the current handler pass; isInPipMode is already false, so
            // showPlayerControls is allowed to act.
            pipStateHandler.post {
                currentState = ActivityState.FULLSCREEN
                playerView?.useController = true
                showPlayerControls()
                startControlsTimer()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                isExitingPipMode = false
            }
        } else {
            // Handle cleanup for closing PiP
            Log.d("PIPModeChanged", "Handling as PIP close")
            currentState = ActivityState.BACKGROUND
            cleanup()
            finish()
        }
    }

    /**
     * Ignored in PiP or before the first ready state. Cancelling the timer first means a tap that
     * hides controls leaves no pending hide behind.
     */
    private fun handleViewClick() {
        if (isInPipMode || !isPlayerReady) return

        hideHandler.removeCallbacks(hideRunnable)

        if (controlsHidden) {
            // If controls are hidden, show them and start the hide timer
            showPlayerControls()
            startControlsTimer()
        } else {
            // If controls are showing, hide them
            hidePlayerControls()
        }
    }

    @OptIn(UnstableApi::class)
    override fun onPause() {
        super.onPause()
        hideHandler.removeCallbacks(hideRunnable)
        // Checking the framework's isInPictureInPictureMode as well covers a PiP entry whose
        // mode-change event was debounced before isInPipMode was updated. Playback keeps running
        // in PiP and is saved only when actually leaving.
        if (!isInPipMode && !isInPictureInPictureMode) {
            playerView?.player?.pause()
            playerView
                    ?.findViewById<ImageButton>(R.id.custom_play_pause)
                    ?.setImageResource(R.drawable.play_pause)
            saveProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the 3 second countdown when returning outside PiP with a ready player.
        if (!isInPipMode && isPlayerReady) {
            showPlayerControls()
            startControlsTimer()
        }
    }

    override fun onStart() {
        super.onStart()
        // Starting again means the PiP window was not dismissed.
        isPipBeingClosed = false
    }

    @OptIn(UnstableApi::class)
    override fun onStop() {
        super.onStop()
        // A stop while in PiP that is not part of an expansion marks the window as closing, so the
        // following exit is handled as a close.
        if (isInPipMode && !isExitingPipMode) {
            isPipBeingClosed = true
            Log.d("PIPModeChanged", "Setting isPipBeingClosed in onStop")
        }
        if (!isInPipMode) {
            playerView?.player?.pause()
        }
    }

    /**
     * Cancels both handlers so no posted transition or hide runs after destruction. Unregistering
     * throws if the receiver is not registered, hence the empty catch.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("PIPModeChanged", "onDestroy called")
        hideHandler.removeCallbacks(hideRunnable)
        pipStateHandler.removeCallbacksAndMessages(null)
        isPlayerReady = false
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (_: Exception) {}
    }

    @OptIn(UnstableApi::class)
    override fun onPictureInPictureModeChanged(
            isInPictureInPictureMode: Boolean,
            newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Debounce state changes
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPipStateChangeTime < PIP_STATE_CHANGE_DEBOUNCE_MS) {
            Log.d("PIPModeChanged", "Debouncing PIP state change")
            return
        }
        lastPipStateChangeTime = currentTime

        // Store previous state
        wasInPipMode = isInPipMode
        isInPipMode = isInPictureInPictureMode

        Log.d(
                "PIPModeChanged",
                """
            isInPictureInPictureMode: $isInPictureInPictureMode
            isFinishing: $isFinishing
            currentState: $currentState
            isUserExitingToPip: $isUserExitingToPip
            isPipBeingClosed: $isPipBeingClosed
            wasInPipMode: $wasInPipMode
        """.trimIndent()
        )

        // Drops any transition still queued, including a pending expansion, so only the latest
        // change is handled.
        pipStateHandler.removeCallbacksAndMessages(null)
        pipStateHandler.post {
            if (isInPictureInPictureMode) {
                handleEnterPipMode()
            } else {
                handleExitPipMode()
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun cleanup() {
        if (!isFinishingFromPip && anime != null) {
            playerView?.player?.let { player ->
                // Save playback state
                storeLastVisitedSeasonAndEpisode(
                        this,
                        anime!!.name,
                        currentSeason,
                        currentEpisode,
                        currentEpisodeIndex,
                        player.currentPosition,
                        isVostfr
                )
            }
        }

        playerView?.player?.let {
            it.stop()
            it.release()
        }
    }

    /**
     * Broadcast receiver to handle media control actions from the PiP window
     */
    private val broadcastReceiver =
            object : BroadcastReceiver() {
                @OptIn(UnstableApi::class)
                override fun onReceive(context: Context?, intent: Intent?) {
                    Log.d("PiPControl", "Received broadcast: ${intent?.action}")
                    if (intent?.action == ACTION_MEDIA_CONTROL) {
                        when (intent.getStringExtra(CONTROL_TYPE)) {
                            CONTROL_TYPE_PLAY_PAUSE -> {
                                playerView?.player?.let { player ->
                                    if (player.isPlaying) {
                                        player.pause()
                                    } else {
                                        player.play()
                                    }
                                    // Update the PiP actions after playing/pausing
                                    updatePipActions()
                                }
                            }
                        }
                    }
                }
            }

    /** Updates the PiP actions with current playback state */
    @OptIn(UnstableApi::class)
    private fun updatePipActions() {
        // Only applies in PiP. Any exception from updating the params is swallowed, leaving the
        // old action in place.
        if (isInPipMode) {
            try {
                setPictureInPictureParams(getPipParams())
            } catch (_: Exception) {}
        }
    }
}
