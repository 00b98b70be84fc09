/*
 * Plays one video URL through a player engine that reads a local file, rendering into a
 * SurfaceView or TextureView. prepare starts a download and looks up the local file on a
 * background thread, and prepareImpl then builds the player, binds the view and registers
 * ExoPlayerListener. That listener drives the shared PlayStateMachine, arms watchdogs that rebuild
 * the player at most twice before the first frame, and reports errors. Public methods set flags
 * and post the matching *Impl method to the main thread, which is where the player is touched. A
 * start issued before the player is ready is remembered in resume and carried out when playback
 * reaches the ready state.
 */
package com.vallania.sdk.video.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.video.player.IVideoPlayer;
import com.vallania.sdk.base.common.video.player.PlayState;
import com.vallania.sdk.video.exo.a0;
import com.vallania.sdk.video.exo.a2;
import com.vallania.sdk.video.exo.b0;
import com.vallania.sdk.video.exo.b2;
import com.vallania.sdk.video.exo.c2;
import com.vallania.sdk.video.exo.e0;
import com.vallania.sdk.video.exo.h1;
import com.vallania.sdk.video.exo.h2;
import com.vallania.sdk.video.exo.j1;
import com.vallania.sdk.video.exo.m2;
import com.vallania.sdk.video.exo.q;
import com.vallania.sdk.video.exo.q0;
import com.vallania.sdk.video.exo.q1;
import com.vallania.sdk.video.exo.s;
import com.vallania.sdk.video.exo.source.f0;
import com.vallania.sdk.video.exo.source.m0;
import com.vallania.sdk.video.exo.source.x;
import com.vallania.sdk.video.exo.t;
import com.vallania.sdk.video.exo.t0;
import com.vallania.sdk.video.exo.t2;
import com.vallania.sdk.video.exo.u1;
import com.vallania.sdk.video.exo.util.j0;
import com.vallania.sdk.video.exo.v1;
import com.vallania.sdk.video.exo.v2;
import com.vallania.sdk.video.exo.w;
import com.vallania.sdk.video.exo.w1;
import com.vallania.sdk.video.exo.y1;
import com.vallania.sdk.video.exo.z1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ErrorReporter;
import unnamed.StateCheck;
import unnamed.UrlPathJoiner;

/**
 * Main-thread player wrapper that keeps its own flags (isCreatePlayer, isRenderFirst,
 * resetRetryCount, resume) in step with the PlayState held by stateMachine.
 */
public class VideoPlayerImpl implements IVideoPlayer {
    private static final String TAG = "VideoPlayerManager";

    /**
     * Caps the rebuilds done by resetPlayer and the arming of both watchdogs. resetRetryCount is
     * only ever incremented in this class, so an instance rebuilds at most twice in its lifetime.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Wait after the ready state before renderResetPlayer fires if no frame has been drawn by
     * then.
     */
    private static final long RENDER_RESET_DELAY = 1000L;
    /**
     * Wait after the first buffering event before bufferResetPlayer fires, unless the ready state
     * cancels it first.
     */
    private static final long BUFFER_RESET_DELAY = 6000L;

    /**
     * Allows a single stuck-buffering rebuild for webm/mkv sources. It is cleared on the ready
     * state and when startImpl rebuilds the player from scratch.
     */
    private boolean hasRetriedStuckBuffering;

    /** 默认没有挂起的 seek 位置。 */
    private static final long NO_PENDING_SEEK = -1L;
    /**
     * startImpl schedules this message after MSG_UPDATE_PROGRESS_INTERVAL. pauseImpl, releaseImpl
     * and updatePlayingProgress (at the end of the video) remove pending copies.
     */
    protected static final int MSG_UPDATE_PROGRESS = 1;
    protected static final int MSG_UPDATE_PROGRESS_INTERVAL = 100; // 100ms更新一次

    public static final int DEFAULT_STATE = 0;

    /**
     * Null until createPlayerImpl succeeds. Almost every method checks it before use.
     */
    m2 player;
    private IVideoPlayer.OnErrorListener mOnErrorListener;
    private IVideoPlayer.OnProgressListener mOnProgressListener;
    private IVideoPlayer.OnBufferingListener mOnBufferingListener;
    private IVideoPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IVideoPlayer.OnFirstFrameListener mOnFirstFrameListener;
    private IVideoPlayer.OnPlayerStateChangeListener mOnStateChangeListener;
    /**
     * Position to seek to once the player next reaches the ready state. Example: startImpl sets it
     * to a lastPosition of 5000. On the ready state the player seeks to 5000 and the field goes
     * back to -1. A lastPosition of 0 stores -1, so no seek happens.
     */
    private long pendingSeekPosition = NO_PENDING_SEEK;
    /**
     * Holds the PlayState that guards prepare (IDLE only), start (not IDLE or RELEASE), error
     * reporting (not COMPLETED) and the listener callbacks.
     */
    final PlayStateMachine stateMachine = new PlayStateMachine(this);

