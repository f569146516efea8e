/*
 * Stand-in for the FreeWheel ad SDK's slots (the SDK is not served): plays its ads one after the
 * other in real time, showing a plain dark view in the registered display base while it plays, and
 * reports slot start and end, each ad's impression and completion, pause and resume as events.
 * When the network is gone an ad's media can't load: the slot stops and reports an error.
 */
package tv.freewheel.ad;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

class Slot implements ISlot {
    private static final long TICK_MS = 250;

    private final AdContext context;
    private final String customId;
    private final IConstants.TimePositionClass timePositionClass;
    private final double timePosition;
    private final List<AdInstance> ads;
    private final Runnable tick = this::tick;
    private int currentAd = -1;
    private boolean playing;
    private boolean paused;
    private long lastTickUptime;
    private View adView;

    Slot(AdContext context, String customId, IConstants.TimePositionClass timePositionClass, double timePosition, List<AdInstance> ads) {
        this.context = context;
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.timePosition = timePosition;
        this.ads = ads;
    }

    @Override
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        paused = false;
        currentAd = -1;
        for (AdInstance ad : ads) {
            ad.playheadTime = 0;
        }
        showAdView();
        context.dispatch(Constants.INSTANCE.EVENT_SLOT_STARTED(), slotData());
        startNextAd();
    }

    @Override
    public void pause() {
        if (!playing || paused) {
            return;
        }
        advance();
        paused = true;
        context.handler.removeCallbacks(tick);
        context.dispatch(Constants.INSTANCE.EVENT_AD_PAUSE(), adData());
    }

    @Override
    public void resume() {
        if (!playing || !paused) {
            return;
        }
        paused = false;
        lastTickUptime = SystemClock.uptimeMillis();
        context.dispatch(Constants.INSTANCE.EVENT_AD_RESUME(), adData());
        context.handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void stop() {
        if (!playing) {
            return;
        }
        halt();
        context.dispatch(Constants.INSTANCE.EVENT_SLOT_ENDED(), slotData());
    }

    @Override
    public void skipCurrentAd() {
        if (!playing) {
            return;
        }
        context.handler.removeCallbacks(tick);
        if (currentAd >= 0 && currentAd < ads.size()) {
            // The slot's playhead moves past the skipped ad.
            ads.get(currentAd).playheadTime = ads.get(currentAd).getDuration();
        }
        startNextAd();
    }

    @Override
    public double getTotalDuration() {
        double total = 0;
        for (AdInstance ad : ads) {
            total += ad.getDuration();
        }
        return total;
    }

    @Override
    public double getPlayheadTime() {
        double played = 0;
        for (AdInstance ad : ads) {
            played += ad.playheadTime;
        }
        return played;
    }

    @Override
    public double getTimePosition() {
        return timePosition;
    }

    @Override
    public IConstants.TimePositionClass getSlotTimePositionClass() {
        return timePositionClass;
    }

    @Override
    public List<IAdInstance> getAdInstances() {
        return new ArrayList<>(ads);
    }

    /**
     * Stops without an event, for stop() and the context's dispose().
     */
    void halt() {
        playing = false;
        paused = false;
        context.handler.removeCallbacks(tick);
        hideAdView();
    }

    private void startNextAd() {
        currentAd++;
        if (currentAd >= ads.size()) {
            halt();
            context.dispatch(Constants.INSTANCE.EVENT_SLOT_ENDED(), slotData());
            return;
        }
        lastTickUptime = SystemClock.uptimeMillis();
        context.dispatch(Constants.INSTANCE.EVENT_AD_IMPRESSION(), adData());
        if (playing && !paused) {
            context.handler.postDelayed(tick, TICK_MS);
        }
    }

    private void tick() {
        if (!playing || paused) {
            return;
        }
        if (!context.isOnline()) {
            halt();
            HashMap<String, Object> error = adData();
            error.put("errorCode", "_e_io");
            error.put("errorInfo", "ad media could not be loaded");
            context.dispatch(Constants.INSTANCE.EVENT_ERROR(), error);
            return;
        }
        advance();
        AdInstance ad = ads.get(currentAd);
        if (ad.playheadTime >= ad.getDuration()) {
            ad.playheadTime = ad.getDuration();
            context.dispatch(Constants.INSTANCE.EVENT_AD_COMPLETE(), adData());
            if (playing) {
                startNextAd();
            }
        } else {
            context.handler.postDelayed(tick, TICK_MS);
        }
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (currentAd >= 0 && currentAd < ads.size()) {
            AdInstance ad = ads.get(currentAd);
            ad.playheadTime = Math.min(ad.getDuration(), ad.playheadTime + (now - lastTickUptime) / 1000.0);
        }
        lastTickUptime = now;
    }

    private HashMap<String, Object> slotData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(Constants.INFO_KEY_CUSTOM_ID, customId);
        return data;
    }

    private HashMap<String, Object> adData() {
        HashMap<String, Object> data = slotData();
        if (currentAd >= 0 && currentAd < ads.size()) {
            AdInstance ad = ads.get(currentAd);
            data.put(Constants.INSTANCE.INFO_KEY_AD_ID(), ad.getAdId());
            data.put(Constants.INSTANCE.INFO_KEY_CREATIVE_ID(), ad.getCreativeId());
        }
        return data;
    }

    private void showAdView() {
        ViewGroup base = context.getDisplayBase();
        if (base == null) {
            return;
        }
        // Where FreeWheel's SDK renders the ad creative in the registered display base, this stub
        // adds only a solid gray view that fills it, and its playhead counts elapsed uptime
        // instead of following any media playback.
        adView = new View(base.getContext());
        adView.setBackgroundColor(0xFF3A3A3A);
        base.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
