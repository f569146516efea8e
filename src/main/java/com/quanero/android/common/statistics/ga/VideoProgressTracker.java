package com.quanero.android.common.statistics.ga;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.core.logging.Logger;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns playback position ticks into progress events. Each 5% position fires at most once per
 * tracker instance.
 */
public class VideoProgressTracker {
    private static final String TAG = VideoProgressTracker.class.getSimpleName();

    private AnalyticsTracker tracker;
    private ProgramObject program;
    private int elapsedSeconds = 0;

    /**
     * Descending key order makes the first entry inside the 1000 ms window the latest position
     * reached. The constructor rebuilds this map.
     */
    private Map<Integer, Boolean> progressRolls = new TreeMap<>(Collections.reverseOrder()); // key = video progress time in milliseconds, value = event already sent?

    public VideoProgressTracker(AnalyticsTracker tracker, ProgramObject program) {
        this.tracker = tracker;
        progressRolls = new TreeMap<>(Collections.reverseOrder());
        this.program = program;

        // One progress position every 5% of the video duration, starting at 0.
        // The map is ordered from the last position to the first one.

        long videoDuration = program.getDuration() * 1000L; // ex. 38:19 (mm:ss) -> 2299000 milliseconds
        int progressTime = (int) (videoDuration / 20L); // ex. 5% of the total duration -> ~114950 milliseconds
        // The zero check ends the loop for a zero duration, where the step would be 0 and the loop
        // would never stop. Seconds times 1000 divided by 20 is always exact, so 2299 s gives 21
        // keys from 0 to 2299000.
        for (int startingPosition = 0; startingPosition <= videoDuration && videoDuration != 0; startingPosition += progressTime) {
            progressRolls.put(startingPosition, false); // starting from 0 and incrementing with ~114950 milliseconds
        }

        Logger.log(TAG, "analyticsProgressRolls for video duration [" + videoDuration + "] = [" + progressRolls + "]");
    }

    /**
     * Marks the progress position reached by the current playing position as sent
     * and reports it when it is at 0%, 5%, 95% or a multiple of 10%.
     */
    public void onPlaybackPosition(long currentPlayingPosition) {
        // Each call counts as one second toward the value sent with the next reported event.
        elapsedSeconds++;

        for (Map.Entry<Integer, Boolean> progressRoll : progressRolls.entrySet()) {
            int progressPosition = progressRoll.getKey();
            boolean alreadySent = progressRoll.getValue();

            // A position matches only during the first 1000 ms after it, so seeking well past a
            // position skips it.
            if (currentPlayingPosition >= progressPosition && currentPlayingPosition - progressPosition <= 1000) {
                if (alreadySent) {
                    break;
                }

                // event for the current position wasn't sent yet

                // we set the flag to true so the tracking event will not be reported again if the user navigates back on the specific position
                progressRoll.setValue(true);

                // For example, 114950 * 100 / 2299000 = 5.
                int watchedPercentage = (int) (progressPosition * 100L / (program.getDuration() * 1000L));
                
                // Steps such as 15% or 25% are marked sent but not reported, and the scan carries
                // on to lower keys.
                if (watchedPercentage == 0 || watchedPercentage == 5 || watchedPercentage == 95 || watchedPercentage % 10 == 0) {
                    trackProgressEvent(currentPlayingPosition, progressPosition, watchedPercentage);
                    break;
                }
            }
        }
    }

    public void onResumeVideo(long resumePosition) {
        Logger.log(TAG, "trackResumeVideo() called with: resumePosition = [" + resumePosition + "]");

        // We track the resume video by triggering the video notification event with label 'resume video'.
        tracker.trackVideoNotification(program, "video", "video playing", "resume video");

        // We need to update the analyticsProgressRolls to not be reported again after resuming the video.
        for (Map.Entry<Integer, Boolean> progressRoll : progressRolls.entrySet()) {
            int key = progressRoll.getKey();
            boolean alreadyPassed = progressRoll.getValue();
            // if the current progress position is equal or greater than the progress position,
            // then this position was already passed and must be marked as so (alreadyPassed = true)
            if (!alreadyPassed && resumePosition >= key) {
                progressRoll.setValue(true);
            }
        }
        Logger.logDetails(TAG, "updated analyticsProgressRolls after resuming video: " + progressRolls);
    }

    /**
     * Sends the GA tracking event for the current progress position,
     * then resets the number of elapsed seconds, so it will be normally counted
     * until the next position will be reached.
     *
     * @param currentPlayingPosition current video playing position
     * @param position               current progress position
     * @param watchedPercentage      watched percentage for current progress position
     */
    private void trackProgressEvent(long currentPlayingPosition, Integer position, int watchedPercentage) {
        Logger.log(TAG, "trackProgressEvent() called after [" + elapsedSeconds + "] seconds for progress position [" + position + "], "
                + "watchedPercentage = [" + watchedPercentage + "%] currentPlayingPosition = [" + currentPlayingPosition + "]");

        tracker.trackVideoProgress(program, String.valueOf(watchedPercentage), String.valueOf(elapsedSeconds));
        // Reset only after a reported event, so unreported steps add their seconds to the next
        // one.
        elapsedSeconds = 0;
    }

    /**
     * The last key equals the full duration in milliseconds. This call matches it with zero
     * difference and reports 100% unless it was already sent.
     */
    public void onPlaybackEnded() {
        onPlaybackPosition(program.getDuration() * 1000L);
    }
}
