/*
 * Owns one SimpleExoPlayer from onStart to onStop, prepared paused at playedPositionMillis, and
 * relays its states through playerListener. Readiness, end and errors go to the Callback; start,
 * pause, resume, seek, buffering, stop and completion go to the PlayerEventListener; a runnable
 * reports progress once a second while playing. Presses on the on-screen controls are marked as
 * the user's through a control dispatcher, while play and setPaused drive the player directly.
 * playedPositionMillis is kept on release, saved with the instance state and otherwise taken from
 * the stored progress, so playback resumes where it was. Events fired while the callback or
 * tracker is unset are dropped.
 */
package com.quanero.android.videoplayer.exoplayer;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.analytics.tracker.PlayerEventListener;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.common.statistics.ga.VideoProgressTracker;
import com.quanero.android.core.BaseFragment;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.ViewUtils;
import com.quanero.android.player.video.event.VideoBufferEvent;
import com.quanero.android.player.video.event.VideoCompletedEvent;
import com.quanero.android.player.video.event.VideoErrorEvent;
import com.quanero.android.player.video.event.VideoPauseEvent;
import com.quanero.android.player.video.event.VideoResumeEvent;
import com.quanero.android.player.video.event.VideoSeekEvent;
import com.quanero.android.player.video.event.VideoSegmentEvent;
import com.quanero.android.player.video.event.VideoStartEvent;
import com.quanero.android.player.video.event.VideoStopEvent;
import com.quanero.android.videoplayer.ad.models.Midroll;
import com.quanero.android.videoplayer.persistance.PlaybackPersistence;
import com.quanero.android.videoplayer.video.CustomSeekBar;

import java.util.ArrayList;

import no.quanero.android.R;

/**
 * Plays a program's stream with ExoPlayer in the bound player view and reports loading, progress,
 * the user's play and pause and the end of the video to its Callback. The player lives from
 * onStart to onStop; the position survives that and recreation.
 */
public class ExoPlayerFragment extends BaseFragment {
    private static final String TAG = ExoPlayerFragment.class.getSimpleName();

    private static final String ARGUMENTS_VIDEO = "ARGUMENTS_VIDEO";
    private static final String ARGUMENTS_URL = "ARGUMENTS_URL";
    private static final String ARGUMENTS_DURATION = "ARGUMENTS_DURATION";
    private static final String ARGUMENTS_MIDROLLS = "ARGUMENTS_MIDROLLS";
    private static final String ARGUMENTS_AUTO_PLAYED_VIDEO = "ARGUMENTS_AUTO_PLAYED_VIDEO";
    private static final String ARGUMENTS_START_POSITION = "ARGUMENTS_START_POSITION";

    private static final String SAVED_INSTANCE_POSITION = "SAVED_INSTANCE_POSITION";
    private static final String SAVED_INSTANCE_USER_PAUSED = "SAVED_INSTANCE_USER_PAUSED";

    private static final long PROGRESS_INTERVAL_MILLIS = 1000;

    View mClickableOverlay;
    ProgressBar mProgressBar;
    AppCompatImageButton mSubtitlesButton;
    View mAspectRatioButton;
    PlayerControlView mPlayerControlView;
    TextView mTagTextView;
    TextView mTitleTextView;
    TextView mSeasonEpisodeTextView;
    TextView mDescriptionTextView;
    View mLiveBlob;
    View mControllerBottom;
    View mDebugContainer;
    View mPlayButton;
    View mPauseButton;
    MediaRouteButton mCastButton;
    public CustomPlayerView playerView;
    LinearLayout debugRootView;
    TextView debugTextView;
    ImageView mFFWDButton;
    ImageView mREWButton;
    private CustomSeekBar midrollSeekBar;

    /**
     * Read in onCreate right after inject(this), to build progressTracker.
     */
    AnalyticsTracker mAnalyticsTracker;

    private Callback callback;
    private PlayerEventListener eventTracker;
    private PlayerControlView.VisibilityListener visibilityListener;
    private VideoProgressTracker progressTracker;
    private SimpleExoPlayer player;

    private ProgramObject program;
    private String url;
    private long durationMillis;
    /**
     * Never null: reloadMidrolls swaps in an empty list when the arguments have none. Its size
     * plus one is sent as the segment count.
     */
    private ArrayList<Midroll> midrolls = new ArrayList<>();
    private ClientStreamResponse clientStream;
    private boolean autoPlayedVideo;

