/*
 * Shows a pause ad over the paused video. onViewReady reads the image URL, click URL and program
 * titles from the fragment arguments, loads the image and sets up the link, close button and
 * titles. onClick routes taps to the PauseAdListener or opens the ad link. Taps are ignored
 * between onPause and onResume, as tracked by the paused flag. The listener must be set before any
 * tap, since it is used without a null check.
 */
package com.quanero.android.videoplayer.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quanero.android.core.BaseFragment;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.ImageLoader;
import com.quanero.android.core.logging.ViewUtils;

import no.quanero.android.R;

public class PauseAdFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PauseAdFragment.class.getSimpleName();

    @BindView(R.id.pause_ad_button_play_pause)
    protected View mPauseAdPlayButton;
    @BindView(R.id.controller_container)
    protected View mControllerContainerLayout;
    @BindView(R.id.season_episode)
    protected TextView mSeasonEpisodeTextView;
    @BindView(R.id.video_title)
    protected TextView mVideoTitleTextView;


    /**
     * Set before super.onPause and cleared after super.onResume, so taps during the whole paused
     * span are dropped.
     */
    private boolean paused;
    private PauseAdListener listener;

    @Override
    public String getLogTag() {
        return TAG;
    }

    public View getPlayPauseButton() {
        return mPauseAdPlayButton;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pause_ad;
    }

    @Override
    protected void onViewReady(final View view, final Bundle savedInstanceState) {
        final ImageView adImg = view.findViewById(R.id.pause_ad_image);
        final TextView adLink = view.findViewById(R.id.pause_ad_link_text);
        final View adClose = view.findViewById(R.id.pause_ad_close);
        // The arguments Bundle must be present, but each string may be absent: with no image URL
        // the image is not loaded, and with no click URL the link is hidden. A missing sport-clip
        // flag reads as false.
        final String adImgUrl = getArguments().getString("ARGUMENTS_AD_IMAGE_URL");
        final String adLinkUrl = getArguments().getString("ARGUMENTS_AD_CLICK_URL");
        final String videoTitle = getArguments().getString("ARGUMENTS_VIDEO_TITLE");
        final String videoPlayerTitle = getArguments().getString("ARGUMENTS_VIDEO_PLAYER_TITLE");
        final String videoFormatTitle = getArguments().getString("ARGUMENTS_VIDEO_FORMAT_TITLE");
        final Boolean isSportClip = getArguments().getBoolean("ARGUMENTS_VIDEO_IS_SPORT_CLIP");

        if (!TextUtils.isEmpty(adImgUrl)) {
            ImageLoader.load(adImgUrl, adImg);
        }

        // In multi-window mode both the link and the close button are GONE; outside it the link
        // also needs a non-empty click URL.
        adLink.setVisibility(
                !DeviceUtils.isInMultiWindowMode(view.getContext()) &&
                        !TextUtils.isEmpty(adLinkUrl) ? View.VISIBLE : View.GONE);

        adClose.setVisibility(DeviceUtils.isInMultiWindowMode(view.getContext()) ? View.GONE : View.VISIBLE);

        adLink.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_pause_ad_link), null, null, null);

        adLink.setOnClickListener(this);

        adClose.setOnClickListener(this);

        adImg.setOnClickListener(this);
        mPauseAdPlayButton.setOnClickListener(this);

        // A sport clip shows its own title and an empty season/episode line; other videos show the
        // format title and the player title.
        ViewUtils.setTextOrHide(mVideoTitleTextView, isSportClip ? videoTitle : videoFormatTitle);
        ViewUtils.setTextOrHide(mSeasonEpisodeTextView, isSportClip ? "" : videoPlayerTitle);
    }

    @Override
    public void onClick(final View view) {
        if (paused) {
            return;
        }

        // Close dismisses only the overlay, and the play/pause button dismisses back to the
        // player. The ad image toggles the controller container; a GONE container becomes
        // INVISIBLE on tap, since only INVISIBLE counts as hidden.
        switch (view.getId()) {
            case R.id.pause_ad_close:
                listener.onOverlayDismissed();
                break;
            case R.id.pause_ad_button_play_pause:
                listener.onPlayerDismissed();
                break;
            case R.id.pause_ad_link_text:
                // The URL is read again from the arguments and opened with ACTION_VIEW only when
                // it is non-empty.
                final String adLinkUrl = getArguments().getString("ARGUMENTS_AD_CLICK_URL");
                if (!TextUtils.isEmpty(adLinkUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLinkUrl)));
                }
                break;
            case R.id.pause_ad_image:
                mControllerContainerLayout.setVisibility(mControllerContainerLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public void setListener(final PauseAdListener listener) {
        this.listener = listener;
    }

    public interface PauseAdListener {
        void onPlayerDismissed();

        void onOverlayDismissed();
    }
}
