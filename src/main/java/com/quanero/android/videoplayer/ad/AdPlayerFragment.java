/*
 * Requests FreeWheel ads for one program, plays its preroll, midroll and postroll breaks inside
 * the fragment's frame layout, and reports progress to a host callback and an analytics tracker.
 * onViewReady reads the arguments from newInstance, restores midroll and preroll state, and calls
 * requestAds, which builds the request, registers event listeners and submits it. The host then
 * calls playPreRoll, playMidroll or playPostRoll, which set currentSlot, and the slot-ended
 * listener reports completion back through onAdsCompleted. The listeners share currentSlot,
 * lastPlayedAdIndex, adTimer and skipRequested. A lost connection pauses the slot, and a reconnect
 * replays it past the ads already shown.
 */
package com.quanero.android.videoplayer.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.models.PlaybackMode;
import com.quanero.android.common.models.User;
import com.quanero.android.common.statistics.ga.Gallup;
import com.quanero.android.core.BaseFragment;
import com.quanero.android.core.logging.ConnectivityMonitor;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.FreewheelAdHelper;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.player.ad.event.AdBreakInfo;
import com.quanero.android.player.ad.event.AdCompletedEvent;
import com.quanero.android.player.ad.event.AdInterruptedEvent;
import com.quanero.android.player.ad.event.AdPauseEvent;
import com.quanero.android.player.ad.event.AdProgressEvent;
import com.quanero.android.player.ad.event.AdSkipEvent;
import com.quanero.android.player.ad.event.StartAdEvent;
import com.quanero.android.analytics.tracker.PlayerEventListener;
import com.quanero.android.core.tracker.impression.ImpressionTracker;
import com.quanero.android.videoplayer.ad.models.Freewheel;
import com.quanero.android.videoplayer.ad.models.Midroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import no.quanero.android.R;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.request.config.utils.Size;