    /**
     * The content position playback has reached; the player resumes from it.
     */
    private long playedPositionMillis;
    /**
     * True after the controls paused and false after they played; saved with the position and
     * handed to onVideoLoaded as wasUserPaused.
     */
    private boolean userPaused;
    /**
     * Set by setPaused(true), cleared by setPaused(false), play and any press on the controls;
     * read through isPauseAdSuppressed.
     */
    private boolean pauseAdSuppressed;
    /**
     * Set by the host; while true, reportProgress stops calling onPlaybackProgress.
     */
    private boolean ended;
    /**
     * Becomes true at the first STATE_READY after a prepare and is cleared by initializePlayer and
     * resetPlayer, so onVideoLoaded fires once per load.
     */
    private boolean loaded;
    /**
     * True from the first playing after a start until a stop, end or ad start; it picks between
     * start and resume events and decides whether a stop event is sent.
     */
    private boolean startTracked;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every second while queued; it is removed on pause, end and release.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The spinner shows only while buffering; every other state hides it.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
            // Buffering before the first ready state is part of loading, so only later stalls are
            // reported as buffer events.
            if (state == Player.STATE_BUFFERING && loaded && eventTracker != null) {
                eventTracker.onVideoBuffer(new VideoBufferEvent(program, getCurrentPositionMillis()));
            } else if (state == Player.STATE_READY && !loaded) {
                loaded = true;
                // Now the stream's real duration can scale the seek bar.
                updateSeekBar();
                if (callback != null) {
                    callback.onVideoLoaded(program, userPaused);
                }
            } else if (state == Player.STATE_ENDED) {
                onEnded();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            long position = getCurrentPositionMillis();
            if (isPlaying) {
                // The first playing after a start counts as a start and later ones as resumes:
                // play, pause, play sends start, pause, resume.
                if (!startTracked) {
                    startTracked = true;
                    if (eventTracker != null) {
                        eventTracker.onVideoStart(new VideoStartEvent(program, position, midrolls.size() + 1, false));
                    }
                    // The video-play page view for Krux.
                    QuaneRoApplication.getInstance().getAppSession().trackVideoPlay(program);
                    // A start from a later point, such as a stored position of 120000 ms, is
                    // passed to the progress tracker as a resume.
                    if (position > 0) {
                        progressTracker.onResumeVideo(position);
                    }
                } else if (eventTracker != null) {
                    eventTracker.onVideoResume(new VideoResumeEvent(program, position));
                }
                // Removing first keeps a single pending runnable even if playing is reported twice
                // in a row.
                progressHandler.removeCallbacks(progressRunnable);
                progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MILLIS);
            } else {
                progressHandler.removeCallbacks(progressRunnable);
                // Only a pause through playWhenReady in the ready state counts; buffering, ending
                // or an error also stop playing but send no pause event.
                if (player != null && player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady()
                        && eventTracker != null) {
                    eventTracker.onVideoPause(new VideoPauseEvent(program, position));
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only seeks move the resume point and send a seek event; other discontinuity reasons
            // are ignored.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                playedPositionMillis = newPosition.positionMs;
                updateSeekBar();
                if (eventTracker != null) {
                    eventTracker.onVideoSeek(new VideoSeekEvent(program, oldPosition.positionMs, newPosition.positionMs));
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.e(TAG, "playback error", error);
            if (eventTracker != null) {
                eventTracker.onVideoError(new VideoErrorEvent(program, getCurrentPositionMillis(), error));
            }
            if (callback == null) {
                return;
            }
            // Source errors go to onVideoLoadError; every other error type shows the generic
            // playback error string.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                callback.onVideoLoadError();
            } else {
                callback.showError(getString(R.string.videoplayer_playback_error));
            }
        }
    };

