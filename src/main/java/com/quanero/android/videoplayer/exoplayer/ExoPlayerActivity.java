/*
 * Runs one video playback screen from a play link to whatever follows the video. onCreate passes
 * the link to ContentPlayerViewModel, and observeViewModel keeps the latest program, stream URL,
 * ad setup, date and duration in fields. When the client stream response arrives,
 * handleStreamingResponse waits for the advertising id and then builds either a live countdown or
 * the ExoPlayerFragment. The player's callbacks then drive the AdPlayerFragment through prerolls,
 * midrolls and postrolls, and NextVideoController decides what comes after: a next-video overlay,
 * a countdown, suggestions, or closing the screen. Fragment fields, freewheelAds,
 * relatedFormatsShowing, videoEnded and playedToEnd are the shared state every callback reads.
 */
package com.quanero.android.videoplayer.exoplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.quanero.android.AQuaneRoApplication;
import com.quanero.android.common.custom_views.RateUsDialogHelper;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.data.rest.dto.PushNext;
import com.quanero.android.common.data.rest.dto.SeriesSuggestions;
import com.quanero.android.common.data.rest.dto.SuggestionsBlock;
import com.quanero.android.common.models.PlaybackMode;
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse;
import com.quanero.android.content.repository.model.Resource;
import com.quanero.android.contentpage.ContentPageAdapter;
import com.quanero.android.contentpage.adapters.FormatContentAdapter;
import com.quanero.android.core.BaseActivity;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.ImageLoader;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.PauseAdLoader;
import com.quanero.android.core.logging.ProgramAvailabilityChecker;
import com.quanero.android.analytics.tracker.AnalyticsTracker;
import com.quanero.android.analytics.tracker.PlayerEventListener;
import com.quanero.android.analytics.tracker.spring.SpringTracker;
import com.quanero.android.leanback.RemoteKeyRouter;
import com.quanero.android.seriespage.SeriesActivity;
import com.quanero.android.singlevideopage.livecountdown.LiveCountdownFragment;
import com.quanero.android.videoplayer.PlayerOverlayFragment;
import com.quanero.android.videoplayer.RelatedFormatsFragment;
import com.quanero.android.videoplayer.ad.AdBreakType;
import com.quanero.android.videoplayer.ad.AdPlayerFragment;
import com.quanero.android.videoplayer.ad.PauseAdFragment;
import com.quanero.android.videoplayer.ad.models.Freewheel;
import com.quanero.android.videoplayer.ad.models.Midroll;
import com.quanero.android.videoplayer.persistance.PlaybackPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import no.quanero.android.R;

