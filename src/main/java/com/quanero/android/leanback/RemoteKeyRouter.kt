/*
 * Decides where a remote-control key event goes during playback, from the player's fragments and
 * state flags passed in by the caller. One static method checks the screens in a fixed priority
 * and acts on the first match: it moves focus into the related-formats list or the overlay
 * buttons, hands the event to the player view while its controller shows, or turns key presses
 * into clicks on player or ad buttons. It holds no state of its own, and its return value tells
 * the caller whether the event was consumed.
 */
package com.quanero.android.leanback

import android.view.KeyEvent
import android.view.View
import com.quanero.android.videoplayer.PlayerOverlayFragment
import com.quanero.android.videoplayer.RelatedFormatsFragment
import com.quanero.android.videoplayer.ad.AdPlayerFragment
import com.quanero.android.videoplayer.ad.PauseAdFragment
import com.quanero.android.videoplayer.exoplayer.ExoPlayerFragment

class RemoteKeyRouter {

    companion object {

        /**
         * Branch order sets priority: related formats, overlay, player controller, player keys,
         * then ad. The result is true when playerView reports the event handled or a player key was
         * clicked here, so the default dispatch does not press the newly focused button as well.
         */
        fun handleKeyEvent(
            event: KeyEvent,
            exoPlayer: ExoPlayerFragment?,
            adPlayer: AdPlayerFragment?,
            pauseAd: PauseAdFragment?,
            playerOverlay: PlayerOverlayFragment?,
            relatedFormats: RelatedFormatsFragment?,
            isAdPlaying: Boolean,
            focusedView: View?,
            isShowingRelatedFormats: Boolean
        ): Boolean {
            // This path only repairs focus when neither the list nor the focused view has it, then
            // falls through to return false so normal dispatch moves within the list.
            if (relatedFormats?.isVisible == true && isShowingRelatedFormats) {
                if (!relatedFormats.formatsView.hasFocus() && focusedView?.hasFocus() == false) {
                    relatedFormats.formatsView.requestFocus()
                }
            } else if (playerOverlay?.isVisible == true && playerOverlay.primaryButton
                    ?.visibility == View.VISIBLE
            ) {
                // Focus goes to the primary button unless one of the two buttons already holds it;
                // false lets the default dispatch handle the key on that button.
                if (!playerOverlay.primaryButton.hasFocus() && !playerOverlay.secondaryButton.hasFocus()) {
                    playerOverlay.primaryButton.requestFocus()
                }
                return false
            } else if (exoPlayer != null && exoPlayer.isVisible && exoPlayer.isControllerVisible && !isAdPlaying) {
                // While controls are shown, the player view decides and its result is returned
                // directly.
                return exoPlayer.playerView.dispatchKeyEvent(event)
            } else if (exoPlayer != null && exoPlayer.isVisible && exoPlayer.trackSelectionDialog?.second?.isShown != true && !isAdPlaying) {
                // Only key-down is mapped to clicks; key-up and other actions go to the player
                // view's media-key handling.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val keyCode = event.keyCode
                    when {
                        keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up clicks settings only when its button is visible, yet true is
                            // still returned.
                            if (exoPlayer.settingsButton?.visibility == View.VISIBLE) {
                                exoPlayer.settingsButton?.performClick()
                            }
                        }
                        keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER -> {
                            // A visible pause ad takes the play/pause press first; otherwise the
                            // pause button is tried before the play button.
                            if (pauseAd != null && pauseAd.isVisible) {
                                pauseAd.getPlayPauseButton()?.performClick()
                            } else if (exoPlayer.pauseButton?.visibility == View.VISIBLE) {
                                exoPlayer.pauseButton?.performClick()
                            } else if (exoPlayer.playButton?.visibility == View.VISIBLE) {
                                exoPlayer.playButton?.performClick()
                            }
                        }
                        // For example, DPAD_RIGHT key-down clicks forwardButton and then returns
                        // true.
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !isAdPlaying -> exoPlayer.forwardButton?.performClick()
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !isAdPlaying -> exoPlayer.rewindButton?.performClick()
                        else -> return false
                    }
                    // Every matched key returns true, even when no button was visible and nothing
                    // was clicked.
                    return true
                } else {
                    return exoPlayer.playerView.dispatchMediaKeyEvent(event)
                }
            } else if (adPlayer != null && adPlayer.isVisible && isAdPlaying && event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                    KeyEvent.KEYCODE_MEDIA_PLAY,
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        // Pause is checked before play, so only one of them is clicked.
                        if (adPlayer.getPauseButton()?.visibility == View.VISIBLE) {
                            adPlayer.getPauseButton()?.performClick()
                        } else if (adPlayer.getPlayButton()?.visibility == View.VISIBLE) {
                            adPlayer.getPlayButton()?.performClick()
                        }
                    }
                }
            }
            // Reached from the related-formats path, from the ad path, and when no branch matches.
            return false
        }
    }
}
