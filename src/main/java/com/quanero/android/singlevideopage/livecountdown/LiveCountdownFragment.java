/*
 * newInstance puts the countdown length, program, URL and Freewheel data into the arguments;
 * onCreate turns the length into an uptime deadline, and each created view starts a CountDownTimer
 * for whatever time is left, ticking once a second. When the timer finishes it calls the callback
 * with the program, URL, program duration and the stored Freewheel and client stream data.
 * Destroying the view cancels the timer.
 */
package com.quanero.android.singlevideopage.livecountdown;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse;
import com.quanero.android.core.BaseFragment;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.videoplayer.ad.models.Freewheel;

import no.quanero.android.R;

/**
 * Counts down to the start of a live broadcast and then hands the stream on to its callback.
 */
public class LiveCountdownFragment extends BaseFragment {
    private static final String ARGUMENTS_TOTAL_MILLIS = "ARGUMENTS_TOTAL_MILLIS";
    private static final String ARGUMENTS_VIDEO = "ARGUMENTS_VIDEO";
    private static final String ARGUMENTS_URL = "ARGUMENTS_URL";
    private static final String ARGUMENTS_FREEWHEEL = "ARGUMENTS_FREEWHEEL";

    private TextView timeText;
    private CountDownTimer countDownTimer;
    private ClientStreamResponse clientStream;
    private LiveCountdownCallback callback;
    /**
     * The uptime the broadcast starts at, fixed on creation so a recreated view counts on.
     */
    private long startUptimeMillis;

    public static LiveCountdownFragment newInstance(long totalMillis, ProgramObject program, String url, Freewheel freewheel, ClientStreamResponse clientStream) {
        Bundle args = new Bundle();
        args.putLong(ARGUMENTS_TOTAL_MILLIS, totalMillis);
        args.putParcelable(ARGUMENTS_VIDEO, program);
        args.putString(ARGUMENTS_URL, url);
        args.putParcelable(ARGUMENTS_FREEWHEEL, freewheel);
        LiveCountdownFragment fragment = new LiveCountdownFragment();
        fragment.setArguments(args);
        // The client stream is kept only in this field, not in the arguments, so a fragment the
        // system recreates from its arguments has it as null.
        fragment.clientStream = clientStream;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startUptimeMillis = SystemClock.uptimeMillis() + getArguments().getLong(ARGUMENTS_TOTAL_MILLIS);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_live_countdown;
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        ProgramObject program = getArguments().getParcelable(ARGUMENTS_VIDEO);
        TextView title = view.findViewById(R.id.livecountdown_title);
        title.setText(program != null ? program.getTitle() : null);
        timeText = view.findViewById(R.id.livecountdown_time);

        // A deadline already passed gives 0, and CountDownTimer.start then calls onFinish at once
        // without a tick. Example: 90,500 ms left ticks first at about 00:01:31.
        countDownTimer = new CountDownTimer(Math.max(0, startUptimeMillis - SystemClock.uptimeMillis()), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTimeLeft(0);
                // Cleared so onDestroyView does not cancel a timer that already finished.
                countDownTimer = null;
                // Without a callback the countdown only shows 00:00:00. Example duration: a
                // program of 1,800 s gives 1,800,000 ms.
                if (callback != null) {
                    Freewheel freewheel = getArguments().getParcelable(ARGUMENTS_FREEWHEEL);
                    // The broadcast has started: the player gets the program's length.
                    long durationMillis = program != null ? program.getDuration() * 1000L : 0;
                    callback.onCountdownFinished(program, getArguments().getString(ARGUMENTS_URL), durationMillis, freewheel, clientStream);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from writing into the old TextView and keeps onFinish from firing
        // after the view is gone; a new view restarts from startUptimeMillis.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Hours, minutes and seconds, rounded up, e.g. 3,601,200 ms gives 01:00:02.
     */
    private void showTimeLeft(long millis) {
        // Hours do not wrap at 24, e.g. 90,000 s shows 25:00:00.
        long seconds = (millis + 999) / 1000;
        timeText.setText(String.format(DateFormatter.LOCALE, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
    }

    public void setCallback(LiveCountdownCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no view exists, and is not remembered for a view created later.
     */
    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public interface LiveCountdownCallback {
        void onCountdownFinished(ProgramObject program, String url, long durationMillis, Freewheel freewheel, ClientStreamResponse clientStream);
    }
}
