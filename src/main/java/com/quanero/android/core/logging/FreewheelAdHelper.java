/*
 * Derives analytics values from FreeWheel ad events: the matching ad instance in a slot, an
 * ad-break info record, the roll-type label and the content segment number. Event data is read
 * through the constants object's info keys, and the ad id found there is matched against the
 * slot's ad instances. getGARollType prefers a rolltype parameter of spons or blip from the
 * instance. Otherwise it names the break from the AdBreakType, numbering midrolls by their order
 * in the ad context.
 */
package com.quanero.android.core.logging;

import android.text.TextUtils;

import com.quanero.android.player.ad.event.AdBreakInfo;
import com.quanero.android.videoplayer.ad.AdBreakType;
import com.quanero.android.videoplayer.ad.models.Midroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;

public class FreewheelAdHelper {

    private static final String TAG = FreewheelAdHelper.class.getSimpleName();

    /**
     * Passes no ad instance, so the label comes only from the break type.
     */
    public static String getGARollType(IAdContext adContext, IConstants constants, AdBreakType type, IEvent event) {
        return getGARollType(adContext, constants, null, type, event);
    }

    /**
     * The event data must hold both ids as integers, since the casts unbox them. Returns null when
     * the slot is null or does not contain the ad. Otherwise it wraps both ids and the instance's
     * 4A id, which may be null.
     */
    public static AdBreakInfo createAdBreakInfo(IConstants constants, ISlot slot, IEvent event) {
        HashMap data = event.getData();
        int adId = (int) data.get(constants.INFO_KEY_AD_ID());
        int creativeId = (int) data.get(constants.INFO_KEY_CREATIVE_ID());
        IAdInstance adInstance = findAdInstance(constants, slot, event);
        if (adInstance == null) {
            return null;
        }
        String fourAId = get4AId(adInstance);
        return new AdBreakInfo(adId, creativeId, fourAId);
    }

    public static IAdInstance findAdInstance(IConstants constants, ISlot slot, IEvent event) {
        IAdInstance adInstance = null;
        if (slot == null) {
            return adInstance;
        }
        int adId = (int) event.getData().get(constants.INFO_KEY_AD_ID());
        // Keeps scanning after a match, so if two instances share the id, the last one wins.
        for (IAdInstance instance : slot.getAdInstances()) {
            if (instance.getAdId() == adId) {
                adInstance = instance;
            }
        }
        if (adInstance == null) {
            Logger.logException(TAG, new Exception(String.format(Locale.ENGLISH, "Freewheel error: Ad with id %d not among the ad instances in current playing slot", adId)));
            return null;
        } else {
            return adInstance;
        }
    }

    /**
     * Exceptions from reading the parameter, including a value that is not a String, are logged,
     * and the break type decides instead. Midroll labels use 1-based positions: a customId of
     * "midroll_" followed by the second midroll slot's time position as text gives "midroll2".
     * Without a match, the label is "midroll-1".
     */
    public static String getGARollType(IAdContext adContext, IConstants constants, IAdInstance adInstance, AdBreakType type, IEvent event) {
        String rollType = null;
        try {
            if (adInstance != null) {
                rollType = (String) adInstance.getParameter("rolltype");
            }
            if (rollType != null) {
                if ("spons".equals(rollType)) {
                    return rollType;
                }
                if ("blip".equals(rollType)) {
                    return rollType;
                }
            }
        } catch (Exception iae) {
            Logger.error(TAG, "getGARollTypeFromAdinstance: ", iae);
        }

        switch (type) {
            case PREROLL:
                rollType = "preroll";
                break;
            case MIDROLL:
                int position = -1;
                if (event.getData() != null && event.getData().containsKey("customId")) {
                    String customId = event.getData().get("customId").toString().replace("midroll_", "");
                    List<ISlot> midRollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL);
                    for (int i = 0; i < midRollSlots.size(); i++) {
                        if (TextUtils.equals(String.valueOf(midRollSlots.get(i).getTimePosition()), customId)) {
                            position = i + 1;
                            break;
                        }
                    }
                }
                rollType = "midroll" + position;
                break;
            case POSTROLL:
                rollType = "postroll";
                break;
        }

        return rollType;
    }

    /**
     * Any exception while reading the parameter is logged and yields null; this includes a null
     * instance or a value that is not a String.
     */
    public static String get4AId(IAdInstance adInstance) {
        String value4AId = null;
        try {
            value4AId = (String) adInstance.getParameter("_fw_4AID");
        } catch (Exception iae) {
            Logger.error(TAG, "get4AIdFromAdInstance: ", iae);
        }
        return value4AId;
    }

    /**
     * @return index of the event's ad among the slot's ad instances, or -1 if it is not there
     */

    public static int findAdInstanceIndex(IConstants constants, ISlot slot, IEvent event) {
        // Unlike findAdInstance, the first matching instance is returned.
        int adId = (int) event.getData().get(constants.INFO_KEY_AD_ID());
        for (int i = 0; i < slot.getAdInstances().size(); i++) {
            if (adId == slot.getAdInstances().get(i).getAdId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts content segments split by midrolls, starting at 1 before the first midroll; a null
     * list gives -1. The scan runs from the last midroll backwards, so offsets are expected in
     * ascending order. For example, with offsets 300 and 900 s and a time of 905,000 ms, 905 s
     * reaches 900 at index 1, giving segment 3.
     */
    public static int calculateSegmentNr(long time, ArrayList<Midroll> midRollTimes) {
        if (midRollTimes == null) {
            Logger.warn(TAG, "calculateSegmentNr: midrolls null");
            return -1;
        }

        int segmentNr = 1;
        // Both sides are rounded up to whole seconds, so 299,001 ms counts as 300 s and already
        // reaches a midroll at 300.
        int timeSeconds = (int) Math.ceil(time / 1000.0);

        for (int i = midRollTimes.size() - 1; i >= 0; i--) {
            int rollPosition = (int) Math.ceil(midRollTimes.get(i).getTimeOffset());
            if (timeSeconds >= rollPosition) {
                segmentNr = i + 2;
                break;
            }
        }
        return segmentNr;
    }
}