public class ExoPlayerActivity extends BaseActivity implements
        ExoPlayerFragment.Callback,
        AdPlayerFragment.AdPlayerCallback,
        LiveCountdownFragment.LiveCountdownCallback,
        PauseAdFragment.PauseAdListener,
        PlayerOverlayFragment.PlayerOverlayCallback,
        RelatedFormatsFragment.RelatedFormatsCallback,
        PlayerControlView.VisibilityListener {

    private static final String TAG = ExoPlayerActivity.class.getSimpleName();

    /**
     * Intent extra keys that createIntent writes; onCreate, prepareAdPlayer,
     * startNextVideoCountdown and showNextVideoOverlay read them back.
     */
    private static final String PLAY_LINK = "PLAY_LINK";
    private static final String EXTRA_VIDEO_PARENT_SEASON_ID = "EXTRA_VIDEO_PARENT_SEASON_ID";
    private static final String PLAYER_INITIATOR = "PLAYER_INITIATOR";
    private static final String EXTRA_LAST_INTERACTION_TIME_STAMP = "EXTRA_LAST_INTERACTION_TIME_STAMP";
    private static final String AUTO_PLAYED_VIDEO = "AUTO_PLAYED_VIDEO";
    /**
     * Where to start the video, in ms; absent or negative starts where the program was left.
     */
    public static final String EXTRA_START_OFFSET_MS = "EXTRA_START_OFFSET_MS";

    /**
     * Bundle keys for the NextVideoController state that onSaveInstanceState writes and onCreate
     * restores when the activity is recreated.
     */
    private static final String SAVED_INSTANCE_CURRENT_VIDEO = "SAVED_INSTANCE_CURRENT_VIDEO";
    private static final String SAVED_INSTANCE_NEXT_VIDEO = "SAVED_INSTANCE_NEXT_VIDEO";
    private static final String SAVED_INSTANCE_SUGGESTION_BLOCK = "SAVED_INSTANCE_SUGGESTION_BLOCK";
    private static final String SAVED_INSTANCE_WAS_NEXT_VIDEO_CLOSED = "SAVED_INSTANCE_WAS_NEXT_VIDEO_CLOSED";

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms. On tablets, onPlaybackProgress pauses and asks "still
     * watching" once this much time has passed since lastInteractionMillis.
     */
    private static final long STILL_WATCHING_TIMEOUT_MILLIS = 4 * 60 * 60 * 1000L;

    /**
     * onCreate uses these views right after super.onCreate, so they must be bound by then.
     */
    @BindView(R.id.videoplayer_back_to_player)
    protected Button mBackToPlayerButton;

    @BindView(R.id.video_player_container)
    protected View mPlayerWrapper;

    /**
     * The ExoPlayerFragment is committed into this container; PlayerTransitionAnimator shrinks it
     * when related formats appear and restores it in returnToPlayer.
     */
    @BindView(R.id.videoplayer_placeholder)
    protected FrameLayout mPlayerContainer;

    /**
     * Container for the AdPlayerFragment. It sits beside the video container, and the
     * set*Visibility helpers swap the two when an ad break starts or ends.
     */
    @BindView(R.id.adplayer_placeholder)
    protected FrameLayout mAdPlayerContainer;

    @BindView(R.id.background_image_container)
    protected View mBackgroundImageContainer;

    @BindView(R.id.progressbar)
    protected ProgressBar mProgressBar;

    /**
     * Holds RelatedFormatsFragment on non-phone devices. It starts fully transparent and is made
     * transparent again when its fragment is removed on a configuration change.
     */
    @BindView(R.id.theme_promo_placeholder)
    protected FrameLayout mRelatedContainer;

    /**
     * Phone-only bottom sheet of recommended series. Its alpha follows both the sheet state and
     * the player controls' visibility.
     */
    @BindView(R.id.related_shows_peek)
    protected View mBottomSheetView;

    @BindView(R.id.related_shows_list)
    protected RecyclerView mRelatedShowList;
    @BindView(R.id.related_shows_title)
    protected TextView mRelatedShowTitle;

    @BindView(R.id.related_shows_title_background)
    protected View mRelatedShowTitleBackground;

    @BindView(R.id.related_sheet_arrow)
    protected View mRelatedShowsArrow;

    @BindView(R.id.related_sheet_arrow_background)
    protected View mRelatedShowsArrowBackground;

    @BindView(R.id.related_shows_background)
    protected View mRelatedShowsBackground;

    @BindView(R.id.related_shows_list_background)
    protected View mRelatedShowListBackground;

    /**
     * Only the first five fragment fields are also assigned in onAttachFragment, which rebinds
     * them after recreation. relatedFormatsFragment is assigned only in showRelatedFormats.
     */
    private ExoPlayerFragment playerFragment;
    private AdPlayerFragment adPlayerFragment;
    private LiveCountdownFragment liveCountdownFragment;
    private PlayerOverlayFragment nextVideoFragment;
    private PauseAdFragment pauseAdFragment;
    private RelatedFormatsFragment relatedFormatsFragment;
    private FormatContentAdapter relatedAdapter;

    /**
     * adRequestId comes from the advertising id callback. freewheelAds is null when no ad setup
     * arrived or ads are disabled, and a null value stops ad and pause-ad setup.
     */
    private String adRequestId;
    private Freewheel freewheelAds;

    /**
     * Filled by the view model observers and read when the client stream response triggers
     * handleStreamingResponse. A value that arrives after that response is not used for the
     * player.
     */
    private String streamUrl;
    private ClientStreamResponse clientStream;
    private ProgramObject currentProgram;

    /**
     * programDate defaults to now and contentWindowMillis to 86,400,000 ms (24 h); the observers
     * replace both when data arrives. contentWindowMillis becomes the durationMillis passed to the
     * player fragment.
     */
    private Date programDate = new Date();
    private long contentWindowMillis = 24 * 60 * 60 * 1000;

    /**
     * Built lazily by getPlayerTracker and released and cleared in onDestroy.
     */
    private PlayerEventListener playerTracker;
    /**
     * True once the video ended or the user moved on to another video or series. onPause then
     * clears local progress instead of saving a resume point.
     */
    private boolean playedToEnd = false;

    /**
     * Decides what follows playback from the program, next video, suggestions and ended flag it
     * holds; that state also survives recreation through the saved bundle.
     */
    private NextVideoController suggestionsManager = new NextVideoController();
    private PlayerTransitionAnimator playerLayoutHelper;

    /**
     * relatedFormatsShowing is true while suggestions take over the screen. videoEnded feeds the
     * playSound argument of showSuggestions. lastInteractionMillis is the start of the
     * still-watching timer.
     */
    private boolean relatedFormatsShowing = false;
    private boolean videoEnded = false;
    private long lastInteractionMillis = 0;
    private PauseAdLoader pauseAdLoader;
    private boolean autoPlayedVideo;

    private ContentPlayerViewModel viewModel;

    /**
     * The playback mode travels as its ordinal, and prepareAdPlayer maps it back with
     * PlaybackMode.values(). Both sides therefore rely on the same enum order; for example,
     * ordinal 0 restores the first constant.
     */
    public static Intent createIntent(Context context, String playLink, long seasonMainProgramId, PlaybackMode playbackMode, boolean autoPlayedVideo, long lastInteractionMillis) {
        Intent intent = new Intent(context, ExoPlayerActivity.class);
        intent.putExtra(PLAY_LINK, playLink);
        intent.putExtra(EXTRA_VIDEO_PARENT_SEASON_ID, seasonMainProgramId);
        intent.putExtra(PLAYER_INITIATOR, playbackMode.ordinal());
        intent.putExtra(AUTO_PLAYED_VIDEO, autoPlayedVideo);
        intent.putExtra(EXTRA_LAST_INTERACTION_TIME_STAMP, lastInteractionMillis);
        return intent;
    }

    /**
     * Same as the full overload with autoPlayedVideo set to false.
     */
    public static Intent createIntent(Context context, String playLink, long seasonMainProgramId, PlaybackMode playbackMode, long lastInteractionMillis) {
        return createIntent(context, playLink, seasonMainProgramId, playbackMode, false, lastInteractionMillis);
    }

    /**
     * A null status code becomes 0 and falls to the default case. So 403 shows the geo-blocked
     * message, 500 the no-network message, and anything else, e.g. 404 or 0, the generic
     * unavailable message.
     */
    private void showLoadError(Resource<?> responseError) {
        int statusCode = responseError.getCode() != null ? responseError.getCode() : 0;
        int errorMessageId;
        switch (statusCode) {
            case 403:
                errorMessageId = R.string.error_content_geo_blocked;
                break;
            case 500:
                errorMessageId = R.string.error_message_no_network;
                break;
            default:
                errorMessageId = R.string.error_content_unavailable;
        }

        showError(getString(errorMessageId));
    }

    /**
     * One tracker is shared by the player and ad fragments (see onAttachFragment). Its provider
     * reads the fragment fields at each call, not at creation, so it always reflects the current
     * fragments and reports 0 while one is missing.
     */
    private PlayerEventListener getPlayerTracker() {
        if (playerTracker == null) {
            playerTracker = new AnalyticsTracker((AQuaneRoApplication) getApplicationContext(),
                    new SpringTracker.TrackingProvider() {

                        @Override
                        public int getPlaybackDuration() {
                            if (playerFragment == null) {
                                return 0;
                            }
                            // Rounds milliseconds to the nearest second: 90,400 ms gives 90.4 +
                            // 0.5 = 90.9, which truncates to 90; 90,500 ms gives 91.
                            return (int) (playerFragment.getDurationMillis() / 1000.0 + 0.5);
                        }

                        @Override
                        public int getAdPlaybackPosition() {
                            if (adPlayerFragment == null) {
                                return 0;
                            }
                            // Unlike the content values, ad position and duration are only cast to
                            // int, with no rounding, in whatever unit AdPlayerFragment returns.
                            return (int) adPlayerFragment.getPlayheadPosition();
                        }

                        @Override
                        public int getAdPlaybackDuration() {
                            if (adPlayerFragment == null) {
                                return 0;
                            }
                            return (int) adPlayerFragment.getAdDuration();
                        }

                        @Override
                        public int getPlaybackPosition() {
                            if (playerFragment == null) {
                                return 0;
                            }
                            return (int) (playerFragment.getCurrentPositionMillis() / 1000.0 + 0.5);
                        }

                        @Override
                        public boolean isLive() {
                            // Reports false while there is no player or the player has no program
                            // yet.
                            return playerFragment != null && playerFragment.getProgram() != null && playerFragment.getProgram().isLive();
                        }
                    }
            );
        }
        return playerTracker;
    }

    /**
     * Takes focus eligibility away from the back button before the player is enlarged again, so
     * D-pad focus no longer lands on it. Clearing relatedFormatsShowing lets a later
     * showRelatedFormats commit the fragment again.
     */
    private void returnToPlayer() {
        mBackToPlayerButton.setFocusable(false);
        relatedFormatsShowing = false;
        if (playerFragment != null) {
            playerLayoutHelper.restorePlayer(playerFragment, adPlayerFragment, mPlayerContainer, mAdPlayerContainer, mRelatedContainer, findViewById(R.id.root), false);
        }
    }

    /**
     * Each observer keeps the latest SUCCESS data in a field, and most show a toast on ERROR.
     * handleStreamingResponse reads these fields only when the client stream arrives, so data that
     * comes later is not used to build the player.
     */
    private void observeViewModel() {
        viewModel.getProgramObject().observe(this, programObject -> {
            if (programObject != null && programObject.getStatus() == Resource.Status.SUCCESS) {
                currentProgram = programObject.getData();
            } else if (programObject != null && programObject.getStatus() == Resource.Status.ERROR) {
                showLoadError(programObject);
            }
        });

        viewModel.getStreamUrl().observe(this, streamUrl -> {
            if (streamUrl != null && streamUrl.getStatus() == Resource.Status.SUCCESS) {
                this.streamUrl = streamUrl.getData();
            } else if (streamUrl != null && streamUrl.getStatus() == Resource.Status.ERROR) {
                showLoadError(streamUrl);
            }
        });

        viewModel.getFreewheel().observe(this, freewheel -> {
            if (freewheel != null && freewheel.getStatus() == Resource.Status.SUCCESS) {
                freewheelAds = freewheel.getData();
            } else if (freewheel != null && freewheel.getStatus() == Resource.Status.ERROR) {
                showLoadError(freewheel);
            }
        });

        // A next video is only handed to the controller when the response marks it enabled;
        // otherwise the controller keeps whatever it had.
        viewModel.getPushNext().observe(this, pushNext -> {
            if (pushNext != null && pushNext.getStatus() == Resource.Status.SUCCESS && pushNext.getData() != null
                    && pushNext.getData().isEnabled()) {
                suggestionsManager.setNextVideo(pushNext.getData());
            }
        });

        viewModel.getSuggestions().observe(this, suggestion -> {
            if (suggestion != null && suggestion.getData() != null && suggestion.getStatus() == Resource.Status.SUCCESS) {
                suggestionsManager.setSuggestions(suggestion.getData());
            }
        });

        // Needs clip data, a client-stream session id and an ad setup. When the program is not
        // available at the current time, midroll positions are saved under the session and program
        // id in reverse order; for example, midrolls at 300 and 900 are stored as [900, 300].
        viewModel.getRelatedClips().observe(this, clipsResource -> {
            if (clipsResource == null || clipsResource.getData() == null || clientStream == null || clientStream.getSessionId() == null || freewheelAds == null) {
                return;
            }
            if (!ProgramAvailabilityChecker.isAvailable(currentProgram, System.currentTimeMillis())) {
                List<Long> midrollTimes = new ArrayList<>();
                for (Midroll midroll : freewheelAds.getMidrolls()) {
                    midrollTimes.add((long) midroll.getPosition());
                }
                Collections.reverse(midrollTimes);
                PlaybackPersistence.saveMidrolls(getApplicationContext(), clientStream.getSessionId(), currentProgram.getId(), midrollTimes);
            }

        });

        // Both SUCCESS and ERROR start playback setup. On ERROR the data may be null, and then the
        // player is built without a client stream.
        viewModel.getClientStream().observe(this, streamingResponse -> {
            if (streamingResponse == null || streamingResponse.getStatus() == Resource.Status.LOADING) {
                return;
            }
            clientStream = streamingResponse.getData();
            handleStreamingResponse(currentProgram, streamUrl, contentWindowMillis, programDate, freewheelAds, clientStream);
        });

        // Date and duration keep their defaults when a response carries no data.
        viewModel.getProgramDate().observe(this, programDate -> {
            if (programDate != null && programDate.getData() != null) {
                ExoPlayerActivity.this.programDate = programDate.getData();
            }
        });
        viewModel.getDuration().observe(this, duration -> {
            if (duration != null && duration.getData() != null) {
                contentWindowMillis = duration.getData();
            }
        });
    }

    /**
     * Removes the player and ad surfaces from layout, so the suggestions UI fills the screen once
     * the video is over.
     */
    private void hidePlayerViews() {
        mPlayerContainer.setVisibility(View.GONE);
        mPlayerWrapper.setVisibility(View.GONE);
        mAdPlayerContainer.setVisibility(View.GONE);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exoplayer;
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.abbey_dark_tone;
    }

    @Override
    protected String getScreenName() {
        return "video player page";
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Every key press restarts the still-watching timer. RemoteKeyRouter gets first pick with the
     * current fragments and flags, and the default dispatch runs only when it returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        lastInteractionMillis = System.currentTimeMillis();
        return RemoteKeyRouter.Companion
                .handleKeyEvent(event, playerFragment, adPlayerFragment, pauseAdFragment, nextVideoFragment, relatedFormatsFragment, isPlayingAd(), mBackToPlayerButton, relatedFormatsShowing)
                || super.dispatchKeyEvent(event);
    }

    /**
     * Pops the back stack entry added with the pause ad, which removes that overlay.
     */
    @Override
    public void onOverlayDismissed() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the tracker this screen has to the controller so suggestion events can be
        // tracked.
        suggestionsManager.setGaTracker(tracker);
        viewModel = ViewModelProviders.of(this).get(ContentPlayerViewModel.class);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        String playLink = getIntent().getStringExtra(PLAY_LINK);
        autoPlayedVideo = getIntent().getBooleanExtra(AUTO_PLAYED_VIDEO, false);
        // Without a play link nothing can load, so the activity finishes and logs before any view
        // or player setup runs.
        if (TextUtils.isEmpty(playLink)) {
            finish();
            Logger.e(TAG, new Exception("ExoPlayerActivity, onCreate: playLink is not set!"));
            return;
        }

        playerLayoutHelper = new PlayerTransitionAnimator();

        // Must run before onPause or the observers save or clear progress.
        PlaybackPersistence.initialize(getApplicationContext());

        mRelatedContainer.setAlpha(0);

        // Fullscreen flags depend on the orientation the activity starts in; the listener below
        // and onConfigurationChanged keep them current afterwards.
        setFullscreenMode(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Observers are registered and the load started only on a fresh start. On recreation the
        // controller's program, next video, suggestions and ended flag come from the bundle
        // instead, and the progress spinner stays hidden.
        if (savedInstanceState == null) {
            observeViewModel();

            if (TextUtils.isEmpty(playLink)) {
                Toast.makeText(getApplicationContext(), R.string.error_content_unavailable, Toast.LENGTH_LONG).show();
                finish();
            } else {
                viewModel.setPayableContentUrl(playLink);
            }
            mProgressBar.setVisibility(View.VISIBLE);

        } else {
            suggestionsManager.setProgram((ProgramObject) savedInstanceState.getParcelable(SAVED_INSTANCE_CURRENT_VIDEO));
            suggestionsManager.setNextVideo((PushNext) savedInstanceState.getParcelable(SAVED_INSTANCE_NEXT_VIDEO));
            SuggestionsBlock suggestionBlock = savedInstanceState.getParcelable(SAVED_INSTANCE_SUGGESTION_BLOCK);
            suggestionsManager.setSuggestions(suggestionBlock);
            if (savedInstanceState.getBoolean(SAVED_INSTANCE_WAS_NEXT_VIDEO_CLOSED)) {
                suggestionsManager.markEnded();
            }
            mProgressBar.setVisibility(View.GONE);
        }

        // A visibility of 0 means the system bars came back; in landscape, fullscreen is applied
        // again so they hide.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            Logger.d(TAG, "System visibility changed to: %s", visibility);
            boolean inLandscapeMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Detect when the system UI is exposed so we can turn it off again.
            if (visibility == 0 && inLandscapeMode) {
                setFullscreenMode(ExoPlayerActivity.this, true);
            }
        });

        mBackToPlayerButton.setOnClickListener(v -> returnToPlayer());

        // Swaps colors on focus changes so the D-pad focus on this button is visible.
        mBackToPlayerButton.setOnFocusChangeListener((v, hasFocus) -> {
            mBackToPlayerButton.setBackgroundColor(ContextCompat.getColor(ExoPlayerActivity.this, hasFocus
                    ? R.color.tv_selected : R.color.tv_bg_color));
            mBackToPlayerButton.setTextColor(ContextCompat.getColor(ExoPlayerActivity.this, hasFocus
                    ? R.color.tv_focused_text_color : R.color.tv_unfocused_text_color));
        });

        // openNextVideo passes this timestamp on, so the still-watching timer keeps running across
        // auto-played videos. A missing or non-positive value starts the timer now.
        long lastInteractionMillis = getIntent().getLongExtra(EXTRA_LAST_INTERACTION_TIME_STAMP, 0);
        this.lastInteractionMillis = lastInteractionMillis > 0 ? lastInteractionMillis : System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: ");
        // Cleared so a later getPlayerTracker() builds a new tracker.
        if (playerTracker != null) {
            playerTracker.release();
            playerTracker = null;
        }
    }

    /**
     * Acts only while the player is visible: it stops and releases the current player and stores
     * the new intent. It does not start loading the new link itself.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (playerFragment != null && playerFragment.isVisible()) {
            playerFragment.resetPlayer();
            playerFragment.releasePlayer();
            setIntent(intent);
        }
    }

    /**
     * Runs for fragments created here and for fragments the system restores. Each one gets this
     * activity as its callback, and the player and ad fragments also get the shared tracker.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof ExoPlayerFragment) {
            playerFragment = (ExoPlayerFragment) fragment;
            playerFragment.setCallback(this);
            playerFragment.setTracker(getPlayerTracker());
            playerFragment.setVisibilityListener(this);
        } else if (fragment instanceof AdPlayerFragment) {
            adPlayerFragment = (AdPlayerFragment) fragment;
            adPlayerFragment.setCallback(this);
            adPlayerFragment.setTracker(getPlayerTracker());

        } else if (fragment instanceof LiveCountdownFragment) {
            liveCountdownFragment = (LiveCountdownFragment) fragment;
            liveCountdownFragment.setCallback(this);

        } else if (fragment instanceof PauseAdFragment) {
            pauseAdFragment = (PauseAdFragment) fragment;
            pauseAdFragment.setListener(this);

        } else if (fragment instanceof PlayerOverlayFragment) {
            nextVideoFragment = (PlayerOverlayFragment) fragment;
            nextVideoFragment.setCallback(this);

        } else if (fragment instanceof RelatedFormatsFragment) {
            ((RelatedFormatsFragment) fragment).setCallback(this);
        }

    }

    /**
     * The related formats fragment is removed, but the field keeps the instance so
     * showRelatedFormats can commit it again. The container is made transparent if suggestions
     * were showing, and fullscreen mode is reapplied for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (relatedFormatsFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(relatedFormatsFragment);
            transaction.commit();

            if (relatedFormatsShowing) {
                mRelatedContainer.setAlpha(0);
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //layout changed to landscape
            setFullscreenMode(this, true);
        } else { //layout changed to portrait
            setFullscreenMode(this, false);
        }
    }

    /**
     * Records the watch ratio for the rate-us prompt on every pause. A video that was not played
     * to the end saves a local resume point with its ad state. A finished one only clears the
     * local entry for logged-out users.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (playerFragment != null) {
            ProgramObject program = playerFragment.getProgram();
            RateUsDialogHelper.recordWatchRatio(program.getId(), playerFragment.getPlayedPositionMillis(), playerFragment.getDurationMillis());
            // A logged-in user's progress is kept by the server as well.
            if (mUserService.isLoggedIn()) {
                viewModel.saveStreamProgress(program, playerFragment.getPlayedPositionMillis(), playerFragment.getDurationMillis());
            }

            if (playedToEnd) {
                if (!mUserService.isLoggedIn()) {
                    PlaybackPersistence.clearProgress(getApplicationContext(), program.getId());
                }

            } else {
                PlaybackPersistence.saveProgress(getApplicationContext(), program, freewheelAds, playerFragment.getPlayedPositionMillis(), isPlayingAd());
            }
        }
    }

    /**
     * Saves only the controller's state; the fragments are restored by the framework and rebound
     * in onAttachFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_INSTANCE_CURRENT_VIDEO, suggestionsManager.getProgram());
        outState.putParcelable(SAVED_INSTANCE_NEXT_VIDEO, suggestionsManager.getNextVideo());
        outState.putBoolean(SAVED_INSTANCE_WAS_NEXT_VIDEO_CLOSED, suggestionsManager.isEnded());
        outState.putParcelable(SAVED_INSTANCE_SUGGESTION_BLOCK, suggestionsManager.getSuggestions());
    }

    /**
     * Only affects phones with the recommendations sheet up. While the player controls are visible
     * and the video has not ended, the sheet fades to 0 so it does not cover them. Otherwise it
     * shows at alpha 1 when expanded or 0.8 when collapsed.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if (DeviceUtils.isPhone(getApplicationContext()) && relatedFormatsShowing) {
            Logger.d(TAG, "onVisibilityChange: %s", visibility);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
            int bottomSheetState = bottomSheetBehavior.getState();
            boolean showControl = visibility != View.VISIBLE || videoEnded;
            if (bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                float alpha = showControl ? 1f : 0f;
                mRelatedShowsBackground.animate().alpha(alpha).setListener(createAlphaAnimatorListener(mRelatedShowsBackground));
            }

            float alpha = showControl
                    ? bottomSheetState == BottomSheetBehavior.STATE_EXPANDED ? 1f : 0.8f
                    : 0f;
            mBottomSheetView.animate().alpha(alpha).setListener(createAlphaAnimatorListener(mBottomSheetView));
        }
    }

    /**
     * An ad counts as playing if the ad view is visible, or if the ad fragment still reports
     * remaining seconds while hidden.
     */
    @Override
    public boolean isPlayingAd() {
        return adPlayerFragment != null && adPlayerFragment.getView() != null
                && (adPlayerFragment.getView().getVisibility() == View.VISIBLE
                    || adPlayerFragment.getRemainingSeconds() != 0);
    }

    /**
     * Clearing the field makes the next showNextVideoOverlay or startNextVideoCountdown build a
     * fresh overlay.
     */
    public void removeNextVideoOverlay() {
        if (nextVideoFragment == null || nextVideoFragment.isDetached()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(nextVideoFragment);
        transaction.commit();

        nextVideoFragment = null;
    }

    /**
     * The visibility swap runs on every call, but the fragment is created only once and never
     * while finishing. It gets the playback mode restored from the intent ordinal (default 0), the
     * session's segment tags and the advertising id.
     */
    private void prepareAdPlayer(ProgramObject program) {
        mProgressBar.setVisibility(View.GONE);
        setPlayerVisibility(View.INVISIBLE);
        setAdPlayerVisibility(View.VISIBLE);
        setLiveCountdownVisibility(View.INVISIBLE);

        if (adPlayerFragment == null && !isFinishing()) {
            Logger.d(TAG, "prepareAdPlayer: ");
            AQuaneRoApplication app = (AQuaneRoApplication) getApplicationContext();
            String[] tags = app.getAppSession().getSegments();
            PlaybackMode playbackMode = PlaybackMode.values()[getIntent().getIntExtra(PLAYER_INITIATOR, 0)];
            Logger.i(TAG, "prepareAdPlayer() called with: " + playbackMode);
            adPlayerFragment = AdPlayerFragment.newInstance(playbackMode, freewheelAds, adRequestId, tags, program);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.adplayer_placeholder, adPlayerFragment, AdPlayerFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    /**
     * The three visibility helpers do nothing until their fragment exists.
     */
    private void setLiveCountdownVisibility(int visibility) {
        if (liveCountdownFragment != null) {
            liveCountdownFragment.setVisibility(visibility);
        }
    }

    /**
     * Hiding the player also turns its overlay mode off, so a hidden player is not left in that
     * mode.
     */
    private void setPlayerVisibility(int visibility) {
        if (playerFragment != null) {
            playerFragment.setVisibility(visibility);
            if (visibility != View.VISIBLE) {
                playerFragment.setOverlayMode(false);
            }
        }
    }

    private void setAdPlayerVisibility(int visibility) {
        if (adPlayerFragment != null) {
            adPlayerFragment.setVisibility(visibility);
            if (visibility != View.VISIBLE) {
                adPlayerFragment.setOverlayMode(false);
            }
        }
    }

    /**
     * Sets playedToEnd first, so onPause clears progress instead of saving it. With an ad player,
     * the postroll plays unless the next-video overlay is up, and then this method takes no
     * further step. Without one, end handling starts directly with no postroll.
     */
    @Override
    public void onVideoEnded() {
        Logger.d(TAG, "onVideoEnded");
        playedToEnd = true;
        setPlayerVisibility(View.INVISIBLE);
        setAdPlayerVisibility(View.VISIBLE);

        if (adPlayerFragment != null) {
            if (nextVideoFragment != null && nextVideoFragment.isAdded()) {
                Logger.d(TAG, "onVideoEnded: skip playing PostRoll since NextVideo overlay is showing");
            } else {
                Logger.d(TAG, "onVideoEnded: play PostRoll");
                playerFragment.trackAdEvent("ad_start");
                adPlayerFragment.playPostRoll();
            }
        } else {
            handleEndOfVideo(false);
        }
    }

    /**
     * Creates the player once. Midrolls are null when there is no ad setup. A missing start offset
     * gives -1, meaning resume where the program was left.
     */
    private void prepareVideoPlayer(ProgramObject program, String url, long durationMillis, Freewheel ads, ClientStreamResponse clientStream) {
        mProgressBar.setVisibility(View.GONE);

        if (playerFragment == null && !isFinishing()) {
            Logger.d(TAG, "prepareVideoPlayer: ");
            playerFragment = ExoPlayerFragment.newInstance(program, url, durationMillis, ads != null ? ads.getMidrolls() : null, clientStream, autoPlayedVideo);
            playerFragment.setStartPosition(getIntent().getLongExtra(EXTRA_START_OFFSET_MS, -1));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.videoplayer_placeholder, playerFragment, ExoPlayerFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    /**
     * Pops any back stack overlay before the player handles back.
     */
    @Override
    public void onPlayerDismissed() {
        getSupportFragmentManager().popBackStack();
        playerFragment.handleBack();
    }

    /**
     * videoEnded is set before the controller runs, so onSuggestions receives true and hides the
     * player views. If there is no next video, the activity finishes unless suggestions are
     * already on screen; in that case only the players are hidden.
     */
    private void handleEndOfVideo(boolean hasPostroll) {
        Logger.d(TAG, "onEnded() called with: hasPostroll = [" + hasPostroll + "]");

        videoEnded = true;

        suggestionsManager.handleEnded(hasPostroll, new NextVideoController.OnEndedListener() {
            @Override
            public void onNoNextVideo() {
                Logger.d(TAG, "noSuggestions");

                if (!relatedFormatsShowing) {
                    finish();
                } else {
                    playerFragment.setOverlayMode(false);
                    if (adPlayerFragment != null) adPlayerFragment.setOverlayMode(false);
                    hidePlayerViews();
                }
            }

            @Override
            public void onNextVideo(PushNext pushNext) {
                Logger.d(TAG, "shouldStartNextVideo: ");
                openNextVideo(pushNext, false);
            }

            @Override
            public void onNextVideoCountdown(int countdownSeconds, PushNext pushNext) {
                Logger.d(TAG, "shouldStartCountdownForAutoplay: ");
                startNextVideoCountdown(countdownSeconds, pushNext);
            }

            @Override
            public void onSuggestions(SuggestionsBlock suggestionsBlock) {
                Logger.d(TAG, "shouldShowRelatedFormats");
                showSuggestions(suggestionsBlock, videoEnded);
            }
        });
    }

    /**
     * The countdown fragment hands back the values it got in showLiveCountdown, and those build
     * the real player.
     */
    @Override
    public void onCountdownFinished(ProgramObject program, String url, long durationMillis, Freewheel ads, ClientStreamResponse clientStream) {
        if (liveCountdownFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(liveCountdownFragment);
            transaction.commit();
        }
        prepareVideoPlayer(program, url, durationMillis, ads, clientStream);

    }

    @Override
    public void onVideoLoadError() {
        showError(getString(R.string.error_content_unavailable));
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A preroll plays only at the very start, at 1 ms or less, and not when resuming after a
     * midroll. For example, a first resume at 0 ms plays the preroll, while one at 12,000 ms
     * continues the video. The preroll branch requires adPlayerFragment to exist.
     */
    @Override
    public void onPlaybackResumed(boolean afterMidroll) {
        if (isFinishing()) {
            return;
        }

        long currentPositionMillis = playerFragment.getPlayedPositionMillis();
        boolean shouldPlayPreroll = currentPositionMillis <= 1 && !afterMidroll;

        if (shouldPlayPreroll) {
            setPlayerVisibility(View.INVISIBLE);
            setAdPlayerVisibility(View.VISIBLE);
            tracker.trackPlaybackStart(playerFragment.getProgram(), null, null);
            adPlayerFragment.playPreRoll();
            playerFragment.trackAdEvent("ad_start");
        } else {
            continuePlayback(false);
        }
    }

    /**
     * Shows the video, but keeps it paused while a pause ad, related formats or next-video overlay
     * is attached; only with none of them does playback start.
     */
    private void continuePlayback(boolean afterMidroll) {
        setPlayerVisibility(View.VISIBLE);
        setAdPlayerVisibility(View.INVISIBLE);
        setLiveCountdownVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.GONE);

        if (pauseAdFragment != null && pauseAdFragment.isAdded()) {
            Logger.d(TAG, "continuePlayingVideo: PauseAd is visible, so make sure video is paused");
            playerFragment.setPaused(true);
        } else if (relatedFormatsFragment != null && relatedFormatsFragment.isAdded()) {
            Logger.d(TAG, "continuePlayingVideo: RelatedFormats are visible, so make sure video is paused");
            playerFragment.setPaused(true);
        } else if (nextVideoFragment != null && nextVideoFragment.isAdded()) {
            Logger.d(TAG, "continuePlayingVideo: NextVideo overlay is visible, so make sure video is paused");
            playerFragment.setPaused(true);
        } else {
            Logger.d(TAG, "continuePlayingVideo: Play, resumeAfterAds: " + afterMidroll);
            playerFragment.play(afterMidroll);
        }
    }

    /**
     * Checked in order: build the ad player if there is an ad setup but no fragment; rebuild it
     * when the preroll is unfinished and nothing was played; keep the video paused during an ad or
     * a user pause; otherwise play.
     */
    @Override
    public void onVideoLoaded(ProgramObject program, boolean wasUserPuased) {
        Logger.d(TAG, "onVideoLoaded: ");

        if (adPlayerFragment == null && freewheelAds != null) {
            Logger.d(TAG, "onVideoLoaded: AdPlayer is not initialized yet, so prepare the AdPlayer");
            prepareAdPlayer(program);
        } else if (adPlayerFragment != null && !adPlayerFragment.hasCompletedPreRoll() && playerFragment.getPlayedPositionMillis() == 0) {
            Logger.d(TAG, "onVideoLoaded: PreRoll was not completed and video has not been played before, so prepare AdPlayer");
            prepareAdPlayer(program);
        } else if (isPlayingAd()) {
            Logger.d(TAG, "onVideoLoaded: AdPlayer is playing, so make sure video is paused");
            playerFragment.setPaused(true);
        } else if (wasUserPuased) {
            Logger.d(TAG, "onVideoLoaded: video was already paused by user, so make sure video is paused");
            playerFragment.setPaused(true);
        } else {
            Logger.d(TAG, "onVideoLoaded: continue playing video");
            continuePlayback(false);
        }
    }

    /**
     * If the player is already hidden, the screen closes. Otherwise the controller is marked ended
     * and the next-video overlay is removed so it does not come back.
     */
    @Override
    public void onPlayerHidden() {
        if (!playerFragment.isVisible()) {
            finish();
        } else {
            suggestionsManager.markEnded();
            removeNextVideoOverlay();
        }
    }

    /**
     * Runs on each progress tick: the tablet still-watching check, then a midroll check, then
     * next-video and suggestion updates.
     */
    @Override
    public void onPlaybackProgress(long playedVideoDurationMillis, long playbackPositionMillis, long durationMillis) {

        // Pauses before asking. Yes restarts the timer and resumes playback; No closes the screen.
        if (DeviceUtils.isTablet(getApplicationContext()) && System.currentTimeMillis() - lastInteractionMillis >= STILL_WATCHING_TIMEOUT_MILLIS) {
            playerFragment.setPaused(true);

            new AlertDialog.Builder(this)
                    .setMessage(R.string.videoplayer_are_you_still_watching)
                    .setPositiveButton(R.string.common_button_yes, (dialog, which) -> {
                        lastInteractionMillis = System.currentTimeMillis();
                        playerFragment.play(false);
                    })
                    .setNegativeButton(R.string.common_button_no, (dialog, which) -> finish())
                    .show();
        }


        // Midrolls are not checked while an ad plays or at the exact end. A found midroll pauses
        // and hides the video, and the early return skips the suggestion logic for this tick.
        if (adPlayerFragment != null && !isPlayingAd()) {
            if (playbackPositionMillis != durationMillis) {
                Midroll midroll = adPlayerFragment.getMidrollAt(playbackPositionMillis);
                if (midroll != null) {
                    playerFragment.setPaused(true);
                    setPlayerVisibility(View.INVISIBLE);
                    setAdPlayerVisibility(View.VISIBLE);
                    playerFragment.trackAdEvent("ad_start");
                    adPlayerFragment.playMidroll(midroll);
                    return;
                }
            }
        }

        // Integer division truncates: 600,000 ms duration with 585,500 ms played leaves 14,500 ms,
        // which gives 14 seconds.
        int secondsLeft = (int) ((durationMillis - playedVideoDurationMillis) / 1000);

        // Tells the controller whether the ad fragment still has a postroll, which it weighs along
        // with secondsLeft.
        boolean midrollPlaying = adPlayerFragment != null && adPlayerFragment.hasPostRoll();
        suggestionsManager.onPlaybackProgress(secondsLeft, midrollPlaying, new NextVideoController.ProgressListener() {
            @Override
            public void onShowNext(int countdownSeconds, PushNext pushNext) {
                showNextVideoOverlay(countdownSeconds, pushNext);
            }

            @Override
            public void onShowSuggestions(SuggestionsBlock suggestionsBlock) {
                showSuggestions(suggestionsBlock, videoEnded);
            }

            @Override
            public void onHideNext() {
                // Collapses and hides the recommendations sheet and removes the next-video overlay
                // together.
                BottomSheetBehavior.from(mBottomSheetView).setState(BottomSheetBehavior.STATE_COLLAPSED);
                mBottomSheetView.setVisibility(View.GONE);
                removeNextVideoOverlay();
            }
        });
    }

    /**
     * Writes the new midrolls into the player's argument bundle under the key the player reloads
     * from, then saves progress so the stored ad state includes them. It does nothing without a
     * player or its arguments.
     */
    @Override
    public void onMidrollsReady(ArrayList<Midroll> midrolls) {
        if (playerFragment == null || playerFragment.getArguments() == null) {
            return;
        }

        playerFragment.getArguments().putParcelableArrayList("ARGUMENTS_MIDROLLS", midrolls);
        playerFragment.reloadMidrolls();

        PlaybackPersistence.saveProgress(getApplicationContext(), playerFragment.getProgram(), freewheelAds, playerFragment.getCurrentPositionMillis(), isPlayingAd());
    }

    /**
     * Reports false while there is no ad fragment.
     */
    @Override
    public boolean hasMidrollAt(long positionMillis) {
        return adPlayerFragment != null && adPlayerFragment.getMidrollAt(positionMillis) != null;
    }

    /**
     * A finished postroll leads into end-of-video handling. Any other break resumes content with
     * afterMidroll set, so onPlaybackResumed and continuePlayback do not treat it as a fresh
     * start.
     */
    @Override
    public void onAdsCompleted(AdBreakType adCompleted) {
        if (isFinishing()) {
            return;
        }

        Logger.d(TAG, "onAdsCompleted: " + adCompleted.name());
        playerFragment.trackAdEvent("ad_stop");

        if (adCompleted == AdBreakType.POSTROLL) {
            boolean hasPostroll = adPlayerFragment.hasPostRoll();
            handleEndOfVideo(hasPostroll);
        } else {
            continuePlayback(true);
        }
    }

    /**
     * Pause ads need an ad setup and are not loaded on tablets.
     */
    @Override
    public void onPauseClicked(ProgramObject program) {
        Logger.d(TAG, "onPauseClicked");

        if (freewheelAds != null && !DeviceUtils.isTablet(getApplicationContext())) {
            loadAndShowPauseAds(freewheelAds, program);
        }
    }

    /**
     * Popping the back stack removes the pause ad added with addToBackStack.
     */
    @Override
    public void onPlayClicked(ProgramObject program) {
        Logger.d(TAG, "onPlayClicked");
        getSupportFragmentManager().popBackStack();
    }


    /**
     * The loader is created once and reused. A result is shown only if the activity is not
     * finishing, the player is still paused, pause ads are not suppressed and an image URL came
     * back. Load failures are ignored.
     */
    private void loadAndShowPauseAds(Freewheel freewheel, ProgramObject program) {
        Logger.d(TAG, "loadAndShowPauseAds");

        if (pauseAdLoader == null) {
            pauseAdLoader = new PauseAdLoader();
        }

        pauseAdLoader.load(program, freewheel, new PauseAdLoader.Callback() {
            @Override
            public void onFinishedLoading(String imageUrl, String clickUrl) {
                Logger.d(TAG, "onFinishedLoading: imageUrl: " + imageUrl + " clickUrl: " + clickUrl);
                if (!isFinishing() && !playerFragment.isPlaying()) {
                    if (playerFragment.isPauseAdSuppressed()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(imageUrl)) {
                        showPauseAd(imageUrl, clickUrl);
                    }
                }
            }

            @Override
            public void onLoadFailed(Throwable cause) {

            }
        });
    }

    /**
     * Builds the overlay from currentProgram's titles, so currentProgram must be set. The back
     * stack entry lets onPlayClicked and onOverlayDismissed remove it with a pop.
     */
    public void showPauseAd(String imageUrl, String clickUrl) {
        pauseAdFragment = new PauseAdFragment();

        Bundle args = new Bundle();
        args.putString("ARGUMENTS_AD_IMAGE_URL", imageUrl);
        args.putString("ARGUMENTS_AD_CLICK_URL", clickUrl);
        args.putString("ARGUMENTS_VIDEO_TITLE", currentProgram.getTitle());
        args.putString("ARGUMENTS_VIDEO_PLAYER_TITLE", currentProgram.getPlayerTitle());
        args.putString("ARGUMENTS_VIDEO_FORMAT_TITLE", currentProgram.getFormatTitle());
        args.putBoolean("ARGUMENTS_VIDEO_IS_SPORT_CLIP", currentProgram.isSportClip());
        pauseAdFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pause_ad_placeholder, pauseAdFragment, PauseAdFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Start a fresh countdown for the next video
     */
    public void startNextVideoCountdown(int durationSeconds, PushNext pushNext) {

        // Creates the overlay only when none exists, with its countdown flag on and the parent
        // season id (-1 when absent). startCountdown restarts the countdown on a new or existing
        // overlay alike.
        if (nextVideoFragment == null) {
            long parentSeasonId = getIntent().getLongExtra(ExoPlayerActivity.EXTRA_VIDEO_PARENT_SEASON_ID, -1);
            nextVideoFragment = PlayerOverlayFragment.newInstance(pushNext, playerFragment.getProgram().getFormatId(), true, parentSeasonId);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
            transaction.replace(R.id.next_video_placeholder, nextVideoFragment, PlayerOverlayFragment.class.getSimpleName());
            transaction.commit();
        }

        nextVideoFragment.startCountdown(durationSeconds, pushNext);
    }

    /**
     * Show the "next video" panel
     */
    public void showNextVideoOverlay(int secondsLeft, PushNext pushNext) {

        // A new overlay turns on its countdown flag only for negative secondsLeft. An existing
        // overlay just updates its countdown and next video.
        if (nextVideoFragment == null) {
            long parentSeasonId = getIntent().getLongExtra(ExoPlayerActivity.EXTRA_VIDEO_PARENT_SEASON_ID, -1);
            nextVideoFragment = PlayerOverlayFragment.newInstance(pushNext, playerFragment.getProgram().getFormatId(), secondsLeft < 0, parentSeasonId);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
            transaction.replace(R.id.next_video_placeholder, nextVideoFragment, PlayerOverlayFragment.class.getSimpleName());
            transaction.commit();
        } else {
            nextVideoFragment.updateCountdown(secondsLeft, pushNext);
        }

    }

    /**
     * playedToEnd and setEnded mark this video as done before finishing, so onPause clears
     * progress. The next activity starts in AUTOSTART mode with afterMidroll in the
     * autoPlayedVideo slot and the current interaction timestamp.
     */
    @Override
    public void openNextVideo(PushNext pushNext, boolean afterMidroll) {
        Logger.d(TAG, "openNextVideo:" + pushNext);
        playedToEnd = true;

        playerFragment.setEnded(true);

        finish();

        Intent intent = createIntent(getApplicationContext(), pushNext.getPlayLink(), pushNext.getSeasonId(), PlaybackMode.AUTOSTART, afterMidroll, lastInteractionMillis);

        startActivity(intent);
    }

    /**
     * Marks playback as finished and closes the player either way; without a series URL it only
     * shows an error.
     */
    @Override
    public void openSeries(SeriesSuggestions seriesSuggestions) {
        playedToEnd = true;
        String seriesUrl = seriesSuggestions.getSeriesUrl();
        if (seriesUrl != null) {
            SeriesActivity.SeriesLauncher.launch(ExoPlayerActivity.this, seriesUrl, null);
        } else {
            showError(getString(R.string.error_content_unavailable));
        }
        finish();
    }

    /**
     * 0.5625 is 9/16, a 16:9 image: a 1920 px wide screen requests a 1920 × 1080 image.
     */
    @Override
    public void loadBackgroundImage(String programImageUrl) {
        Logger.d(TAG, "loadBackgroundImage: " + programImageUrl);
        mBackgroundImageContainer.setVisibility(View.VISIBLE);
        ImageView backgroundImageView = mBackgroundImageContainer.findViewById(R.id.background_image);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        float imageHeightFraction = 0.56250f;
        String backgroundImageUrl = ImageLoader.getResizedUrl(programImageUrl, widthPixels, (int) (widthPixels * imageHeightFraction));
        ImageLoader.load(backgroundImageUrl, backgroundImageView);
    }

    /**
     * The player, or the live countdown, is built only after the advertising id callback arrives.
     * The callback returns early if the activity is finishing, so no fragment is committed after
     * finish(). adRequestId and the program are stored before the player is created, and
     * prepareAdPlayer reads adRequestId later.
     */
    public void handleStreamingResponse(ProgramObject program, String url, long durationMillis, Date programDate, Freewheel freewheelAds, ClientStreamResponse clientStream) {
        Logger.d(TAG, "streamingRequest onSuccess");

        AQuaneRoApplication app = (AQuaneRoApplication) this.getApplicationContext();

        app.loadAdvertisingId(adRequestId -> {
            if (isFinishing()) {
                return;
            }

            suggestionsManager.setProgram(program);
            ExoPlayerActivity.this.adRequestId = adRequestId;

            // With ads disabled the field is cleared, so onVideoLoaded does not create the ad
            // player and onPauseClicked loads no pause ads.
            if (((AQuaneRoApplication) getApplicationContext()).isAdsDisabled()) {
                ExoPlayerActivity.this.freewheelAds = null;
            } else {
                ExoPlayerActivity.this.freewheelAds = freewheelAds;
            }

            if (playerFragment == null) {
                // A live program whose broadcast start is after programDate gets a countdown
                // instead of the player. Its length is the time from programDate to the start.
                if (program.isLive() && DateFormatter.isAfter(program.getBroadcastStart(), programDate)) {
                    // For example, a broadcast start of 20:00:00 against a programDate of 19:45:00
                    // gives a 900,000 ms (15 min) countdown.
                    showLiveCountdown(program.getBroadcastStart().getTime() - programDate.getTime(), program, url, freewheelAds, clientStream);
                } else {
                    prepareVideoPlayer(program, url, durationMillis, freewheelAds, clientStream);
                }
            } else if (clientStream != null) {
                // A player already exists, for example on a repeated client stream response, so
                // only its client stream is replaced.
                playerFragment.setClientStream(clientStream);
            }
        });
    }

    /**
     * The countdown fragment keeps everything needed to build the player, and onCountdownFinished
     * passes it back when time runs out. Both players are hidden while the countdown shows.
     */
    private void showLiveCountdown(long totleTimeMillis, ProgramObject program, String url, Freewheel freewheel, ClientStreamResponse clientStream) {
        liveCountdownFragment = LiveCountdownFragment.newInstance(totleTimeMillis, program, url, freewheel, clientStream);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.livecountdown_placeholder, liveCountdownFragment, LiveCountdownFragment.class.getSimpleName());
        transaction.commit();
        setPlayerVisibility(View.INVISIBLE);
        setAdPlayerVisibility(View.INVISIBLE);
        setLiveCountdownVisibility(View.VISIBLE);
    }

    /**
     * True, which callers pass in landscape, also hides the navigation bar; false keeps a stable
     * layout with the navigation bar. Both use immersive sticky mode. If a pause ad fragment
     * exists but is not attached, a one-time layout listener re-shows suggestions or restores the
     * player after the next layout pass.
     */
    @TargetApi(19)
    private void setFullscreenMode(Activity context, boolean navigationBarVisible) {
        Window window = context.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        int uiVisibility = navigationBarVisible
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiVisibility);

        if (pauseAdFragment != null && !pauseAdFragment.isAdded()) {
            mRelatedContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (relatedFormatsShowing) {
                        showSuggestions(suggestionsManager.getSuggestions(), videoEnded);
                    } else {
                        returnToPlayer();
                    }
                    // Removes itself so the re-layout step runs only once per call.
                    mRelatedContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Makes the view visible when a fade starts from full transparency, and sets it to GONE when a
     * fade ends at 0. Views that end at any other alpha are left visible.
     */
    private Animator.AnimatorListener createAlphaAnimatorListener(View target) {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (target.getAlpha() == 0) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (target.getAlpha() == 0) {
                    target.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

    /**
     * Nothing happens without a player or with an empty suggestion list. The fragment is committed
     * and the player minimized only when suggestions are not already up. A true playSound, which
     * callers pass as videoEnded, also removes the player views.
     */
    private void showRelatedFormats(SuggestionsBlock relatedShowList, boolean playSound) {
        if (playerFragment == null || relatedShowList == null || relatedShowList.getItems() == null || relatedShowList.getItems().isEmpty()) {
            return;
        }

        if (!relatedFormatsShowing) {
            if (relatedFormatsFragment == null) {
                relatedFormatsFragment = RelatedFormatsFragment.newInstance(relatedShowList, playerFragment.getProgram().getFormatSlug());
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
            transaction.replace(R.id.theme_promo_placeholder, relatedFormatsFragment, RelatedFormatsFragment.class.getSimpleName());
            transaction.commit();
            relatedFormatsShowing = true;

            playerLayoutHelper.minimizePlayer(playerFragment, adPlayerFragment, mPlayerContainer, mAdPlayerContainer,
                    mRelatedContainer, isPlayingAd(), false, false);

        }
        if (playSound) {
            hidePlayerViews();
        }
    }

    /**
     * Makes the back-to-player button reachable by D-pad. Phones get the bottom sheet; other
     * devices get the related formats fragment.
     */
    private void showSuggestions(SuggestionsBlock block, boolean playSound) {
        mBackToPlayerButton.setFocusable(true);

        if (DeviceUtils.isPhone(getApplicationContext())) {
            showRecommendedSeries(block, playSound);
        } else {
            showRelatedFormats(block, playSound);
        }
    }

    /**
     * The adapter, divider and sheet callback are set up on the first call only; later calls
     * refresh the title and items. The sheet cannot be hidden by dragging and expands only when
     * playSound is true.
     */
    private void showRecommendedSeries(SuggestionsBlock block, boolean playSound) {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);

        Logger.d(TAG, "showRecommendedSeriesPhone. video did end: %s", playSound);

        if (relatedAdapter == null) {
            relatedAdapter = new FormatContentAdapter(this, new ContentPageAdapter.BlockListener.NoOpBlockListener() {
                @Override
                public void onProgramCategoryTracked(ProgramObject program, String analyticsLabel, String itemTitle) {
                    // Choosing a series marks playback finished, opens the series if it has a
                    // link, and closes the player in both cases.
                    playedToEnd = true;
                    if (program.getLinks() != null && program.getLinks().getSeries() != null) {
                        SeriesActivity.SeriesLauncher.launch(ExoPlayerActivity.this, program.getLinks().getSeries().getHref(), null);
                    } else {
                        showError(getString(R.string.error_content_unavailable));
                    }

                    finish();
                }
            }, -1, false, true, false);

            mRelatedShowList.setAdapter(relatedAdapter);

            DividerItemDecoration itemDecorator = new DividerItemDecoration(mRelatedShowList.getContext(), DividerItemDecoration.HORIZONTAL);
            itemDecorator.setDrawable(ContextCompat.getDrawable(ExoPlayerActivity.this, R.drawable.player_related_videos_divider));
            mRelatedShowList.addItemDecoration(itemDecorator);

            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // The list accepts input only when the sheet is fully expanded. The arrow
                    // points down (0°) when expanded and up (180°) when collapsed.
                    mRelatedShowList.setEnabled(newState == BottomSheetBehavior.STATE_EXPANDED);
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        mRelatedShowsArrow.animate().rotation(0);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        mRelatedShowsArrow.animate().rotation(180);
                    }
                }

                @Override
                @SuppressLint("Range")
                public void onSlide(View bottomSheet, float slideOffset) {
                    // Crossfades with the drag: at offset 0.5 the backdrop is 0.5 and the header
                    // and list backgrounds 0.5. The sheet itself never drops below 0.8, so 0.5
                    // gives 0.8 and 0.9 gives 0.9.
                    Logger.d(TAG, "bottomsheet onSlide: %s", slideOffset);
                    mRelatedShowsBackground.setVisibility(slideOffset > 0f ? View.VISIBLE : View.GONE);
                    mRelatedShowsBackground.setAlpha(slideOffset);
                    mRelatedShowsArrowBackground.setAlpha(1 - slideOffset);
                    mRelatedShowTitleBackground.setAlpha(1 - slideOffset);
                    mRelatedShowListBackground.setAlpha(1 - slideOffset);
                    mBottomSheetView.setAlpha(slideOffset < 0.8f ? 0.8f : slideOffset);
                }
            });
        }

        relatedFormatsShowing = true;
        mBottomSheetView.setVisibility(View.VISIBLE);
        mRelatedShowTitle.setText(block.getTitle());
        relatedAdapter.updateItems(SeriesSuggestions.ItemMapper.toItems(block.getItems()), block.getTitle());
        bottomSheetBehavior.setHideable(false);
        if (playSound) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            hidePlayerViews();
        }
    }

}
