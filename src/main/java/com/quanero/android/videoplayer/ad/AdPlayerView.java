/*
 * Draws the ad player's overlay: a countdown of the remaining ad time, a tappable ad link, debug
 * text, play and pause buttons and the program titles, all in one RelativeLayout inflated from
 * XML. onFinishInflate looks up the child views and wires their clicks. Every tap and every
 * countdown value goes through the Listener. A CountdownHandler sends itself a message each second
 * to redraw the count until it is detached. A separate Handler collapses the expanded controls
 * three seconds after setPausedState(true), or after a tap that shows them while the pause button
 * is visible.
 */
package com.quanero.android.videoplayer.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.ViewUtils;
import com.quanero.android.videoplayer.ad.models.Freewheel;

import java.util.Locale;

import no.quanero.android.R;

public class AdPlayerView extends RelativeLayout {
    private Listener listener;
    private Handler handler;
    private Runnable hideRunnable;
    private ViewGroup.LayoutParams layoutParams;
    private TextView countText;
    private TextView linkText;
    private TextView debugText;
    private ImageView playButton;
    private ImageView pauseButton;
    private ViewGroup videoInfoLayout;
    private LinearLayout controllerContainer;
    private ViewGroup playPauseContainer;
    private TextView titleText;
    private TextView seasonEpisodeText;
    private boolean inOverlayMode;
    private CountdownHandler countdownHandler = new CountdownHandler();

    public AdPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any pending hide with a fresh one, posted on a new Handler for the calling thread's
     * looper. After 3000 ms it hides the play/pause and info views and shrinks the controller
     * container back to WRAP_CONTENT, undoing the expand done on tap.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        handler = new Handler();
        hideRunnable = () -> {
            playPauseContainer.setVisibility(GONE);
            videoInfoLayout.setVisibility(GONE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            controllerContainer.setLayoutParams(layoutParams);
        };
        handler.postDelayed(hideRunnable, 3000);
    }

