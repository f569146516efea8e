/*
 * Decides, from playback progress and from the end of playback, whether to show the next video, a
 * suggestions block or nothing, and reports that choice through ProgressListener and
 * OnEndedListener. The caller sets the program, next video, suggestions and tracker through the
 * setters. The program must be non-null before either decision method runs. Once markEnded has
 * been called, progress updates are ignored and handleEnded reports that there is no next video.
 */
package com.quanero.android.videoplayer.exoplayer;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.data.rest.dto.PushNext;
import com.quanero.android.common.data.rest.dto.SuggestionsBlock;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.logging.Logger;

public class NextVideoController {

    private static final String TAG = NextVideoController.class.getSimpleName();
    private ProgramObject program;
    private PushNext nextVideo;
    private SuggestionsBlock suggestions;

    /**
     * Makes suggestions go out once per stay inside the show window; it is reset when the window
     * is left.
     */
    private boolean relatedSent = false;
    private boolean ended;
    private AnalyticsTracker gaTracker;

    void setProgram(ProgramObject program) {
        this.program = program;
    }

    void setNextVideo(PushNext nextVideo) {
        this.nextVideo = nextVideo;
    }

    void setSuggestions(SuggestionsBlock suggestions) {
        this.suggestions = suggestions;
    }

    void setGaTracker(AnalyticsTracker gaTracker) {
        this.gaTracker = gaTracker;
    }

    ProgramObject getProgram() {
        return program;
    }

    PushNext getNextVideo() {
        return nextVideo;
    }

    SuggestionsBlock getSuggestions() {
        return suggestions;
    }

    void markEnded() {
        ended = true;
    }

    boolean isEnded() {
        return ended;
    }

    void onPlaybackProgress(int currentPosition, boolean playingPostroll, ProgressListener listener) {
        if (ended) return;

        // In the binge model nothing is shown while the postroll plays.
        if (program.isBinge() && playingPostroll) return;

        // A show time of zero disables next video and suggestions
        if (program.getShowNextTime() == 0) return;

        int showTime = program.getShowNextTime();
        // A value of -1 selects a 30-second window; any other value below 10, including other
        // negative values, is raised to 10.
        if (showTime == -1) {
            showTime = 30;
        } else if (showTime < 10) {
            showTime = 10;
        }

        // Show next video or suggestions while approaching the end of the show
        if (currentPosition > 0 && currentPosition <= showTime) {
            // pos counts into the last 10 units of the window: with showTime 30, countdown is 20,
            // so position 25 gives pos 5, while position 15 is below the countdown and passes
            // through unchanged as 15.
            int countdown = showTime - 10;
            int pos = countdown <= currentPosition ? currentPosition - countdown : currentPosition;

            // Suggestions are used only when there is no next video; a next video is reported
            // again on every progress call inside the window.
            if (!relatedSent && nextVideo == null && suggestions != null) {
                relatedSent = true;
                listener.onShowSuggestions(suggestions);
            } else if (nextVideo != null) {
                listener.onShowNext(pos, nextVideo);
            }
        } else {
            // Positions of zero or less, or above the window, hide the overlay and allow
            // suggestions to be sent again later.
            listener.onHideNext();
            relatedSent = false;
        }
    }

    /**
     * Checks run in order: ended, suggestions only, autoplay, binge. Autoplay wins when both flags
     * are set, and every other case falls through to onNoNextVideo.
     */
    void handleEnded(boolean playingPostroll, OnEndedListener endListener) {
        Logger.debug(TAG, "onEnded, nextVideo: " + nextVideo + ", relatedFormats: " + suggestions + ", afterPostroll:" + playingPostroll);

        // Fire end of next videos
        if (ended) {
            endListener.onNoNextVideo();
            return;
        }

        // Show suggestions if no next video, but has suggestions
        if (nextVideo == null && suggestions != null) {
            endListener.onSuggestions(suggestions);
            return;
        }

        // Handle model
        if (nextVideo != null) {
            // Autoplay next
            if (program.isAutoplay()) {
                endListener.onNextVideoCountdown(10, nextVideo);
                return;
            } else if (program.isBinge()) {
                // Binge model
                if (playingPostroll) {
                    // After the postroll, the next video starts directly without a countdown and
                    // is tracked as autoplay when it has an id; gaTracker must be set for this
                    // path.
                    endListener.onNextVideo(nextVideo);

                    if (nextVideo.getId() != null) {
                        gaTracker.trackVideoInteraction(nextVideo.getId(), "autoplay");
                    }

                    return;
                } else {
                    endListener.onNextVideoCountdown(10, nextVideo);
                    return;
                }
            }
        }

        // Nothing to do
        endListener.onNoNextVideo();
    }

    public interface OnEndedListener {
        void onNextVideoCountdown(int countdown, PushNext nextVideo);

        void onNextVideo(PushNext nextVideo);

        void onSuggestions(SuggestionsBlock relatedFormats);

        void onNoNextVideo();
    }

    public interface ProgressListener {
        void onShowNext(int position, PushNext nextVideo);

        void onShowSuggestions(SuggestionsBlock relatedFormats);

        void onHideNext();
    }
}
