/*
 * Stand-in for the FreeWheel ad SDK's IConstants (the SDK is not served): event names, info keys
 * and the SDK's enums.
 */
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum TimePositionClass {PREROLL, MIDROLL, POSTROLL}

    enum ActivityState {STARTED, RESUMED, PAUSED, STOPPED, DESTROYED}

    enum IdType {CUSTOM}

    enum VideoAssetDurationType {EXACT}

    enum VideoAssetAutoPlayType {ATTENDED}

    enum VideoState {PLAYING, COMPLETED}

    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_IMPRESSION();

    String EVENT_AD_PAUSE();

    String EVENT_AD_RESUME();

    String EVENT_AD_COMPLETE();

    String EVENT_AD_CLICK();

    String EVENT_ERROR();

    String EVENT_TYPE_CLICK();

    String ADUNIT_MIDROLL();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_AD_ID();

    String INFO_KEY_CREATIVE_ID();
}