    /**
     * Download callback holder created in continueDownloadVideo. releaseImplOnUI unregisters it
     * for mVideoUrl.
     */
    private AdCallbackHolder mSafeFileDownloadListener;
    /**
     * Makes createPlayerImpl run once. resetPlayer and the webm/mkv restart in startImpl clear it
     * so the next prepare builds a new player.
     */
    private boolean isCreatePlayer = false;
    /**
     * Becomes true on the first rendered frame. After that, resetPlayer does nothing and errors
     * keep their own framework code instead of being reported as 10.
     */
    private boolean isRenderFirst = false;
    private int resetRetryCount = 0;
    /**
     * Set after a MediaCodec.CodecException. The next createPlayerImpl then sets
     * renderersFactory.c to 2.
     */
    private boolean isSoftDecode = false;
    private com.vallania.sdk.video.exo.upstream.i dataSourceFactory;
    final Context context;
    View view;
    String mVideoUrl;
    /**
     * Kept even while no player exists, so that createPlayerImpl can apply it to a newly built
     * player.
     */
    private float mVolume = 0;
    /**
     * Last position handed to the progress listener. It filters out repeated callbacks and is the
     * restore point when startImpl re-prepares.
     */
    private long lastPosition;
    /**
     * True after start and false after pause. The ready-state branch calls start again while it is
     * true.
     */
    boolean resume;

    /**
     * Static, so lookups for every player instance run one at a time on the same thread.
     */
    private static final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor();
    protected final Handler videoProgressHandler = new ProgressHandler(this, Looper.getMainLooper());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExoPlayerListener playerListener;

    final Runnable bufferResetPlayer = new BufferResetRunnable(this);

    final Runnable renderResetPlayer = new RenderResetRunnable(this);

    /**
     * Only resets the state machine. Nothing is downloaded or built until prepare is called.
     */
    public VideoPlayerImpl(Context context) {
        this.context = context;
        stateMachine.reset();
    }

    /**
     * Unlike the one-argument overload, this always posts, even on the main thread, so the
     * runnable can be cancelled later by removeCallbacks.
     */
    private void runOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Shorthand for catchHandle that always passes the error on to the listener.
     */
    private void catchHandle(int errorCode, String message, Throwable e) {
        catchHandle(errorCode, message, e, true);
    }

    /**
     * Registered on each new player in createPlayerImpl. Only the state, is-playing, first-frame,
     * video-size and error callbacks do anything, and each wraps its work in a catch so exceptions
     * never reach the player.
     */
    public class ExoPlayerListener implements a2 {

        /**
         * Belongs to one listener instance. Each rebuilt player gets a new listener, so the buffer
         * watchdog can be armed once more after a rebuild.
         */
        private boolean isFirstBuffer = true;

        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            try {
                handlePlayStateChanged(playbackState);
            } catch (Throwable t) {
            }
        }

        @Override
        public final void onPlaybackSuppressionReasonChanged(int i) {
        }

        @Override
        public final void onIsPlayingChanged(boolean z) {
            try {
                // Playing moves the state machine to started. A stop is reported as paused only
                // when player.l() returns false.
                if (z) {
                    stateMachine.onStarted();
                } else {
                    if (player != null && !player.l()) {
                        stateMachine.onPaused();
                    }
                }
            } catch (Throwable t) {
            }
        }

        @Override
        public final void onMediaItemTransition(h1 mediaItem, int i) {

        }

        @Override
        public final void onTracksChanged(v2 trackGroups) {

        }

        @Override
        public final void onAvailableCommandsChanged(y1 commands) {

        }

        @Deprecated
        public final void onCues(List cues) {

        }

        public final void onCues(com.vallania.sdk.video.exo.text.b cueGroup) {
        }

        public final void onMetadata(com.vallania.sdk.video.exo.metadata.c metadata) {
        }

        public final void onDeviceVolumeChanged(int volume, boolean muted) {

        }

        @Override
        public final void onEvents(c2 player, z1 events) {

        }

        @Override
        @Deprecated
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public final void onPlayerErrorChanged(u1 error) {

        }