public class AdPlayerFragment extends BaseFragment implements AdPlayerView.Listener,
        ConnectivityMonitor.ConnectivityListener {
    static final String TAG = "Exo" + AdPlayerFragment.class.getSimpleName();

    @BindView(R.id.adplayer_view)
    protected AdPlayerView mAdPlayerView;

    @BindView(R.id.ad_container)
    protected FrameLayout mFrameLayout;

    @BindView(R.id.clickable_overlay)
    protected View mClickableOverlay;

    @BindView(R.id.adplayer_progressbar)
    protected ProgressBar mProgressBar;

    /**
     * Created in requestAds and null until then, which is why every lifecycle method checks it;
     * constants comes from this context and must be set before addMidrollSlots or getClickUrl run.
     */
    private IAdContext adContext;
    private IConstants constants;

    /**
     * Set by playSlots and cleared by onDebugLongClick; every event listener looks up the active
     * ad instance through it.
     */
    private ISlot currentSlot;

    /**
     * Comes from the Freewheel argument on a fresh start or from saved state after recreation;
     * markMidRollSeen flips played flags in place and getMidrollAt reads them.
     */
    private ArrayList<Midroll> midrolls = new ArrayList<>();

    /**
     * An AdViewabilityTimer created on each impression, cancelled on pause, replaced with a
     * shorter one on resume, and dropped when the ad is interrupted or skipped through the debug
     * gesture.
     */
    CountDownTimer adTimer;
    /**
     * Duration of the most recently impressed ad, truncated to a whole number; the resume handler
     * subtracts the stored playhead from it.
     */
    private long adDuration = 0;
    /**
     * True once a preroll break ends or the ad request fails; saved across recreation so the
     * preroll is not reported as pending again.
     */
    private boolean completedPreRoll;

    private AdPlayerCallback callback;
    private PlayerEventListener tracker;
    private Context appContext;
    private Snackbar networkSnackbar;
    /**
     * Set when an error arrives with no network; while true the slot-ended handler does nothing,
     * and it is cleared by the next impression or by the reconnect replay.
     */
    private boolean skipRequested = false;
    /**
     * Playhead stored by the pause handler and read by the resume handler to size the new
     * countdown.
     */
    private double lastPlayheadSeconds;
    /**
     * Index, within currentSlot, of the ad last impressed; playSlots resets it to 0 and the
     * reconnect logic skips indices 0 through this value.
     */
    private int lastPlayedAdIndex;
    /**
     * False only between an ad's impression and its completion, so the pause button is ignored
     * while no ad is playing.
     */
    private boolean noActiveAd = true;

    /**
     * Called only after a successful request; the host learns whether the preroll was already
     * finished, which is true after a restore.
     */
    private void onAdsLoaded() {
        Logger.d(TAG,"onAdsLoaded");

        mProgressBar.setVisibility(View.GONE);
        callback.onPlaybackResumed(completedPreRoll);
    }

    /**
     * When the context still holds an activity, a new empty FrameLayout replaces the real display
     * base before dispose, so the disposed context is left holding the placeholder rather than
     * mFrameLayout.
     */
    private void disposeAdContext() {
        if (adContext != null && adContext.getActivity() != null) {
            FrameLayout emptyPlaceHolder = new FrameLayout(appContext);
            adContext.registerVideoDisplayBase(emptyPlaceHolder);
        }

        if (adContext != null) {
            adContext.dispose();
        }
    }

    /**
     * Shows one indefinite snackbar with a retry action; an already visible one is dismissed first
     * so two never stack. Retry while still offline simply shows the snackbar again, and retry
     * when online restarts currentSlot.
     */
    private void showNoNetworkSnackbar() {
        if (getView() == null) {
            return;
        }

        if (networkSnackbar != null && networkSnackbar.isShown()) {
            networkSnackbar.dismiss();
        }

        networkSnackbar = Snackbar.make(getView(), getString(R.string.error_message_no_network), Snackbar.LENGTH_INDEFINITE);
        networkSnackbar.setAction(getString(R.string.startpage_retry_button), (v) -> {
            if (ConnectivityMonitor.isConnected(appContext)) {
                if (currentSlot != null) {
                    Logger.d(TAG,"network connected - play current playing slot");
                    // With lastPlayedAdIndex 2 the loop below makes three skipCurrentAd calls, one
                    // each for indices 0, 1 and 2.
                    currentSlot.play();

                    // Skip the ads that were already played before the connection was lost
                    for (int playedAdIndex = 0 ; playedAdIndex <= lastPlayedAdIndex; playedAdIndex++) {
                        Logger.d(TAG,"skip ad index: " + playedAdIndex);
                        currentSlot.skipCurrentAd();
                    }
                }
            } else {
                showNoNetworkSnackbar();
            }
        });
        networkSnackbar.show();
    }


    /**
     * The bundle keys written here are the ones onViewReady reads back, so a key changed in one
     * place must change in the other.
     */
    public static AdPlayerFragment newInstance(PlaybackMode mode, Freewheel freewheel, String adIdentifier, String[] segments, ProgramObject program) {
        Bundle freeWheelBundle = new Bundle();
        freeWheelBundle.putSerializable("ARGUMENTS_PLAYER_INITIATOR", mode);
        freeWheelBundle.putParcelable("ARGUMENTS_FREEWHEEL",freewheel);
        freeWheelBundle.putString("ARGUMENTS_ADVERTISING_ID", adIdentifier);
        freeWheelBundle.putParcelable("ARGUMENTS_VIDEO", program);
        freeWheelBundle.putStringArray("ARGUMENTS_KRUX_SEGMENTS", segments);
        AdPlayerFragment adPlayerFragment = new AdPlayerFragment();
        adPlayerFragment.setArguments(freeWheelBundle);

        return adPlayerFragment;
    }

    /**
     * Only events whose data carries a "customId" entry mark anything, and every midroll whose time
     * string matches is marked. A break for "midroll_300" marks the midroll with time 300, which
     * getMidrollAt then stops returning.
     */
    private void markMidRollSeen(IEvent midRollEvent) {
        Logger.d(TAG, "markSeenMidRoll: %s", midRollEvent.getType());
        if (midRollEvent.getData() != null && midRollEvent.getData().containsKey("customId")) {
            String adMessage = midRollEvent.getData().get("customId").toString();
            String time = adMessage.replace("midroll_", "");
            for (Midroll roll : midrolls) {
                // Both sides are string forms of getTime(), and addMidrollSlots builds its slot
                // tags from the same conversion, so a tag's suffix compares equal to its midroll's
                // time text.
                if (TextUtils.equals(String.valueOf(roll.getTime()), time)) {
                    roll.setPlayed(true);
                }
            }
        }
    }

    /**
     * Covers the whole slot, not just the current ad; a total of 45.0 with the playhead at 12.6
     * gives 32.4, truncated to 32, and 0 when no slot is set.
     */
    @Override
    public long getRemainingSeconds() {
        if (currentSlot == null) return 0;
        return (long) (currentSlot.getTotalDuration() - currentSlot.getPlayheadTime());
    }

    @Override
    public void onPauseClicked() {
        if (!noActiveAd && currentSlot != null) {
            currentSlot.pause();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Reads the playhead of the ad at lastPlayedAdIndex and truncates it to a long; 0 when no slot
     * has been played.
     */
    public long getPlayheadPosition() {
        return currentSlot != null ? (long) currentSlot.getAdInstances().get(lastPlayedAdIndex).getPlayheadTime() : 0;
    }

    public long getAdDuration() {
        return adDuration;
    }

    public View getPauseButton() {
        return mAdPlayerView != null ? mAdPlayerView.getPauseButton() : null;
    }

    public View getPlayButton() {
        return mAdPlayerView != null ? mAdPlayerView.getPlayButton() : null;
    }

    /**
     * Dereferences adContext without a check, so it is only valid after requestAds has run.
     */
    public boolean hasPostRoll() {
        List<ISlot> postrolls = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL);
        return postrolls != null && !postrolls.isEmpty();
    }

    public boolean hasCompletedPreRoll() {
        return completedPreRoll;
    }

    /**
     * playSlots plays only the first postroll slot; when there is none, completion is reported at
     * once.
     */
    public void playPostRoll() {
        Logger.d(TAG,"playPostRoll");
        List<ISlot> playbackQueue = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL);
        playSlots(playbackQueue, AdBreakType.POSTROLL);
    }

    /**
     * As with postrolls, only the first preroll slot is played, and an empty list reports the
     * preroll finished immediately.
     */
    public void playPreRoll() {
        Logger.d(TAG,"playPreRoll");
        List<ISlot> playbackQueue = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL);
        playSlots(playbackQueue, AdBreakType.PREROLL);
    }

    /**
     * getSlotType falls back to MIDROLL, so this also answers MIDROLL when no slot is active.
     */
    @Override
    public AdBreakType getAdPosition() {
        return getSlotType(currentSlot);
    }

    /**
     * Keeps the application context, which outlives the activity and is used for the ad manager,
     * connectivity checks and the placeholder layout.
     */
    @Override
    public void onAttach(Context context) {
        Context ctx = context.getApplicationContext();
        super.onAttach(context);
        this.appContext = ctx;
    }

    /**
     * The context is told it is DESTROYED before it is disposed; the countdown in the view is
     * stopped first so it cannot tick after teardown.
     */
    @Override
    public void onDestroy() {
        if (mAdPlayerView != null) {
            mAdPlayerView.stopCountdown();
        }

        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.DESTROYED);
        }

        disposeAdContext();
        super.onDestroy();
    }

    /**
     * Pausing the slot and unregistering from connectivity changes keeps a reconnect in the
     * background from replaying ads; onResume undoes all three steps.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (currentSlot != null) {
            currentSlot.pause();
        }

        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.PAUSED);
        }

        ConnectivityMonitor.getInstance(appContext.getApplicationContext()).unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentSlot != null) {
            currentSlot.resume();
        }

        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.RESUMED);
        }

        ConnectivityMonitor.getInstance(appContext.getApplicationContext()).register(this);
    }

    /**
     * Stores midroll played flags and the preroll flag so onViewReady can restore them and already
     * shown breaks are not offered again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("SAVED_INSTANCE_MIDROLLS", midrolls);
        outState.putBoolean("SAVED_INSTANCE_COMPLETED_PREROLL", completedPreRoll);
    }

    /**
     * Forwards the lifecycle state to the ad context once requestAds has created it.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.STARTED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (adContext != null) {
            adContext.setActivityState(IConstants.ActivityState.STOPPED);
        }
    }

    /**
     * Stops the slot and cancels the countdown; afterwards getAdPosition reports MIDROLL and
     * getRemainingSeconds reports 0.
     */
    @Override
    public void onDebugLongClick() {
        Logger.d(TAG,"skipCurrentRoll()");
        if (currentSlot != null) {
            currentSlot.stop();
            currentSlot = null;
        }

        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Unlike onPauseClicked, this does not check noActiveAd.
     */
    @Override
    public void onPlayClicked() {
        if (currentSlot != null) {
            currentSlot.resume();
        }
    }

    /**
     * Restore takes precedence over the Freewheel midroll list; the view's listener and program
     * are bound before requestAds registers the ad listeners that update that view.
     */
    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        PlaybackMode playbackMode = (PlaybackMode) args.getSerializable("ARGUMENTS_PLAYER_INITIATOR");
        Freewheel freewheel = args.getParcelable("ARGUMENTS_FREEWHEEL");
        String advertisingId = args.getString("ARGUMENTS_ADVERTISING_ID");
        ProgramObject program = args.getParcelable("ARGUMENTS_VIDEO");
        String[] krux = args.getStringArray("ARGUMENTS_KRUX_SEGMENTS");

        if (savedInstanceState == null) {
            midrolls = freewheel.getMidrolls();
        } else {
            midrolls = savedInstanceState.getParcelableArrayList("SAVED_INSTANCE_MIDROLLS");
            completedPreRoll = savedInstanceState.getBoolean("SAVED_INSTANCE_COMPLETED_PREROLL",false);
        }

        mAdPlayerView.setListener(this);
        mAdPlayerView.bindProgram(program);

        requestAds(playbackMode, freewheel, advertisingId, krux, program);
    }

    /**
     * Does nothing before the view exists.
     */
    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    /**
     * The clickable overlay is visible only while resuming in overlay mode.
     */
    public void setOverlayMode(boolean resuming) {
        mAdPlayerView.setInOverlayMode(resuming);
        mClickableOverlay.setVisibility(resuming ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the whole ad request and wires every ad event to fragment state; the network id must
     * be numeric, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void requestAds(PlaybackMode playbackMode, Freewheel freewheel, String advertisingId, String[] krux, ProgramObject program) {
        String freeWheelNetworkId = freewheel.getNetworkId();
        int freewheelNetworkId = Integer.parseInt(freeWheelNetworkId);

        tv.freewheel.utils.Logger.setLogLevel(6);
        IAdManager adManager = AdManager.getInstance(appContext);
        adManager.setNetwork(freewheelNetworkId);

        adContext = adManager.newContext();

        constants = adContext.getConstants();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen size goes in density-independent pixels: 1080 by 1920 pixels at density 3.0
        // gives 360 by 640, and the int casts below truncate any fraction.
        float dpw = displayMetrics.widthPixels / (float) displayMetrics.density;
        float dph = displayMetrics.heightPixels / (float) displayMetrics.density;

        String profileId = freewheel.getProfileId();
        String server = freewheel.getServerUrl();

        AdRequestConfiguration requestConfig = new AdRequestConfiguration(server, profileId,
                new Size((int) dpw, (int) dph));

        String siteSectionId = freewheel.getSiteSectionId();
        requestConfig.setSiteSectionConfiguration(new SiteSectionConfiguration(siteSectionId, IConstants.IdType.CUSTOM));

        String assetid = freewheel.getAssetId();
        // The asset duration comes from the program and is declared exact, with attended playback.
        VideoAssetConfiguration videoAssetConfiguration = new VideoAssetConfiguration(assetid,
                IConstants.IdType.CUSTOM,
                program.getDuration(),
                IConstants.VideoAssetDurationType.EXACT,
                IConstants.VideoAssetAutoPlayType.ATTENDED);

        requestConfig.setVideoAssetConfiguration(videoAssetConfiguration);

        requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("platform.app", "1"));
        requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("platform.appPackage", "no.quanero.android"));
        requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("platform.appVersion", "4.5.2"));

        String screenGroup = DeviceUtils.isTablet(appContext) ? "tablet" : "mobile";
        requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_screengroup", screenGroup));

        String playerInitiator = null;
        // Only AUTOSTART and DEEPLINK map to an initiator; any other mode leaves it null and no
        // Player.Initiator key is sent.
        switch (playbackMode) {
            case AUTOSTART: {
                playerInitiator = "autostart";
                break;
            }
            case DEEPLINK: {
                playerInitiator = "deeplink";
                break;
            }
        }

        if (playerInitiator != null) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("Player.Initiator", playerInitiator));
        }

        // Without an advertising id neither key is sent; with one, kxuser carries the signed-in
        // user's uuid or falls back to the advertising id.
        if (advertisingId != null) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_fw_did_google_advertising_id", advertisingId));
            String kxUserAdId = mUserService.isLoggedIn() ? mUserService.getUser().getUuid() : advertisingId;
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("kxuser", kxUserAdId));
        }

        // The segments array is iterated directly, so newInstance must be given a non-null array;
        // segment "abc" becomes key "kxseg_abc" with value "1".
        for (String segment : krux) {
            String segmentKey = "kxseg_" + segment;
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(segmentKey, "1"));
        }

        // Age is computed against today's date; gender is lowercased when known, and the key is
        // still added with a null value when it is not.
        if (mUserService.isLoggedIn()) {
            User user = mUserService.getUser();
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("User.SignedIn", "1"));

            String age = String.valueOf(user.getAge(Calendar.getInstance()));
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("User.Age", age));

            String uuid = user.getUuid();
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("User.Uuid", uuid));

            String gender = null;
            if (user.getGender() != null) {
                gender = user.getGender().getGenderValue().toLowerCase();
            }
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("User.Gender", gender));
        } else {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("User.SignedIn", "0"));
        }

        if (program.isLive()) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("mode", "live"));
        }

        Map<String, String> keyValues = freewheel.getKeyValues();
        // Server-provided pairs are added after the built-in ones, and pairs with an empty or null
        // value are skipped.
        for (Map.Entry<String, String> pair : keyValues.entrySet()) {
            if (!TextUtils.isEmpty(pair.getValue())) {
                requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(pair.getKey(), pair.getValue()));
            }
        }

        // Send a fixed set 'GDPR applies' parameter
        requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_fw_gdpr", "1"));

        // Captured here so the impression listener can attach it to each start event.
        Gallup gallup = program.getGallup();

        // Must come after constants is assigned, because the midroll slot configs use
        // constants.ADUNIT_MIDROLL().
        addMidrollSlots(freewheel, requestConfig);

        // The activity and display base are registered before the request is submitted.
        adContext.setActivity(getActivity());
        adContext.registerVideoDisplayBase(mFrameLayout);

        // A request that does not report success is treated as a finished preroll, so the host
        // continues to content with completedPreRoll set to true.
        adContext.addEventListener(constants.EVENT_REQUEST_COMPLETE(), (event) -> {
            String type = event.getType();
            String s = event.getData().get(constants.INFO_KEY_SUCCESS()).toString();

            if (constants.EVENT_REQUEST_COMPLETE().equals(type) && Boolean.valueOf(s)) {
                onAdsLoaded();
            } else {
                onAdsCompleted(AdBreakType.PREROLL);
            }
        });

        // Runs when an ad starts: clears any offline snackbar and skip state, hides the spinner,
        // and stops early if the ad instance cannot be found in currentSlot.
        adContext.addEventListener(constants.EVENT_AD_IMPRESSION(), (event) -> {
            if (networkSnackbar != null && networkSnackbar.isShown()) {
                networkSnackbar.dismiss();
            }

            skipRequested = false;

            mProgressBar.setVisibility(View.GONE);

            IAdInstance adInstance = FreewheelAdHelper.findAdInstance(constants, currentSlot, event);
            if (adInstance == null) {
                return;
            }

            String clickUrl = getClickUrl(adInstance);
            adDuration = (long) adInstance.getDuration();
            // The countdown runs for the ad's length in milliseconds with 500 ms ticks; a
            // 15-second ad gives 15000 ms.
            adTimer = new AdViewabilityTimer(this, adDuration * 1000, 500, adInstance, event, freewheel, program);
            adTimer.start();
            mAdPlayerView.showLink(clickUrl);
            noActiveAd = false;

            trackAdPercent(event, freewheel, 0, program);

            AdBreakInfo adBreakInfo = FreewheelAdHelper.createAdBreakInfo(constants, currentSlot, event);
            AdBreakType type = getSlotType(currentSlot);
            // Updated on every impression, so the reconnect logic knows how many ads of the slot
            // have already played.
            lastPlayedAdIndex = FreewheelAdHelper.findAdInstanceIndex(constants, currentSlot, event);
            // This local shadows the field and truncates the same duration to an int for the
            // tracker event.
            int adDuration = (int) adInstance.getDuration();
            tracker.onAdSkip(new AdSkipEvent(adBreakInfo, type, lastPlayedAdIndex, adDuration));
            tracker.onAdStart(new StartAdEvent(FreewheelAdHelper.get4AId(adInstance), gallup));

            if (adBreakInfo != null) {
                ImpressionTracker.trackImpression(adBreakInfo.getFreewheelAdId());
            }
        });

        adContext.addEventListener(constants.EVENT_AD_PAUSE(), (event) -> {
            // The countdown stops with the pause. The resume handler starts one for the rest of the
            // ad.
            mAdPlayerView.setPausedState(false);

            if (adTimer != null) {
                adTimer.cancel();
            }

            IAdInstance adInstance = FreewheelAdHelper.findAdInstance(constants, currentSlot, event);

            // Stored for the resume handler; 0.0 when the ad instance is not found.
            lastPlayheadSeconds = adInstance != null ? adInstance.getPlayheadTime() : 0.0;

            tracker.onAdPause(new AdPauseEvent((int) lastPlayheadSeconds));

            // A pause caused by the activity finishing is reported as an interruption and a
            // non-viewable ad, and the timer is dropped so a later resume starts no countdown.
            if (getActivity() != null && getActivity().isFinishing()) {
                tracker.onAdInterrupted(new AdInterruptedEvent((int) lastPlayheadSeconds));
                if (adTimer != null) {
                    trackViewability(event, freewheel, program, false);
                    adTimer = null;
                }
            }
        });

        adContext.addEventListener(constants.EVENT_AD_RESUME(), (event) -> {
            mAdPlayerView.setPausedState(true);

            if (adTimer != null) {
                // Counts down what is left of the ad, from the playhead the pause stored.
                AdViewabilityTimer paused = (AdViewabilityTimer) adTimer;
                // A 15-second ad paused at 6.4 seconds gets (15 - 6.4) * 1000 = 8600 ms on the new
                // timer, which keeps the paused timer's ad, event and program.
                adTimer = new AdViewabilityTimer(this, (long) ((adDuration - lastPlayheadSeconds) * 1000), 500, paused.adInstance, paused.event, paused.freewheel, paused.program);
                adTimer.start();
            }

            // Reports the playhead stored at pause time.
            tracker.onAdProgress(new AdProgressEvent((int) lastPlayheadSeconds));
        });

        // Ends the active ad: hides the link, reports completion with the truncated duration,
        // sends the 100 percent mark, and marks no ad active so pause clicks are ignored.
        adContext.addEventListener(constants.EVENT_AD_COMPLETE(), (event) -> {
            mAdPlayerView.hideLinkAndDebug();

            IAdInstance adInstance = FreewheelAdHelper.findAdInstance(constants, currentSlot, event);
            double adDuration = adInstance != null ? adInstance.getDuration() : 0.0;

            tracker.onAdCompleted(new AdCompletedEvent((int) adDuration));

            noActiveAd = true;

            trackAdPercent(event, freewheel, 100, program);
            if (adInstance != null) {
                ImpressionTracker.trackComplete(adInstance.getAdId());
            }
        });

        // Every error is logged, but only one raised while the network is unavailable changes
        // state; it sets skipRequested, pauses the slot and offers a retry.
        adContext.addEventListener(constants.EVENT_ERROR(), (event) -> {

            Logger.d(TAG,
                    "event error: errorcode = %s\n"+ "errorInfo = %s",
                    event.getData().get("errorCode"),
                    event.getData().containsKey("errorInfo") ? event.getData().get("errorInfo") : "N/A");

            if (!ConnectivityMonitor.isNetworkAvailable(appContext)) {
                skipRequested = true;

                if (currentSlot != null) {
                    Logger.d(TAG,"no network - pause current playing slot, last played ad index: " + lastPlayedAdIndex);
                    currentSlot.pause();

                    showNoNetworkSnackbar();
                }
            }
        });

        // Reports a break start labelled from the slot type and event.
        adContext.addEventListener(constants.EVENT_SLOT_STARTED(), (event) -> {
            Logger.d(TAG,"event slot started");

            AdBreakType slotType = getSlotType(currentSlot);
            String adLabel = FreewheelAdHelper.getGARollType(adContext, constants, slotType, event);

            AdAnalytics.trackBreakEvent("break start", adLabel, program);
        });

        // Skipped entirely while skipRequested is set, so a slot interrupted by a lost connection
        // is not reported as finished.
        adContext.addEventListener(constants.EVENT_SLOT_ENDED(), (event) -> {
            Logger.d(TAG,"event slot ended");

            if (!skipRequested) {
                AdBreakType type = getSlotType(currentSlot);
                setVideoState(adContext, type);
                // Marking the midroll seen before onAdsCompleted lets onMidrollsReady hand the
                // host the updated list.
                markMidRollSeen(event);
                onAdsCompleted(type);

                String adLabel = FreewheelAdHelper.getGARollType(adContext, constants, type, event);

                AdAnalytics.trackBreakEvent("break end", adLabel, program);
            }
        });

        adContext.submitRequestWithConfiguration(requestConfig, 5.0);
        // The spinner shown here is hidden by onAdsLoaded or onAdsCompleted once the
        // request-complete handler runs.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first midroll slot within one second of the midroll's time, or null; a slot at
     * 299.6 matches time 300, while one at 298.9 is 1.1 away and does not.
     */
    private ISlot findMidrollSlot(Midroll nextMidroll) {
        List<ISlot> midrollQueue = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL);
        if (midrollQueue != null && !midrollQueue.isEmpty()) {
            for (ISlot slot : midrollQueue) {
                // Match the slot whose position lies within one second of the midroll time
                if (Math.abs(slot.getTimePosition() - nextMidroll.getTime()) < 1.0) {
                    return slot;
                }
            }
        }
        return null;
    }

    /**
     * With no matching slot the queue stays empty, and playSlots reports the midroll break
     * finished at once.
     */
    public void playMidroll(Midroll nextMidroll) {
        Logger.d(TAG,"playMidroll");
        ISlot slot = findMidrollSlot(nextMidroll);
        List<ISlot> playbackQueue = new ArrayList<>();
        if (slot != null) {
            playbackQueue.add(slot);
        }
        playSlots(playbackQueue, AdBreakType.MIDROLL);
    }

    /**
     * Plays only the first slot of the queue and resets lastPlayedAdIndex for it; an empty or null
     * queue goes straight to onAdsCompleted.
     */
    private void playSlots(List<ISlot> playbackQueue, AdBreakType adBreakType) {
        mProgressBar.setVisibility(View.VISIBLE);

        if (playbackQueue != null && !playbackQueue.isEmpty()) {
            ISlot slot = playbackQueue.remove(0);
            Logger.w(TAG,"Playing slot! Total duration: %s", slot.getTotalDuration());
            this.currentSlot = slot;
            lastPlayedAdIndex = 0;
            slot.play();
        } else {
            onAdsCompleted(adBreakType);
        }
    }

    /**
     * For a midroll the host first receives the midroll list, then every break type gets
     * onAdsCompleted; the spinner is hidden in all cases.
     */
    private void onAdsCompleted(AdBreakType adBreakType) {
        Logger.d(TAG,"onAdsCompleted");

        if (adBreakType == AdBreakType.PREROLL) {
            completedPreRoll = true;
        } else if (adBreakType == AdBreakType.MIDROLL) {
            callback.onMidrollsReady(midrolls);
        }

        mProgressBar.setVisibility(View.GONE);
        callback.onAdsCompleted(adBreakType);
    }

    /**
     * Null or empty URLs are ignored; anything else is opened with an ACTION_VIEW intent.
     */
    @Override
    public void onLinkClicked(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Returns the first click callback URL registered for the ad, or null when it has none.
     */
    public String getClickUrl(tv.freewheel.ad.interfaces.IAdInstance adInstance) {
        List<String> clickUrl = adInstance.getEventCallbackURLs(constants.EVENT_AD_CLICK(), constants.EVENT_TYPE_CLICK());
        return clickUrl != null && !clickUrl.isEmpty() ? clickUrl.get(0) : null;
    }

    /**
     * Adds one temporal slot per midroll with cue points numbered in list order; midrolls at 300
     * and 900 give slots midroll_300 with sequence 1 and midroll_900 with sequence 2.
     */
    private void addMidrollSlots(Freewheel freewheel, AdRequestConfiguration adRequestConfig) {
        int cuePoint = 1;
        for (Midroll midroll : freewheel.getMidrolls()) {
            String slotTag = "midroll_" + midroll.getTime();
            TemporalSlotConfiguration slotConfig = new TemporalSlotConfiguration(slotTag, constants.ADUNIT_MIDROLL(), midroll.getTime());
            slotConfig.setCuePointSequence(cuePoint);
            adRequestConfig.addSlotConfiguration(slotConfig);
            cuePoint++;
        }
    }

    /**
     * Converts milliseconds to whole seconds and scans from the end of the list, so the last
     * midroll whose time is at or before the position decides. With midrolls at 300 and 900,
     * 950000 ms gives 950, which checks 900 first; if that one is played the result is null even
     * when 300 is not, and before 300 it is null.
     */
    public Midroll getMidrollAt(long timeMs) {
        int playbackPosition = (int) (timeMs / 1000);
        for (int i = midrolls.size() - 1; i >= 0; i--) {
            Midroll midroll = midrolls.get(i);
            if (playbackPosition >= (int) midroll.getTime()) {
                return midroll.isPlayed() ? null : midroll;
            }
        }

        return null;
    }

    /**
     * Anything that is neither preroll nor postroll, including a null slot, counts as MIDROLL.
     */
    private AdBreakType getSlotType(ISlot slot) {
        if (slot != null) {
            IConstants.TimePositionClass position = slot.getSlotTimePositionClass();

            if (position == IConstants.TimePositionClass.PREROLL) {
                return AdBreakType.PREROLL;
            }

            if (position == IConstants.TimePositionClass.POSTROLL) {
                return AdBreakType.POSTROLL;
            }
        }

        return AdBreakType.MIDROLL;
    }

    /**
     * The callback is used without null checks, so it must be set before the request completes.
     */
    public void setCallback(AdPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Also used without null checks in the impression, pause, resume and complete handlers.
     */
    public void setTracker(PlayerEventListener tracker) {
        this.tracker = tracker;
    }

    /**
     * Sends one progress mark for the ad in currentSlot that matches the event, using its
     * truncated duration; it does nothing when no matching ad is found.
     */
    private void trackAdPercent(IEvent event, Freewheel freewheel, int percent, ProgramObject program) {
        IAdInstance adInstance = FreewheelAdHelper.findAdInstance(constants, currentSlot, event);

        if (adInstance == null) {
            return;
        }

        AdBreakType type = getSlotType(currentSlot);
        String playheadId = FreewheelAdHelper.get4AId(adInstance);
        String assetId = freewheel.getAssetId();
        String label = FreewheelAdHelper.getGARollType(adContext, constants, adInstance, type, event);
        int duration = (int) adInstance.getDuration();

        Logger.d(TAG,"Track Ad playing percent: " + percent);

        AdAnalytics.trackPercent(playheadId, assetId, label, percent, duration, program);

        // The debug overlay is filled in only when the player's debug setting is on.
        if (QuaneRoApplication.getInstance().isVideoPlayerDebugEnabled()) {
            mAdPlayerView.showDebugInfo(remoteConfigHelper.getAbTestSummary(), freewheel, playheadId, assetId, String.valueOf(adInstance.getAdId()), label, duration);
        }
    }

    /**
     * Reports the matching ad as viewable when playing is true and non-viewable otherwise, and
     * does nothing when no ad instance matches the event.
     */
    void trackViewability(IEvent event, Freewheel freewheel, ProgramObject program, boolean playing) {
        IAdInstance adInstance = FreewheelAdHelper.findAdInstance(constants, currentSlot, event);

        if (adInstance == null) return;

        AdBreakType type = getSlotType(currentSlot);
        String playheadId = FreewheelAdHelper.get4AId(adInstance);
        String assetId = freewheel.getAssetId();
        String label = FreewheelAdHelper.getGARollType(adContext, constants, adInstance, type, event);
        Logger.d(TAG,playing ? "Track Ad as viewable" : "Track Ad as non-viewable");

        AdAnalytics.trackViewability(playheadId, assetId, label, program, playing);
    }

    /**
     * Offline notifications are ignored here because the error handler deals with the loss. Going
     * online after such an error restarts the slot, skips the ads up to lastPlayedAdIndex as the
     * snackbar retry does, and clears skipRequested.
     */
    @Override
    public void onConnectivityChanged(boolean online) {
        Logger.d(TAG, "connectivityChanged: %s", online);

        if (online) {
            if (skipRequested) {
                Logger.d(TAG, "connectivityChanged: user had tried to skip ads");

                if (currentSlot != null) {
                    Logger.d(TAG, "connectivityChanged: play current playing slot");
                    currentSlot.play();

                    for (int playedAdIndex = 0; playedAdIndex <= lastPlayedAdIndex; playedAdIndex++) {
                        Logger.d(TAG, "connectivityChanged: skip index: " + playedAdIndex);
                        currentSlot.skipCurrentAd();
                    }
                }

                skipRequested = false;
            }
        }
    }

    /**
     * After a postroll the content is marked completed, after other breaks it is marked playing
     * again; an IllegalArgumentException from the context is logged and swallowed, so the
     * slot-ended handler still reaches onAdsCompleted.
     */
    private void setVideoState(IAdContext adContext, AdBreakType type) {
        try {
            if (type == AdBreakType.POSTROLL) {
                adContext.setVideoState(IConstants.VideoState.COMPLETED);
            } else {
                adContext.setVideoState(IConstants.VideoState.PLAYING);
            }
        } catch (IllegalArgumentException e) {
            Logger.e("FreeWheelAdPlayer Exception", e);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_freewheel_player;
    }

    /**
     * Implemented by the host: onPlaybackResumed follows a successful request, onMidrollsReady
     * comes just before onAdsCompleted for midroll breaks, and onAdsCompleted ends every break,
     * including empty ones.
     */
    public interface AdPlayerCallback {
        void onMidrollsReady(ArrayList<Midroll> midrolls);
        void onAdsCompleted(AdBreakType adBreakType);
        void onPlaybackResumed(boolean completedPreRoll);
    }
}
