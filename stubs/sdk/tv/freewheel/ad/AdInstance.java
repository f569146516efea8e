/*
 * Stand-in for the FreeWheel ad SDK's ad instances (the SDK is not served): one ad of a slot, with
 * its own playhead and a click-through to the advertiser's page.
 */
package tv.freewheel.ad;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdInstance;

class AdInstance implements IAdInstance {
    private final int adId;
    private final int creativeId;
    private final double duration;
    private final Map<String, Object> parameters = new HashMap<>();
    double playheadTime;

    AdInstance(int adId, int creativeId, double duration, String fourAId) {
        this.adId = adId;
        this.creativeId = creativeId;
        this.duration = duration;
        parameters.put("_fw_4AID", fourAId);
    }

    int getCreativeId() {
        return creativeId;
    }

    @Override
    public int getAdId() {
        return adId;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public double getPlayheadTime() {
        return playheadTime;
    }

    @Override
    public List<String> getEventCallbackURLs(String eventName, String eventType) {
        if (Constants.INSTANCE.EVENT_AD_CLICK().equals(eventName) && Constants.INSTANCE.EVENT_TYPE_CLICK().equals(eventType)) {
            return Collections.singletonList("https://ads.example.com/click/" + adId);
        }
        return Collections.emptyList();
    }

    @Override
    public Object getParameter(String name) {
        return parameters.get(name);
    }
}
