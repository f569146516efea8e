/*
 * Polls an ad's playhead on each CountDownTimer tick and reports viewability once through the
 * owning AdPlayerFragment, which keeps the active timer in its adTimer field.
 */
package com.quanero.android.videoplayer.ad;

import android.os.CountDownTimer;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.videoplayer.ad.models.Freewheel;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IEvent;

class AdViewabilityTimer extends CountDownTimer {
    final AdPlayerFragment fragment;
    final IAdInstance adInstance;
    final IEvent event;
    final Freewheel freewheel;
    final ProgramObject program;

    AdViewabilityTimer(final AdPlayerFragment fragment, long millisInFuture, long countDownInterval, final IAdInstance adInstance, final IEvent event, final Freewheel freewheel, final ProgramObject program) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.adInstance = adInstance;
        this.event = event;
        this.freewheel = freewheel;
        this.program = program;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        double time = adInstance.getPlayheadTime();
        Logger.debug(AdPlayerFragment.TAG, "Ad playhead position: %s", time);
        // Report once the ad has played for at least two seconds
        if (time >= 2 && fragment.adTimer != null) {
            fragment.trackViewability(event, freewheel, program, true);
            fragment.adTimer.cancel();
            fragment.adTimer = null;
        }
    }

    /**
     * If the timer runs out before the playhead reaches two seconds, nothing is reported.
     */
    @Override
    public void onFinish() {

    }
}
