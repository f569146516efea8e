/*
 * Stand-in for the FreeWheel ad SDK's constants (the SDK is not served): the SDK's event names and
 * event data keys.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * Supplies the event names and event data keys, as fixed strings, that the other ad classes use to
 * dispatch and read events.
 */
class Constants implements IConstants {
    static final Constants INSTANCE = new Constants();

    static final String INFO_KEY_CUSTOM_ID = "customId";
    static final String INFO_KEY_ERROR_CODE = "errorCode";
    static final String INFO_KEY_ERROR_INFO = "errorInfo";

    @Override
    public String EVENT_REQUEST_COMPLETE() {
        return "requestComplete";
    }

    @Override
    public String EVENT_SLOT_STARTED() {
        return "slotStarted";
    }

    @Override
    public String EVENT_SLOT_ENDED() {
        return "slotEnded";
    }

    @Override
    public String EVENT_AD_IMPRESSION() {
        return "defaultImpression";
    }

    @Override
    public String EVENT_AD_PAUSE() {
        return "_pause";
    }

    @Override
    public String EVENT_AD_RESUME() {
        return "_resume";
    }

    @Override
    public String EVENT_AD_COMPLETE() {
        return "complete";
    }

    @Override
    public String EVENT_AD_CLICK() {
        return "defaultClick";
    }

    @Override
    public String EVENT_ERROR() {
        return "_e_unknown";
    }

    @Override
    public String EVENT_TYPE_CLICK() {
        return "CLICK";
    }

    @Override
    public String ADUNIT_MIDROLL() {
        return "midroll";
    }

    @Override
    public String INFO_KEY_SUCCESS() {
        return "success";
    }

    @Override
    public String INFO_KEY_AD_ID() {
        return "adId";
    }

    @Override
    public String INFO_KEY_CREATIVE_ID() {
        return "creativeId";
    }
}
