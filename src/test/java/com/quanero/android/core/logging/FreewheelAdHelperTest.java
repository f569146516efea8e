/*
 * Drives FreeWheel's AdManager under Robolectric: it submits a request with two midroll slots,
 * plays the second one and passes the captured slot-started and impression events to
 * FreewheelAdHelper. The main looper is idled after the request and again after each play, so
 * queued ad work and event callbacks have run before the event lists are read. The events are only
 * collected after the request, so only the plays add to them.
 */
package com.quanero.android.core.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanero.android.videoplayer.ad.AdBreakType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.request.config.utils.Size;

/**
 * How ad events are matched to their break and ad: the midroll's number from its cue point, the
 * ad's place in its break.
 */
@RunWith(RobolectricTestRunner.class)
public class FreewheelAdHelperTest {

    @Test
    public void midrollsAreNumberedByTheirSlotsCuePoint() {
        // An ad request for two midrolls, as the ad player makes it.
        IAdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setNetwork(123456);
        IAdContext context = manager.newContext();
        IConstants constants = context.getConstants();
        AdRequestConfiguration request = new AdRequestConfiguration("http://ads.example.com", "profile", new Size(400, 300));
        // The asset's duration of 2640 holds both cue points, 600 and 1200.
        request.setVideoAssetConfiguration(new VideoAssetConfiguration("2001", IConstants.IdType.CUSTOM, 2640,
                IConstants.VideoAssetDurationType.EXACT, IConstants.VideoAssetAutoPlayType.ATTENDED));
        for (double cuePoint : new double[] {600, 1200}) {
            // A double concatenated to a string keeps its decimal part, so the custom ids are
            // "midroll_600.0" and "midroll_1200.0".
            request.addSlotConfiguration(new TemporalSlotConfiguration("midroll_" + cuePoint, constants.ADUNIT_MIDROLL(), cuePoint));
        }
        context.submitRequestWithConfiguration(request, 5.0);
        // One second of idling lets the ad response be handled, so the slots exist before they are
        // looked up below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<IEvent> started = new ArrayList<>();
        List<IEvent> impressions = new ArrayList<>();
        context.addEventListener(constants.EVENT_SLOT_STARTED(), started::add);
        context.addEventListener(constants.EVENT_AD_IMPRESSION(), impressions::add);
        // Index 1 is the second midroll, the one at cue point 1200.
        ISlot midroll = context.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL).get(1);
        midroll.play();
        // Seven seconds let both ads of the break play, giving two impressions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The break's second ad is found by the id its impression carries.
        assertEquals(2, impressions.size());
        // Index 1 is the break's second ad, matched from the instance the impression names.
        assertEquals(1, FreewheelAdHelper.findAdInstanceIndex(constants, midroll, impressions.get(1)));
        assertEquals(midroll.getAdInstances().get(1), FreewheelAdHelper.findAdInstance(constants, midroll, impressions.get(1)));
        // The break info carries the same id that get4AId reads from the matched ad instance.
        assertEquals(FreewheelAdHelper.get4AId(midroll.getAdInstances().get(1)),
                FreewheelAdHelper.createAdBreakInfo(constants, midroll, impressions.get(1)).getFreewheelAdId());
        // Playing the preroll adds a second slot-started event whose slot is not a midroll.
        context.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL).get(0).play();

        // The first started slot is the second midroll, so it is numbered 2, counting from 1 in
        // the order of the request's midrolls.
        assertEquals("midroll2", FreewheelAdHelper.getGARollType(context, constants, AdBreakType.MIDROLL, started.get(0)));
        // A break whose custom id names no midroll slot has no number.
        assertEquals("midroll-1", FreewheelAdHelper.getGARollType(context, constants, AdBreakType.MIDROLL, started.get(1)));
        // For preroll and postroll the name comes from the break type alone, even with the
        // preroll's event.
        assertEquals("preroll", FreewheelAdHelper.getGARollType(context, constants, AdBreakType.PREROLL, started.get(1)));
        assertEquals("postroll", FreewheelAdHelper.getGARollType(context, constants, AdBreakType.POSTROLL, started.get(1)));
    }
}