        @Override
        public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

        }

        @Override
        public final void onRenderedFirstFrame() {
            try {
                // 渲染成功，取消 render 看门狗
                mainHandler.removeCallbacks(renderResetPlayer);

                // isRenderFirst is set even when no listener is registered, because later error
                // reporting and resetPlayer both depend on it.
                if (!isRenderFirst && mOnFirstFrameListener != null) { // 首次渲染才回调首帧渲染接口
                    mOnFirstFrameListener.onFirstFrame(VideoPlayerImpl.this);
                }
                isRenderFirst = true;
            } catch (Throwable t) {
            }
        }

        public final void onRepeatModeChanged(int repeatMode) {

        }

        public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        @Deprecated
        public final void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public final void onIsLoadingChanged(boolean isLoading) {

        }

        public final void onTrackSelectionParametersChanged(com.vallania.sdk.video.exo.trackselection.g parameters) {

        }

        @Override
        public final void onMediaMetadataChanged(j1 mediaMetadata) {

        }

        public final void onPlaylistMetadataChanged(j1 mediaMetadata) {

        }

        public final void onAudioSessionIdChanged(int audioSessionId) {

        }

        public final void onAudioAttributesChanged(com.vallania.sdk.video.exo.audio.h audioAttributes) {

        }

        @Override
        public final void onVolumeChanged(float volume) {

        }

        @Override
        public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

        }


        public final void onDeviceInfoChanged(s deviceInfo) {

        }

        @Override
        public final void onVideoSizeChanged(com.vallania.sdk.video.exo.video.y videoSize) {
            try {
                if (mOnVideoSizeChangedListener != null) {
                    // Passes fields a and b of the size object on to the listener.
                    mOnVideoSizeChangedListener.onVideoSizeChanged(VideoPlayerImpl.this, videoSize.a, videoSize.b);
                }
            } catch (Throwable t) {
            }
        }

        @Override
        public final void onSurfaceSizeChanged(int width, int height) {

        }

        @Override
        public final void onTimelineChanged(t2 timeline, int reason) {

        }

        public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {

        }

        public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

        }

        public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

        }

        @Override
        public final void onPlayerError(u1 error) {
            try {
                // Errors that arrive after completion or release are dropped, so the state is not
                // moved to FAILED.
                if (stateMachine.getState() != PlayState.COMPLETED && stateMachine.getState() != PlayState.RELEASE) {
                    handlePlayerError((t) error);
                }
            } catch (Throwable t) {
            }
        }

        @Override
        public final void onPositionDiscontinuity(b2 oldPosition, b2 newPosition, int reason) {

        }

        @Override
        public final void onPositionDiscontinuity(int reason) {

        }

        @Override
        public final void onPlaybackParametersChanged(w1 playbackParameters) {

        }

        private void handlePlayStateChanged(int state) {
            // Ignores late engine callbacks once the machine is RELEASE or COMPLETED, so they
            // cannot bring a finished player back into buffering or ready.
            if (stateMachine.getState() == PlayState.RELEASE || stateMachine.getState() == PlayState.COMPLETED) {
                return;
            }

            switch (state) {
                case 2: // BUFFERING
                    stateMachine.onBuffering();
                    // Armed only on this listener's first buffering event and only while rebuilds
                    // remain. Example: resetRetryCount is 0, so bufferResetPlayer runs 6000 ms
                    // later unless the ready state removes it.
                    if (isFirstBuffer && resetRetryCount < MAX_RETRY_COUNT) {
                        isFirstBuffer = false;
                        runOnUiThread(bufferResetPlayer, BUFFER_RESET_DELAY);
                    }
                    break;
                case 3: // READY
                    // 播放已就绪，取消 buffer 看门狗
                    mainHandler.removeCallbacks(bufferResetPlayer);
                    hasRetriedStuckBuffering = false;

                    // READY 但尚未回调 onRenderedFirstFrame 视为卡住，安排 render 看门狗
                    if (!isRenderFirst && resetRetryCount < MAX_RETRY_COUNT) {
                        runOnUiThread(renderResetPlayer, RENDER_RESET_DELAY);
                    }

                    // prepare 完成后执行挂起的 seek
                    if (pendingSeekPosition > 0 && player != null) {
                        long target = pendingSeekPosition;
                        pendingSeekPosition = NO_PENDING_SEEK;
                        player.a(player.h(), target);
                    } else {
                        pendingSeekPosition = NO_PENDING_SEEK;
                    }

                    // Carries out a start that was called before the player was ready.
                    if (resume) {
                        start();
                    }
                    break;
                case 4: // ENDED
                    if (stateMachine.getState() != PlayState.COMPLETED) {
                        stateMachine.onCompleted();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the download alongside the local-file lookup. An empty URL does nothing and failures
     * are swallowed. A new holder is created for each call.
     */
    private void continueDownloadVideo(String videoUrl) {
        try {
            if (!TextUtils.isEmpty(videoUrl)) {
                mSafeFileDownloadListener = new AdCallbackHolder(this,mOnBufferingListener);
                FileDownloadManager.downloadFileAsyncWithWeak(videoUrl,mSafeFileDownloadListener);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Does nothing once COMPLETED. With callbackError false the failure is swallowed, which is how
     * release, seek and volume errors are handled. Otherwise the text becomes message, a colon and
     * the cause's message (for example "Error seekTo:boom"), and it is reported with framework
     * code 11.
     */
    private void catchHandle(int errorCode, String message, Throwable e, boolean callbackError) {
        try {
            if (stateMachine.getState() == PlayState.COMPLETED) {
                return;
            }
            if (callbackError) {
                StringBuilder errMsg = new StringBuilder(message);
                if (e != null) {
                    errMsg.append(":").append(e.getMessage());
                }
                callbackPlayerError(11, errorCode, errMsg.toString());
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Moves the state to FAILED before notifying. Example: a type-1 codec error before the first
     * frame reaches onError as (this, 10, code, msg). After the first frame the original framework
     * code is kept.
     */
    private void callbackPlayerError(int framwork, int errorCode, String errorMessage) {
        try {
            if (stateMachine.getState() == PlayState.COMPLETED) {
                return;
            }

            if (!isRenderFirst) {
                // 首帧未渲染前的错误统一按 10 上报
                framwork = 10;
            }

            stateMachine.onFailed();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, framwork, errorCode, errorMessage);
            }

        } catch (Throwable t) {
        }
    }


    /**
     * A non-empty URL is resolved on the background thread. An empty URL, or an exception while
     * dispatching, delivers a null file through the callback's player on the main thread. The
     * callback is treated as a PrepareFileCallback.
     */
    private void obtainVideoFile(String videoUrl, VideoFileCallback callBack) {
        try {
            if (!TextUtils.isEmpty(videoUrl)) {
                runOnBackgroundThread(new ObtainVideoFileRunnable(this, videoUrl, callBack));
            } else {
                if (callBack != null) {
                    ((PrepareFileCallback) callBack).videoPlayer.runOnUiThread(new VideoFileResultRunnable(((PrepareFileCallback) callBack), null));
                }
            }
        } catch (Throwable t) {
            if (callBack != null) {
                ((PrepareFileCallback) callBack).videoPlayer.runOnUiThread(new VideoFileResultRunnable(((PrepareFileCallback) callBack), null));
            }
        }

    }

    /**
     * With a null file this only reports and returns, leaving player null. The next call on player
     * in prepareImpl then throws, and that is reported as error 1001.
     */
    private void createPlayerImpl(File videoFile) {
        if (isCreatePlayer) {
            return;
        }

        if (videoFile == null) {
            ErrorReporter.report("video file is invalid");
            return;
        }

        Context context = this.context;

        // Soft decoding is requested only after an earlier codec error set isSoftDecode.
        q renderersFactory = new q(context);
        renderersFactory.d = true;
        if (isSoftDecode) {
            renderersFactory.c = 2;
        }

        // 装配 Player
        w builder = new w(context,renderersFactory);
        builder.b(new com.vallania.sdk.video.exo.o(new com.vallania.sdk.video.exo.upstream.m()));

        // builder.r marks a builder that has already been used. A second build calls
        // StateCheck.fail and leaves the player unbuilt.
        if (builder.r) {
            StateCheck.fail();
            return;
        }
        builder.r = true;
        player = new m2(builder);
        playerListener = new ExoPlayerListener();
        // The same player.c.b() call comes before every access to player.b in this class.
        player.c.b();
        player.b.a(playerListener);

        try {
            String packageName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        dataSourceFactory = new com.vallania.sdk.video.exo.upstream.p(context);

        x extractorsFactory = this.getFactory();
        Uri uri = Uri.fromFile(videoFile);

        // The media item points at the local file's URI, not at the remote URL.
        t0 mediaItemBuilder = new t0();
        mediaItemBuilder.b = uri;
        h1 mediaItem = mediaItemBuilder.a();
        com.vallania.sdk.video.exo.upstream.i defaultDataSourceFactory = dataSourceFactory;
        com.vallania.sdk.video.exo.upstream.q loadErrorPolicy = new com.vallania.sdk.video.exo.upstream.q(0);
        mediaItem.b.getClass();
        // The source reads through the context-based data source factory and the mp4/mkv/ogg
        // extractor set from getFactory.
        f0 mediaSource = new f0(mediaItem,defaultDataSourceFactory, extractorsFactory,loadErrorPolicy);

        // 设置媒体源：清空原有媒体源后放入单个本地文件源
        player.c.b();
        b0 exoPlayerImpl = player.b;
        exoPlayerImpl.o();
        List singletonList = Collections.singletonList(mediaSource);
        exoPlayerImpl.o();
        exoPlayerImpl.o();
        v1 playbackInfo = exoPlayerImpl.Y;
        if (!playbackInfo.a.c()) {
            int currentWindowIndex = playbackInfo.a.a(playbackInfo.b.a, exoPlayerImpl.n).c;
        }
        exoPlayerImpl.o();
        exoPlayerImpl.b(exoPlayerImpl.Y);
        exoPlayerImpl.B++;
        if (!exoPlayerImpl.o.isEmpty()) {
            int removedCount = exoPlayerImpl.o.size();
            // Removes from the end so that the indices still to be removed do not move.
            for (int index = removedCount - 1; index >= 0; index--) {
                exoPlayerImpl.o.remove(index);
            }
            m0 shuffleOrder = exoPlayerImpl.G;
            // Drops shuffle entries that point to removed items and shifts the rest down. Example:
            // removedCount 2 and b = [3,0,2,1] gives [1,0], because 3 becomes 1, 0 is skipped, 2
            // becomes 0 and 1 is skipped. Negative entries are kept as they are.
            int[] shuffled = new int[shuffleOrder.b.length - removedCount];
            int skipped = 0;
            for (int index = 0; index < shuffleOrder.b.length; index++) {
                int value = shuffleOrder.b[index];
                if (value >= 0 && value < removedCount) {
                    skipped++;
                } else {
                    shuffled[index - skipped] = value >= 0 ? value - removedCount : value;
                }
            }
            // The new order's Random is seeded from the old order's generator.
            long nextLong = shuffleOrder.a.nextLong();
            Random random = new Random(nextLong);
            exoPlayerImpl.G = new m0(shuffled, random);
        }
        List<q1> holders = new ArrayList<>();
        for (int index = 0; index < singletonList.size(); index++) {
            com.vallania.sdk.video.exo.source.a baseSource = (com.vallania.sdk.video.exo.source.a) singletonList.get(index);
            boolean lazyPreparation = exoPlayerImpl.p;
            q1 holder = new q1(baseSource, lazyPreparation);
            holders.add(holder);
            // Each source holder is added at its list index together with holder.b and the
            // source's n field.
            exoPlayerImpl.o.add(index, new a0(holder.b, holder.a.n));
        }
        // Extends the shuffle order by the number of holders just added.
        exoPlayerImpl.G = exoPlayerImpl.G.a(holders.size());
        h2 timeline = new h2(exoPlayerImpl.o, exoPlayerImpl.G);
        // Throws q0(0) when the timeline is not empty (c() is false) and timeline.h is at most -1.
        if (!timeline.c() && -1 >= timeline.h) {
            throw new q0(0);
        }
        int firstWindowIndex = timeline.a(false);
        v1 maskedInfo = exoPlayerImpl.a(exoPlayerImpl.Y, timeline, exoPlayerImpl.a(timeline, firstWindowIndex, -9223372036854775807L));
        // Starts at 2. With a valid first window and a current state other than 1, it becomes 4
        // when the timeline is empty or the index is not below timeline.h. If either condition
        // fails, the masked info's own state is kept.
        int playbackState = 2;
        int currentState = maskedInfo.e;
        if (firstWindowIndex != -1 && currentState != 1) {
            if (timeline.c() || firstWindowIndex >= timeline.h) {
                playbackState = 4;
            }
        } else {
            playbackState = currentState;
        }
        v1 newInfo = maskedInfo.a(playbackState);
        com.vallania.sdk.video.exo.j0 eventHandler = exoPlayerImpl.k;
        long startPosition = j0.a(-9223372036854775807L);
        m0 shuffleOrder = exoPlayerImpl.G;
        // Sends message 17 with the holders, shuffle order, first window and start position
        // through the player's internal handler.
        eventHandler.i.a(17, new e0(holders, shuffleOrder, firstWindowIndex, startPosition)).b();
        exoPlayerImpl.a(newInfo, 0, 1, !exoPlayerImpl.Y.b.a.equals(newInfo.b.a) && !exoPlayerImpl.Y.a.c(), 4, exoPlayerImpl.b(newInfo), -1);
        // Applies the volume that was remembered before the player existed.
        setVolume(mVolume);
        // Set only at the end, so a build that throws part-way can be tried again on the next
        // call.
        isCreatePlayer = true;
    }

    /**
     * Each call to the returned factory ignores its argument and wraps the same three extractor
     * instances: mp4, mkv and ogg.
     */
    private x getFactory() {
        com.vallania.sdk.video.exo.extractor.d[] e = new com.vallania.sdk.video.exo.extractor.d[]{
                new com.vallania.sdk.video.exo.extractor.mp4.q(),
                new com.vallania.sdk.video.exo.extractor.mkv.e(),
                new com.vallania.sdk.video.exo.extractor.ogg.e(0)
        };
        return analyticsCollector -> new com.vallania.sdk.video.exo.source.b(() -> e);
    }

    /**
     * Chooses by the exception's h field. Type 0 adds file-not-found or I/O detail to the message.
     * Type 1 switches to soft decoding and rebuilds. Type 2 rebuilds once for a stuck webm/mkv
     * source. Whenever no rebuild happened, the error is reported with the type as its framework
     * code.
     */
    private void handlePlayerError(t playbackException) {
        String errorMsg = playbackException.getMessage();
        int extraCode = playbackException.a;
        int type = playbackException.h;

        Exception renderException;
        switch (type) {
            case 0:
                if (type != 0) {
                    StateCheck.fail();
                    return;
                }

                Throwable cause = playbackException.getCause();
                cause.getClass();
                Throwable error = (IOException) cause;
                if (error instanceof FileNotFoundException) {
                    errorMsg = UrlPathJoiner.concat(errorMsg, "FILE_NOT_FOUND");
                } else {
                    StringBuilder buffer = UrlPathJoiner.builderOf(errorMsg);
                    buffer.append(error.getMessage());
                    errorMsg = buffer.toString();
                }
                break;
            case 1:
                if (type != 1) {
                    StateCheck.fail();
                    return;
                }

                cause = playbackException.getCause();
                cause.getClass();
                renderException = (Exception) cause;
                if (renderException instanceof MediaCodec.CodecException) {
                    isSoftDecode = true;
                    // Compares the counter before and after. If resetPlayer went ahead, it was
                    // incremented, so the error is hidden while the player is rebuilt. If it
                    // declined (first frame already drawn, limit reached, or released), the error
                    // is reported.
                    int codecRetriesBefore = resetRetryCount;
                    resetPlayer("handlePlayerError");
                    if (resetRetryCount != codecRetriesBefore) {
                        return;
                    }
                }
                break;

            case 2:
                if (type != 2) {
                    StateCheck.fail();
                    return;
                }
                cause = playbackException.getCause();
                cause.getClass();
                Throwable unexpected = (RuntimeException) cause;

                String unexpectedMsg = unexpected.getMessage();
                // Example: a URL whose path ends in .webm, a message containing the
                // stuck-buffering text, no earlier stuck retry and resetRetryCount 0. The counter
                // goes to 1 and no error reaches the listener.
                if (isMatroskaUrl(mVideoUrl)
                        && !hasRetriedStuckBuffering
                        && !TextUtils.isEmpty(unexpectedMsg)
                        && unexpectedMsg.contains("Playback stuck buffering and not loading")) {
                    hasRetriedStuckBuffering = true;
                    int stuckRetriesBefore = resetRetryCount;
                    resetPlayer("stuckBufferingRetry");
                    if (resetRetryCount != stuckRetriesBefore) {
                        return;
                    }
                }
                break;

            default:
                break;
        }
        callbackPlayerError(type, extraCode, errorMsg);
    }

    /**
     * Stops progress messages, calls player.a(false) unless completed, and then runs the stop
     * sequence only if the playing test still holds.
     */
    final void pauseImpl() {
        try {
            videoProgressHandler.removeMessages(MSG_UPDATE_PROGRESS);

            if (player != null) {
                if (stateMachine.getState() != PlayState.COMPLETED) {
                    player.a(false);
                }

                // The same three-part test as isPlaying, checked after player.a(false).
                boolean isPlaying = (player.m() == 3 && player.l() && player.n() == 0);
                if (isPlaying) {
                    // 停止播放
                    player.c.b();
                    b0 exoPlayerImpl = player.b;
                    exoPlayerImpl.o();
                    com.vallania.sdk.video.exo.g audioFocus = exoPlayerImpl.x_2;
                    exoPlayerImpl.o();
                    audioFocus.a(1, exoPlayerImpl.Y.l);
                    exoPlayerImpl.a((t) null);
                    com.vallania.sdk.video.guava.a0 emptyCues = com.vallania.sdk.video.guava.a0.e;
                    new com.vallania.sdk.video.exo.text.b(emptyCues);
                }
            }
        } catch (Throwable e) {
            catchHandle(1003,"Error pauseVideo",e,true);
        }
    }

    /**
     * Checks only the URI path, lower-cased, so a query string does not matter. Example: the path
     * /v/Clip.WEBM followed by a query gives true. An empty or unparseable URL gives false.
     */
    private boolean isMatroskaUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(videoUrl.trim());
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            return lower.endsWith(".webm") || lower.endsWith(".mkv");
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public final boolean isPlaying() {
        try {
            // All three conditions must hold. No player or an exception gives false.
            return player != null && player.m() == 3 && player.l() && player.n() == 0;
        } catch (Throwable t) {
            return false;
        }

    }

    /**
     * A View cannot be both a SurfaceView and a TextureView, so at most one branch binds.
     * player.a(true) is called directly only when nothing was bound.
     */
    private void playerReplay() {
        try {
            boolean bind = false;
            if (view instanceof SurfaceView) {
                bind = replayWithSurfaceView((SurfaceView) view);
            }
            if (view instanceof TextureView) {
                bind = replayWithTextureView((TextureView) view);
            }
            if (!bind) {
                if (player != null) {
                    player.a(true);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the player if needed, attaches the stored view, marks the state prepared, and then
     * calls player.a(false) and player.o().
     */
    final void prepareImpl(File videoFile) {
        try {
            createPlayerImpl(videoFile);

            if (view instanceof SurfaceView) {
                player.a((SurfaceView) view);
            }
            if (view instanceof TextureView) {
                player.c.b();
                player.b.a((TextureView) view);
            }

            stateMachine.onPrepare();

            player.a(false);

            player.o();

        } catch (Throwable t) {
            catchHandle(1001,"Error prepareVideo",t);
        }
    }

    /**
     * FAILED seeks two units back from the current position. COMPLETED seeks to duration minus 2
     * (10000 gives 9998) unless the duration is 2 or less. When player.m() is 1 the player is
     * re-prepared. Otherwise playback resumes and progress reporting starts.
     */
    final void startImpl() {
        try {
            if (stateMachine.getState() == PlayState.FAILED) {
                try {
                    if (player != null) {
                        player.o();
                        long startPos = getCurrentPosition() - 2;
                        player.a(player.h(), startPos);
                    }
                } catch (Throwable ignored) {
                }
                return;
            }
            if (stateMachine.getState() == PlayState.COMPLETED) {
                try {
                    long duration = player.k();
                    if (duration <= 2) {
                        return;
                    }
                    player.a(player.h(), duration - 2);
                } catch (Throwable ignored) {
                }
                return;
            }
            // 播放器停止后回到 IDLE：重新 prepare，并在就绪后 seek 到上次位置
            try {
                // Stores the position to restore, for use at the next ready state in
                // handlePlayStateChanged.
                if (player != null && player.m() == 1) {
                    final long pendingSeek = this.lastPosition > 0 ? this.lastPosition : NO_PENDING_SEEK;
                    pendingSeekPosition = pendingSeek;
                    // For webm/mkv the player is released without a state change and built again.
                    // The state machine is reset before prepare, which returns early unless the
                    // state is IDLE.
                    if (isMatroskaUrl(mVideoUrl)) {
                        // webm/mkv：释放并重建播放器后重新 prepare
                        releaseImplOnUI(false);
                        isCreatePlayer = false;
                        stateMachine.reset();
                        hasRetriedStuckBuffering = false;
                        prepare(mVideoUrl, view);
                    } else {
                        player.o();
                    }
                    return;
                }
            } catch (Throwable ignored) {
            }
            // Avoids binding again when the player already passes the playing test. Progress is
            // still scheduled either way.
            if (player != null && !(player.m() == 3 && player.l() && player.n() == 0)) {
                playerReplay();
            }

            videoProgressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            videoProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, MSG_UPDATE_PROGRESS_INTERVAL);
        } catch (Throwable t) {
            catchHandle(1002,"Error resumeVideo",t);
        }
    }

    /**
     * Returns false only when the view, player or holder is missing. A surface that is not valid
     * yet gets a callback and still returns true, so playerReplay does not start without a
     * surface.
     */
    private boolean replayWithSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null || player == null) {
            return false;
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder == null) {
            return false;
        }
        Surface surface = surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            player.a(surfaceView);
            player.a(true);
            return true;
        }

        // surface 尚不可用，等待回调后再播放
        surfaceHolder.addCallback(new SurfaceReplayCallback(this, surfaceView));
        return true;
    }

    /**
     * Same contract as the SurfaceView version, but it waits through a SurfaceTextureListener,
     * which replaces any listener already set on the view.
     */
    private boolean replayWithTextureView(TextureView textureView) {
        if (textureView == null || player == null) {
            return false;
        }
        if (textureView.isAvailable()) {
            player.c.b();
            player.b.a(textureView);
            player.a(true);
            return true;
        }
        // SurfaceTexture 尚不可用，等待回调后再播放
        textureView.setSurfaceTextureListener(new TextureReplayListener(this, textureView));
        return true;
    }

    /**
     * Each stage sits in its own catch, so a failing stop or surface step does not stop
     * player.b.k() or the state change. Failures in the outer block are swallowed without reaching
     * the error listener.
     */
    final void releaseImplOnUI(boolean changeState) {
        try {
            if (player != null) {
                if (playerListener != null) {
                    player.a(playerListener);
                }
                try {
                    player.a(false);
                } catch (Throwable e1) {
                }
                // 停止播放
                try {
                    player.c.b();
                    b0 exoPlayerImpl = player.b;
                    exoPlayerImpl.o();
                    com.vallania.sdk.video.exo.g audioFocus = exoPlayerImpl.x_2;
                    exoPlayerImpl.o();
                    audioFocus.a(1, exoPlayerImpl.Y.l);
                    exoPlayerImpl.a((t) null);
                    com.vallania.sdk.video.guava.a0 emptyCues = com.vallania.sdk.video.guava.a0.e;
                    new com.vallania.sdk.video.exo.text.b(emptyCues);
                } catch (Throwable e1) {
                }
                // 清除视频 surface
                try {
                    player.c.b();
                    b0 exoPlayerImpl = player.b;
                    exoPlayerImpl.o();
                    exoPlayerImpl.l();
                    exoPlayerImpl.a((Surface) null);
                    exoPlayerImpl.a(0, 0);
                    player.c.b();
                    b0 exoPlayerImpl2 = player.b;
                    exoPlayerImpl2.o();
                    exoPlayerImpl2.l();
                    exoPlayerImpl2.a((Surface) null);
                    exoPlayerImpl2.a(0, 0);
                } catch (Throwable e2) {
                }

                player.c.b();
                player.b.k();
                // False is used for internal rebuilds, so the machine does not enter RELEASE,
                // which would block resetPlayer and the callbacks.
                if (changeState) {
                    stateMachine.onRelease();
                }
            }

            if (mSafeFileDownloadListener != null) {
                FileDownloadManager.removeFileDownloadListener(mVideoUrl,mSafeFileDownloadListener);
            }

        } catch (Throwable t) {
            catchHandle(1005,"Error releasePlayer",t,false);
        }
    }

    // 内部重建播放器：最多重试 MAX_RETRY_COUNT 次，释放后重新 prepare
    final void resetPlayer(String from) {
        // Declines after the first frame, once the limit is reached, or after release. On the main
        // thread both runnables run inline. Elsewhere both are posted to the same handler in
        // order, so release always runs before the rebuild.
        try {
            if (resetRetryCount < MAX_RETRY_COUNT && !isRenderFirst && stateMachine.getState() != PlayState.RELEASE) {
                resetRetryCount++;
                releaseImpl(false);
                isCreatePlayer = false;
                runOnUiThread(new RecreatePlayerRunnable(this));
            }
        } catch (Throwable e) {
        }

    }

    /**
     * On the main thread the work goes to the executor. On any other thread it runs inline and its
     * exceptions are swallowed.
     */
    private void runOnBackgroundThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程上把 IO 交给后台线程执行
            mBackgroundExecutor.execute(runnable);
        } else {
            try {
                runnable.run();
            } catch (Throwable t) {
            }

        }
    }

    /**
     * Runs inline on the main thread and swallows exceptions. From other threads it posts, where
     * exceptions are not caught here.
     */
    final void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已在主线程则直接执行
            try {
                runnable.run();
            } catch (Throwable t) {
            }
            return;
        }
        mainHandler.post(runnable);
    }

    /**
     * Clears progress messages and both watchdogs even when the player is already released, so no
     * rebuild can fire later.
     */
    private void releaseImpl(boolean changeState) {
        try {
            videoProgressHandler.removeCallbacksAndMessages(null);
            // 清空所有 watchdog
            mainHandler.removeCallbacks(bufferResetPlayer);
            mainHandler.removeCallbacks(renderResetPlayer);
        } catch (Throwable t) {
        }
        if (stateMachine.getState() == PlayState.RELEASE) {
            return;
        }
        runOnUiThread(new ReleaseRunnable(this, changeState));
    }

    /**
     * Limits the target to at most duration minus 2, then to at least 0, so the lower limit wins.
     * Example: duration 10000 and target 12000 give 9998. A target of -5 gives 0.
     */
    final void seekToImpl(long position) {
        try {
            if (player == null) {
                return;
            }

            long duration = player.k();
            if (position > duration - 2) {
                position = duration - 2;
            }
            if (position <= 0) {
                position = 0;
            }
            player.a(player.h(), position);

        } catch (Throwable e) {
            catchHandle(1006,"Error seekTo",e,false);
        }
    }

    final void setVolumeImpl(float volume) {
        try {
            // Stored before the null check so createPlayerImpl can apply it later.
            mVolume = volume;
            if(player != null) {
                player.c.b();
                player.b.a(volume);
            }
        } catch (Throwable e) {
            catchHandle(1007,"Error setVolume",e,false);
        }
    }

    /**
     * Example: duration 10000 and current 10040. Progress messages stop, current is limited to
     * 10000, and (10000, 10000) is reported. An unchanged position produces no callback.
     */
    final void updatePlayingProgress() {
        try {
            long current = getCurrentPosition();
            long duration = getDuration();

            // 播放完成：停止周期进度上报
            if (current >= duration) {
                videoProgressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            if (lastPosition == current) {
                return;
            }

            if (current > duration) {
                current = duration;
            }
            lastPosition = current;

            if (mOnProgressListener != null) {
                mOnProgressListener.onProgressChanged(this, current, duration);
            }
        } catch (Throwable e) {
            catchHandle(1004,"Error updatePlayingProgress",e,true);
        }
    }

    //--------------------------------------IVideoPlayer接口方法--------------------------------------

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final long getCurrentPosition() {
        try {
            // Returns -1 when there is no player or the call throws.
            int i = -1;
            if (player != null) {
                return (long) player.getCurrentPosition();
            }
            return (long) i;
        } catch (Throwable th) {
            return -1L;
        }
    }

    @Override
    public final long getDuration() {
        try {
            int i = -1;
            if (player != null) {
                return (long) player.k();
            }
            return (long) i;
        } catch (Throwable th) {
            return -1L;
        }
    }

    @Override
    public final void pause() {
        // Clears resume before posting, so a ready state arriving first does not restart playback.
        resume = false;
        runOnUiThread(new PauseRunnable(this));
    }

    @Override
    public final void prepare(String url, View textureView) {
        try {
            //参数检查
            if ((textureView instanceof SurfaceView) || (textureView instanceof TextureView)) {
                if (TextUtils.isEmpty(url)) {
                    throw new IllegalArgumentException("Video Url is not empty!");
                }
            } else {
                throw new IllegalArgumentException("Parameter must be either SurfaceView or TextureView");
            }

            // URL and view are stored even outside IDLE, so the webm/mkv restart in startImpl uses
            // the latest values.
            this.mVideoUrl = url;
            this.view = textureView;
            if (stateMachine.getState() != PlayState.IDLE) {
                return;
            }
            // 续下载
            continueDownloadVideo(url);
            obtainVideoFile(url, new PrepareFileCallback(this));

        } catch (Exception t) {
            catchHandle(1001,"Error prepareVideo",t,true);
        }
    }

    @Override
    public final void release() {
        // true lets the release move the state machine to RELEASE.
        releaseImpl(true);
    }

    @Override
    public final void seekTo(long position) {
        runOnUiThread(new SeekRunnable(this, position));
    }

    @Override
    public final void setOnBufferingListener(IVideoPlayer.OnBufferingListener onBufferingListener) {
        this.mOnBufferingListener = onBufferingListener;
    }

    @Override
    public final void setOnErrorListener(IVideoPlayer.OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    @Override
    public final void setOnFirstFrameListener(IVideoPlayer.OnFirstFrameListener onFirstFrameListener) {
        this.mOnFirstFrameListener = onFirstFrameListener;
    }

    @Override
    public final void setOnPlayerStateChangeListener(IVideoPlayer.OnPlayerStateChangeListener onPlayerStateChangeListener) {
        // Handled by the state machine, which raises the state changes.
        this.stateMachine.setOnStateChangeListener(onPlayerStateChangeListener);
    }

    @Override
    public final void setOnProgressListener(IVideoPlayer.OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(IVideoPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public final void setVolume(float newVolume) {
        runOnUiThread(new VolumeRunnable(this, newVolume));
    }

    @Override
    public final void start() {
        try {
            // resume is set before the state check, so a start in IDLE still takes effect at the
            // ready state. In RELEASE, the ready-state handler returns early, so it never does.
            resume = true;
            if (stateMachine.getState() == PlayState.IDLE || stateMachine.getState() == PlayState.RELEASE) {
                return;
            }
            runOnUiThread(new StartRunnable(this));
        } catch (Throwable t) {
            catchHandle(1002,"Error resumeVideo",t,true);
        }
    }
}
