package com.quanero.android.videoplayer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.quanero.android.common.data.rest.dto.PushNext;
import com.quanero.android.core.BaseFragment;

import no.quanero.android.R;

/**
 * The next-video panel over the player: plays the next video on request, or by itself when a
 * started countdown runs out.
 */
public class PlayerOverlayFragment extends BaseFragment {
    private static final String ARGUMENTS_PUSH_NEXT = "ARGUMENTS_PUSH_NEXT";
    private static final String ARGUMENTS_FORMAT_ID = "ARGUMENTS_FORMAT_ID";
    private static final String ARGUMENTS_AUTOPLAY = "ARGUMENTS_AUTOPLAY";
    private static final String ARGUMENTS_PARENT_SEASON_ID = "ARGUMENTS_PARENT_SEASON_ID";

    private View primaryButton;
    private View secondaryButton;
    private TextView countdownText;
    private PushNext pushNext;
    private CountDownTimer countDownTimer;
    private PlayerOverlayCallback callback;

    /**
     * autoplay shows the panel for a countdown; without it the panel waits for startCountdown or
     * updateCountdown.
     */
    public static PlayerOverlayFragment newInstance(PushNext pushNext, String formatId, boolean autoplay, long parentSeasonId) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENTS_PUSH_NEXT, pushNext);
        args.putString(ARGUMENTS_FORMAT_ID, formatId);
        args.putBoolean(ARGUMENTS_AUTOPLAY, autoplay);
        args.putLong(ARGUMENTS_PARENT_SEASON_ID, parentSeasonId);
        PlayerOverlayFragment fragment = new PlayerOverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_player_overlay;
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        if (pushNext == null) {
            pushNext = getArguments().getParcelable(ARGUMENTS_PUSH_NEXT);
        }
        primaryButton = view.findViewById(R.id.next_video_play);
        secondaryButton = view.findViewById(R.id.next_video_close);
        countdownText = view.findViewById(R.id.next_video_countdown);
        countdownText.setVisibility(getArguments().getBoolean(ARGUMENTS_AUTOPLAY) ? View.VISIBLE : View.GONE);

        primaryButton.setOnClickListener(v -> {
            cancelCountdown();
            if (callback != null && pushNext != null) {
                callback.openNextVideo(pushNext, false);
            }
        });
        secondaryButton.setOnClickListener(v -> {
            cancelCountdown();
            if (callback != null) {
                callback.onPlayerHidden();
            }
        });
    }

    @Override
    public void onDestroyView() {
        cancelCountdown();
        super.onDestroyView();
    }

    public void setCallback(PlayerOverlayCallback callback) {
        this.callback = callback;
    }

    public View getPrimaryButton() {
        return primaryButton;
    }

    public View getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * Counts down from the given seconds and then opens the next video as played by itself. A
     * running countdown is replaced.
     */
    public void startCountdown(int seconds, PushNext pushNext) {
        this.pushNext = pushNext;
        cancelCountdown();
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountdown(R.string.videoplayer_next_episode_starts_in, (int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                if (callback != null && PlayerOverlayFragment.this.pushNext != null) {
                    callback.openNextVideo(PlayerOverlayFragment.this.pushNext, true);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the seconds until the next video is offered, as the playback position gives them.
     */
    public void updateCountdown(int seconds, PushNext pushNext) {
        this.pushNext = pushNext;
        if (countDownTimer == null) {
            showCountdown(R.string.videoplayer_next_episode_in, seconds);
        }
    }

    private void showCountdown(int format, int seconds) {
        if (countdownText != null && isAdded()) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(getString(format, seconds));
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface PlayerOverlayCallback {
        /**
         * autoPlayed is true when the countdown ran out, false when the user asked for it.
         */
        void openNextVideo(PushNext pushNext, boolean autoPlayed);

        /**
         * The user closed the panel.
         */
        void onPlayerHidden();
    }
}
