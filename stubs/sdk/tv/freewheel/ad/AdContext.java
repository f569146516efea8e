/*
 * Stand-in for the FreeWheel ad SDK's AdContext (the SDK is not served). It answers an ad request
 * itself: a preroll, one midroll slot for each requested temporal slot at its time position, and a
 * postroll at the end of the video asset. Each slot holds its ads, played as timed events with the
 * SDK's event names; listeners run on the main thread.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.utils.Logger;

/**
 * Answers ad requests itself after a short delay, without contacting any ad server. On success it
 * builds a preroll with two ads, one two-ad midroll for each configured slot at that slot's time
 * position, and a one-ad postroll at the video's duration. Request results and slot events go to
 * the listeners registered for each event name, on the main thread.
 */
class AdContext implements IAdContext {
    private static final String TAG = "FWAdContext";
    /**
     * The answer arrives after this long, as it would from the ad server.
     */
    private static final long RESPONSE_DELAY_MS = 300;
    /**
     * Ad lengths in seconds, short bumper ads; a slot's ads take them in turn.
     */
    private static final double[] AD_DURATIONS = {6, 4};
    private static int nextAdId = 1000;

    private final Context context;
    private final int networkId;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final List<Slot> slots = new ArrayList<>();
    private Activity activity;
    private ViewGroup displayBase;
    private IConstants.ActivityState activityState;
    private IConstants.VideoState videoState;
    private boolean disposed;

    AdContext(Context context, int networkId) {
        this.context = context;
        this.networkId = networkId;
    }

    @Override
    public IConstants getConstants() {
        return Constants.INSTANCE;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerVideoDisplayBase(ViewGroup base) {
        this.displayBase = base;
    }

    ViewGroup getDisplayBase() {
        return displayBase;
    }

    /**
     * Whether the ads' media can be loaded: the device has a connected network.
     */
    boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    @Override
    public void dispose() {
        disposed = true;
        for (Slot slot : slots) {
            slot.halt();
        }
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        activity = null;
    }

    @Override
    public void setActivityState(IConstants.ActivityState state) {
        activityState = state;
    }

    @Override
    public void setVideoState(IConstants.VideoState state) {
        if (state == null) {
            throw new IllegalArgumentException("video state must not be null");
        }
        videoState = state;
    }

    @Override
    public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        List<ISlot> result = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getSlotTimePositionClass() == timePositionClass) {
                result.add(slot);
            }
        }
        return result;
    }

    @Override
    public void addEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
    }

    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        Logger.log(Log.INFO, TAG, "ad request: network " + networkId + ", profile " + configuration.getProfile()
                + ", site section " + configuration.getSiteSectionId() + ", asset " + configuration.getVideoAssetId()
                + ", " + configuration.getSlotCount() + " midroll slots, key-values " + configuration.getKeyValues());
        // Unlike the FreeWheel SDK, which sends the request to the ad server at the configured
        // URL, this only checks that the URL, network id and profile are non-empty or non-zero.
        // The answer arrives after at most 300 ms, or sooner if the timeout is shorter.
        handler.postDelayed(() -> {
            if (disposed) {
                return;
            }
            // A request without a server, network or profile is refused, as the ad server would.
            boolean success = !TextUtils.isEmpty(configuration.getServerUrl()) && networkId != 0
                    && !TextUtils.isEmpty(configuration.getProfile());
            if (success) {
                slots.clear();
                slots.add(newSlot("preroll", IConstants.TimePositionClass.PREROLL, 0, 2));
                for (int i = 0; i < configuration.getSlotCount(); i++) {
                    slots.add(newSlot(configuration.getSlotCustomId(i), IConstants.TimePositionClass.MIDROLL,
                            configuration.getSlotTimePosition(i), 2));
                }
                slots.add(newSlot("postroll", IConstants.TimePositionClass.POSTROLL, configuration.getVideoDuration(), 1));
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put(Constants.INSTANCE.INFO_KEY_SUCCESS(), String.valueOf(success));
            dispatch(Constants.INSTANCE.EVENT_REQUEST_COMPLETE(), data);
        }, Math.min(RESPONSE_DELAY_MS, (long) (timeoutSeconds * 1000)));
    }

    private Slot newSlot(String customId, IConstants.TimePositionClass timePositionClass, double timePosition, int adCount) {
        List<AdInstance> ads = new ArrayList<>();
        for (int i = 0; i < adCount; i++) {
            int adId = nextAdId++;
            ads.add(new AdInstance(adId, adId + 50000, AD_DURATIONS[i % AD_DURATIONS.length], "FW4A" + networkId + "-" + adId));
        }
        return new Slot(this, customId, timePositionClass, timePosition, ads);
    }

    void dispatch(String type, HashMap<String, Object> data) {
        Logger.log(Log.DEBUG, TAG, type + " " + data);
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        IEvent event = new Event(type, data);
        for (IEventListener listener : new ArrayList<>(list)) {
            listener.run(event);
        }
    }
}
