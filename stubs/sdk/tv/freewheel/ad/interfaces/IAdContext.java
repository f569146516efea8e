/*
 * Stand-in for the FreeWheel ad SDK's IAdContext (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {
    IConstants getConstants();

    Activity getActivity();

    void setActivity(Activity activity);

    void registerVideoDisplayBase(ViewGroup base);

    void dispose();

    void setActivityState(IConstants.ActivityState state);

    void setVideoState(IConstants.VideoState state);

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    void addEventListener(String eventType, IEventListener listener);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);
}