    /**
     * midrolls may be null; durationMillis stands for the duration until the stream gives one.
     */
    public static ExoPlayerFragment newInstance(ProgramObject program, String url, long durationMillis, ArrayList<Midroll> midrolls, ClientStreamResponse clientStream, boolean autoPlayedVideo) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENTS_VIDEO, program);
        args.putString(ARGUMENTS_URL, url);
        args.putLong(ARGUMENTS_DURATION, durationMillis);
        // A null list is allowed; reloadMidrolls later turns it into an empty one.
        args.putParcelableArrayList(ARGUMENTS_MIDROLLS, midrolls);
        args.putBoolean(ARGUMENTS_AUTO_PLAYED_VIDEO, autoPlayedVideo);
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setArguments(args);
        // Held in a field rather than the arguments, so a fragment the system recreates has no
        // client stream until setClientStream is called.
        fragment.clientStream = clientStream;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because mAnalyticsTracker is used to build the progress
        // tracker below.
        QuaneRoApplication.getInstance().getComponent().inject(this);

        Bundle args = getArguments();
        program = args.getParcelable(ARGUMENTS_VIDEO);
        url = args.getString(ARGUMENTS_URL);
        durationMillis = args.getLong(ARGUMENTS_DURATION);
        autoPlayedVideo = args.getBoolean(ARGUMENTS_AUTO_PLAYED_VIDEO);
        // Runs before the view exists, so updateSeekBar returns early until midrollSeekBar is
        // found.
        reloadMidrolls();
        progressTracker = new VideoProgressTracker(mAnalyticsTracker, program);

        // The start position is taken from the saved state first, then an explicit start position,
        // then the stored progress for programs that are not live, else 0. After a rotation a
        // saved 45000 ms wins over a start position argument of 0.
        if (savedInstanceState != null) {
            playedPositionMillis = savedInstanceState.getLong(SAVED_INSTANCE_POSITION);
            userPaused = savedInstanceState.getBoolean(SAVED_INSTANCE_USER_PAUSED);
        } else if (args.getLong(ARGUMENTS_START_POSITION, -1) >= 0) {
            playedPositionMillis = args.getLong(ARGUMENTS_START_POSITION);
        } else if (program != null && !program.isLive()) {
            // Where the program was left the last time; live programs play from the live edge.
            playedPositionMillis = PlaybackPersistence.getProgress(requireContext(), program.getId());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_exoplayer;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        if (program != null) {
            // Sport clips show their own title and an empty season line; other programs show the
            // format title and the player title.
            ViewUtils.setTextOrHide(mTitleTextView, program.isSportClip() ? program.getTitle() : program.getFormatTitle());
            ViewUtils.setTextOrHide(mSeasonEpisodeTextView, program.isSportClip() ? "" : program.getPlayerTitle());
            ViewUtils.setTextOrHide(mDescriptionTextView, program.getSynopsis() != null ? program.getSynopsis().getText() : null);
            mLiveBlob.setVisibility(program.isLive() ? View.VISIBLE : View.GONE);
            // The background is requested only if the callback was set before the view was
            // created.
            if (callback != null && !TextUtils.isEmpty(program.getImageUrl())) {
                callback.loadBackgroundImage(program.getImageUrl());
            }
        }

        // Switches between fit and zoom; any mode other than fit goes back to fit.
        mAspectRatioButton.setOnClickListener(v -> playerView.setResizeMode(
                playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT
                        ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : AspectRatioFrameLayout.RESIZE_MODE_FIT));

        // Play and pause from the controls reach the activity as the user's; the app's own calls
        // go to the player directly.
        playerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                // Each press clears pauseAdSuppressed, so isPauseAdSuppressed reports false after
                // a pause made by the user.
                userPaused = !playWhenReady;
                pauseAdSuppressed = false;
                if (callback != null) {
                    if (playWhenReady) {
                        callback.onPlayClicked(program);
                    } else {
                        callback.onPauseClicked(program);
                    }
                }
                // The callbacks run before the player's play state changes, so they see the state
                // before the press.
                return super.dispatchSetPlayWhenReady(player, playWhenReady);
            }
        });

        // A listener set before the view existed is attached here; setVisibilityListener attaches
        // one set afterwards.
        if (visibilityListener != null) {
            mPlayerControlView.addVisibilityListener(visibilityListener);
        }

        // The controls' seek bar, with the midrolls marked on it; letting go of it seeks there.
        midrollSeekBar = view.findViewById(R.id.exo_midroll_seekbar);
        midrollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // The bar's progress is in milliseconds, since updateSeekBar sets its max to
                    // the duration, so it maps straight to a seek position.
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with releasePlayer in onStop, so a player exists only while the fragment is
        // started.
        initializePlayer();
    }

    @Override
    public void onStop() {
        // After release getCurrentPositionMillis falls back to playedPositionMillis, which
        // releasePlayer has just set, so a later onSaveInstanceState still saves the stop point.
        releasePlayer();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The player's position if one exists, else the last recorded point.
        outState.putLong(SAVED_INSTANCE_POSITION, getCurrentPositionMillis());
        outState.putBoolean(SAVED_INSTANCE_USER_PAUSED, userPaused);
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener added in onViewReady or setVisibilityListener before the view goes
        // away.
        if (visibilityListener != null && mPlayerControlView != null) {
            mPlayerControlView.removeVisibilityListener(visibilityListener);
        }
        super.onDestroyView();
    }

    /**
     * The player is prepared paused; the activity starts it once the ads allow, after
     * onVideoLoaded.
     */
    private void initializePlayer() {
        // A second call while a player exists, a missing URL or no player view does nothing.
        if (player != null || TextUtils.isEmpty(url) || playerView == null) {
            return;
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(requireContext()).build();
        DataSource.Factory dataSourceFactory = QuaneRoApplication.getInstance().createDataSourceFactory(bandwidthMeter, false);
        player = new SimpleExoPlayer.Builder(requireContext())
                .setBandwidthMeter(bandwidthMeter)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        player.addListener(playerListener);
        playerView.setPlayer(player);

        // Cleared so the coming STATE_READY counts as a fresh load.
        loaded = false;
        player.setPlayWhenReady(false);
        // Live streams start at the player's default position; on-demand streams start at
        // playedPositionMillis.
        if (program != null && program.isLive()) {
            player.setMediaItem(MediaItem.fromUri(url));
        } else {
            player.setMediaItem(MediaItem.fromUri(url), playedPositionMillis);
        }
        player.prepare();
        // Shown at once; playerListener hides it when the state leaves buffering.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void releasePlayer() {
        progressHandler.removeCallbacks(progressRunnable);
        if (player == null) {
            return;
        }
        // After the end the position stays at the duration onEnded recorded instead of the
        // player's.
        if (player.getPlaybackState() != Player.STATE_ENDED) {
            playedPositionMillis = player.getCurrentPosition();
        }
        // A stop event only closes a start that was tracked; clearing the flag makes the next
        // player send a new start.
        if (startTracked && eventTracker != null) {
            eventTracker.onVideoStop(new VideoStopEvent(program, playedPositionMillis));
        }
        startTracked = false;
        player.removeListener(playerListener);
        player.release();
        player = null;
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    /**
     * Back to the start of the video; the player stays until released.
     */
    public void resetPlayer() {
        // The position and load flag are cleared, so the next STATE_READY reports onVideoLoaded
        // again.
        playedPositionMillis = 0;
        loaded = false;
        if (player != null) {
            // stop leaves the player idle; it reaches the ready state again only after a new
            // prepare.
            player.stop();
            player.seekTo(0);
        }
    }

    private void reportProgress() {
        if (player == null) {
            return;
        }
        // Both position arguments to onPlaybackProgress are the same player position here.
        playedPositionMillis = player.getCurrentPosition();
        progressTracker.onPlaybackPosition(playedPositionMillis);
        updateSeekBar();
        if (!ended && callback != null) {
            callback.onPlaybackProgress(playedPositionMillis, getCurrentPositionMillis(), getDurationMillis());
        }
    }

    private void onEnded() {
        progressHandler.removeCallbacks(progressRunnable);
        // The end records the full duration as played, which releasePlayer then keeps.
        playedPositionMillis = getDurationMillis();
        progressTracker.onPlaybackEnded();
        if (eventTracker != null) {
            eventTracker.onVideoCompleted(new VideoCompletedEvent(program, playedPositionMillis));
        }
        // Cleared so a replay after the end sends a new start event.
        startTracked = false;
        if (callback != null) {
            callback.onVideoEnded();
        }
    }

    /**
     * Starts or continues the content. After a midroll the content goes on in its next segment.
     */
    public void play(boolean afterMidroll) {
        userPaused = false;
        pauseAdSuppressed = false;
        if (player == null) {
            return;
        }
        // The next content segment is reported with the position, a count of midrolls plus one (3
        // for two midrolls) and the duration.
        if (afterMidroll && eventTracker != null) {
            eventTracker.onVideoSegment(new VideoSegmentEvent(program, getCurrentPositionMillis(), midrolls.size() + 1,
                    getDurationMillis(), program != null && program.isLive()));
        }
        // Goes to the player directly, not through the control dispatcher, so no onPlayClicked is
        // sent.
        player.setPlayWhenReady(true);
    }

    /**
     * Pausing here is the app's, not the user's, so no pause ad is shown for it.
     */
    public void setPaused(boolean paused) {
        // Also bypasses the dispatcher, so userPaused keeps its value.
        pauseAdSuppressed = paused;
        if (player != null) {
            player.setPlayWhenReady(!paused);
        }
    }

    /**
     * Back to the player from an overlay: the content plays on.
     */
    public void handleBack() {
        play(false);
    }

    public boolean isPlaying() {
        // Only playWhenReady and the ended state are checked, so a player stalled in buffering
        // with playWhenReady set still counts as playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isPauseAdSuppressed() {
        return pauseAdSuppressed;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setClientStream(ClientStreamResponse clientStream) {
        this.clientStream = clientStream;
    }

    /**
     * Reads the midrolls again from the arguments, where the activity writes them.
     */
    public void reloadMidrolls() {
        ArrayList<Midroll> fromArguments = getArguments() != null ? getArguments().getParcelableArrayList(ARGUMENTS_MIDROLLS) : null;
        // A missing list becomes empty rather than null.
        midrolls = fromArguments != null ? fromArguments : new ArrayList<>();
        updateSeekBar();
    }

    private void updateSeekBar() {
        if (midrollSeekBar == null) {
            return;
        }
        // The bar works in milliseconds cast to int; until the stream reports a duration, the one
        // from newInstance sets its scale.
        midrollSeekBar.setMax((int) getDurationMillis());
        midrollSeekBar.setProgress((int) getCurrentPositionMillis());
        midrollSeekBar.setMidrolls(midrolls, getDurationMillis());
    }

    /**
     * Where to start instead of where the program was left; a negative position keeps that.
     */
    public void setStartPosition(long positionMillis) {
        // Read only in onCreate and only when there is no saved state, so it must be set before
        // the fragment is created.
        getArguments().putLong(ARGUMENTS_START_POSITION, positionMillis);
    }

    /**
     * An ad break ends the content measurement; it starts again when the content plays on.
     * event is "ad_start" or "ad_stop".
     */
    public void trackAdEvent(String event) {
        Logger.d(TAG, "trackAdEvent: %s", event);
        // Only a start that was tracked is closed; the flag is cleared for ad_stop too, so the
        // next playing counts as a new start.
        if ("ad_start".equals(event) && startTracked && eventTracker != null) {
            eventTracker.onVideoStop(new VideoStopEvent(program, getCurrentPositionMillis()));
        }
        startTracked = false;
    }

    /**
     * In overlay mode the player is minimized: its controls are off and touches go to the
     * overlay.
     */
    public void setOverlayMode(boolean overlayMode) {
        if (playerView == null) {
            return;
        }
        playerView.setUseController(!overlayMode);
        mClickableOverlay.setVisibility(overlayMode ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTracker(PlayerEventListener eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setVisibilityListener(PlayerControlView.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        // Attached at once when the control view exists; otherwise onViewReady attaches it.
        if (mPlayerControlView != null) {
            mPlayerControlView.addVisibilityListener(visibilityListener);
        }
    }

    /**
     * The stream's duration once known, before that the one given to newInstance.
     */
    public long getDurationMillis() {
        // ExoPlayer returns C.TIME_UNSET while the duration is unknown, so the given duration is
        // used until then.
        return player != null && player.getDuration() != C.TIME_UNSET ? player.getDuration() : durationMillis;
    }

    public long getCurrentPositionMillis() {
        // Without a player, such as between onStop and onStart, the last recorded position.
        return player != null ? player.getCurrentPosition() : playedPositionMillis;
    }

    public long getPlayedPositionMillis() {
        return playedPositionMillis;
    }

    public ProgramObject getProgram() {
        return program;
    }

    public PlayerControlView getPlayerControlView() {
        return mPlayerControlView;
    }

    public boolean isControllerVisible() {
        return playerView != null && playerView.isControllerVisible();
    }

    /**
     * This player opens no track selection dialog, so there is none to show.
     */
    public Pair<Dialog, View> getTrackSelectionDialog() {
        return null;
    }

    public View getSettingsButton() {
        return mSubtitlesButton;
    }

    public View getPlayButton() {
        return mPlayButton;
    }

    public View getPauseButton() {
        return mPauseButton;
    }

    public View getForwardButton() {
        return mFFWDButton;
    }

    public View getRewindButton() {
        return mREWButton;
    }

    /**
     * Set through setCallback; its calls come from player events, the progress runnable and the
     * controls.
     */
    public interface Callback {
        void onVideoLoaded(ProgramObject program, boolean wasUserPaused);

        void onVideoLoadError();

        void showError(String message);

        void onVideoEnded();

        /**
         * Both position values are the same when sent from reportProgress.
         */
        void onPlaybackProgress(long playedVideoDurationMillis, long playbackPositionMillis, long durationMillis);

        boolean hasMidrollAt(long positionMillis);

        boolean isPlayingAd();

        void onPauseClicked(ProgramObject program);

        void onPlayClicked(ProgramObject program);

        void loadBackgroundImage(String programImageUrl);
    }
}