    /**
     * Only the last posted hide runnable is removed; handler stays null until the first
     * scheduleAutoHide, so calling this earlier does nothing.
     */
    private void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Drives the countdown text by sending itself MSG_UPDATE_COUNTDOWN every 1000 ms while a
     * player view is attached; the static class holds only this explicit view reference, which
     * detach clears.
     */
    private static class CountdownHandler extends Handler {
        private static final int MSG_UPDATE_COUNTDOWN = 1;
        private AdPlayerView playerView;

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_UPDATE_COUNTDOWN) {
                refreshCountdown();
            }
        }

        /**
         * Removing queued messages first keeps a single pending tick, so repeated startCountdown
         * calls do not stack extra updates per second. When detached it returns without
         * rescheduling, which ends the loop.
         */
        private void refreshCountdown() {
            removeMessages(MSG_UPDATE_COUNTDOWN);
            if (playerView == null) {
                return;
            }
            playerView.updateCountdown();
            sendMessageDelayed(obtainMessage(MSG_UPDATE_COUNTDOWN), 1000);
        }

        private void startCountdown() {
            refreshCountdown();
        }

        private void attach(final AdPlayerView playerView) {
            this.playerView = playerView;
        }

        /**
         * Within this class attach is called only from onFinishInflate, so after detach a later
         * startCountdown returns at once and the count stops updating.
         */
        private void detach() {
            removeMessages(MSG_UPDATE_COUNTDOWN);
            this.playerView = null;
        }
    }

    /**
     * Reads the remaining time from the listener and picks the string by ad position. MIDROLL and
     * POSTROLL have their own strings, and null or any other position falls back to the preroll
     * one. For example, MIDROLL with 12 seconds left formats the midroll string with "12". At zero
     * or below the text turns invisible, but the ticks keep running.
     */
    private void updateCountdown() {
        long remainingSeconds = listener.getRemainingSeconds();
        AdBreakType pos = listener.getAdPosition();
        if (remainingSeconds > 0) {
            countText.setVisibility(VISIBLE);
            // This local int holds a string resource id and shadows the countText field, which is
            // why the TextView is reached through this.countText below.
            int countText;
            if(pos != null) {
                switch(pos) {
                    case MIDROLL:
                        countText = R.string.adplayer_counting_midroll;
                        break;
                    case POSTROLL:
                        countText = R.string.adplayer_counting_postroll;
                        break;
                    default:
                        countText = R.string.adplayer_counting_preroll;
                        break;
                }
            } else {
                countText = R.string.adplayer_counting_preroll;
            }
            String text = String.format(getContext().getString(countText), String.valueOf(remainingSeconds));
            this.countText.setText(text);
        } else {
            this.countText.setVisibility(INVISIBLE);
        }
    }

    public void stopCountdown() {
        countdownHandler.detach();
    }

    public View getDebugOverlay() {
        return findViewById(R.id.debug_overlay);
    }

    public AdPlayerView.Listener getListener() {
        return listener;
    }

    public View getPauseButton() {
        return pauseButton;
    }

    public View getPlayButton() {
        return playButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = findViewById(R.id.ad_count_text);
        countText.setVisibility(INVISIBLE);
        linkText = findViewById(R.id.ad_link_text);
        playButton = findViewById(R.id.videocontroller_play);
        pauseButton = findViewById(R.id.videocontroller_pause);
        debugText = findViewById(R.id.ad_debug_text);
        playPauseContainer = findViewById(R.id.videocontroller_playpause_container);
        videoInfoLayout = findViewById(R.id.video_info_layout);
        controllerContainer = findViewById(R.id.controller_container);
        titleText = findViewById(R.id.video_title);
        seasonEpisodeText = findViewById(R.id.season_episode);
        // The controller container's LayoutParams object is kept and mutated in place for the
        // later height changes, then reapplied with setLayoutParams.
        layoutParams = controllerContainer.getLayoutParams();

        final View debugOverlay = findViewById(R.id.debug_overlay);
        debugOverlay.setVisibility(VISIBLE);
        // The debug overlay is always visible and takes the tap that toggles the controls. The
        // long-press hook is added only in DEBUG and PREVIEW builds, and returning false leaves
        // the long click unconsumed.
        if (QuaneRoApplication.getBuildType() == QuaneRoApplication.BuildType.DEBUG || QuaneRoApplication.getBuildType() == QuaneRoApplication.BuildType.PREVIEW) {
            debugOverlay.setOnLongClickListener(view -> {
                listener.onDebugLongClick();
                hideOverlayTexts();
                return false;
            });
        }
        debugOverlay.setOnClickListener(view -> {
            // hidden is true when the controls are currently shown, so this tap hides them: the
            // play/pause container goes GONE, the container shrinks to WRAP_CONTENT and the info
            // layout follows. A tap that shows them expands the container to MATCH_PARENT and, if
            // the pause button is visible, arms the three-second auto-hide.
            boolean hidden = playPauseContainer.getVisibility() == VISIBLE;
            playPauseContainer.setVisibility(hidden ? GONE : VISIBLE);
            layoutParams.height = hidden ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            controllerContainer.setLayoutParams(layoutParams);
            videoInfoLayout.setVisibility(playPauseContainer.getVisibility());
            if (!hidden && pauseButton.getVisibility() == VISIBLE) {
                scheduleAutoHide();
            }
        });
        // Attaching here lets showLink later start the countdown; until then CountdownHandler has
        // no view to update.
        countdownHandler.attach(this);
        playButton.setOnClickListener(view -> listener.onPlayClicked());
        pauseButton.setOnClickListener(view -> listener.onPauseClicked());
        linkText.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_pause_ad_link), null, null, null);
    }

    public void setInOverlayMode(boolean inOverlayMode) {
        this.inOverlayMode = inOverlayMode;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Supplies the countdown data and receives the view's taps. It is called without null checks,
     * so it must be set before any tap or before the countdown starts.
     */
    public interface Listener {
        long getRemainingSeconds();

        AdBreakType getAdPosition();

        void onLinkClicked(String gotoUrl);

        void onPauseClicked();

        void onPlayClicked();

        void onDebugLongClick();
    }

    /**
     * Sport clips show their own title and an empty season/episode line; other programs show the
     * format title plus the player title.
     */
    public void bindProgram(ProgramObject program) {
        ViewUtils.setTextOrHide(titleText, program.isSportClip() ? program.getTitle() : program.getFormatTitle());
        ViewUtils.setTextOrHide(seasonEpisodeText, program.isSportClip() ? "" : program.getPlayerTitle());
    }

    /**
     * The count text hidden here comes back on the next tick while the countdown runs and time
     * remains, because updateCountdown sets it VISIBLE again.
     */
    public void hideOverlayTexts() {
        linkText.setVisibility(INVISIBLE);
        countText.setVisibility(INVISIBLE);
        debugText.setVisibility(INVISIBLE);
    }

    public void hideLinkAndDebug() {
        linkText.setVisibility(INVISIBLE);
        debugText.setVisibility(INVISIBLE);
    }

    /**
     * A true argument shows the pause button, hides the play button and arms the auto-hide. False
     * does the reverse and cancels any pending hide.
     */
    public void setPausedState(boolean paused) {
        playButton.setVisibility(paused ? GONE : VISIBLE);
        pauseButton.setVisibility(paused ? VISIBLE : GONE);
        if (paused) {
            scheduleAutoHide();
        } else {
            cancelAutoHide();
        }
    }

    /**
     * In overlay mode the link is left untouched. Otherwise it shows only outside multi-window
     * mode and with a non-empty URL, though its click listener is set either way. The countdown
     * starts in both modes.
     */
    public void showLink(String gotoUrl) {
        if (!inOverlayMode) {
            linkText.setVisibility(!DeviceUtils.isInMultiWindowMode(linkText.getContext()) && !TextUtils.isEmpty(gotoUrl) ? VISIBLE : INVISIBLE);
            linkText.setOnClickListener(view -> listener.onLinkClicked(gotoUrl));
        }

        countdownHandler.startCountdown();
    }

    public void showDebugInfo(final String testVariant,
                              final Freewheel origin,
                              final String fw4aId,
                              final String assetId,
                              final String adId,
                              final String analyticsRollType,
                              final int duration) {
        // Fills the debug text with the ad's fields, one per line. origin is printed through its
        // toString and duration as a plain integer.
        debugText.setVisibility(VISIBLE);
        debugText.setText(String.format(Locale.getDefault(), "%s,\ntestVariant=%s,\nfw4AId=%s,\nassetId=%s,\nadId=%s,\nanalyticsRollType=%s,\nadDuration=%s",
                origin,
                testVariant,
                fw4aId,
                assetId,
                adId,
                analyticsRollType,
                duration));
    }
}
