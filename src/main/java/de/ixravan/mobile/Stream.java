/*
 * Tracks playback of one media stream as a list of play segments and reports them through its
 * SpringStreams collector. Repeated update calls read the adapter position and extend the current
 * segment, count a pause, or queue a delayed check for a jump. sync sends a report only when
 * doSync is set, and stop sends a final one, closes and unregisters the stream, after which update
 * does nothing.
 */
package de.ixravan.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stream {

    private int duration;
    private long start;
    private int pause;

    /**
     * Each entry is {start position, current position, base-36 wall-clock seconds}; state is
     * always the last entry, and update1 moves its current position in place.
     */
    private List<Object[]> playStates;
    private Map<String, Object> attributes;
    private Object[] state = null;
    private boolean doSync = true;
    private boolean closed = false;
    private String uid;
    private StreamAdapter sa;
    private SpringStreams collector;
    String streamname;
    private int lastSync;
    private int syncrate;
    private int[] syncrates;
    private int syncratesIndex = 0;
    /**
     * Consecutive confirmations of a jumped-to position, shared by all pending addTempState
     * checks.
     */
    private int tempStates;

    public Stream() {}

    private void addPlayState(Integer startPos, Integer currentPos) {
        state = new Object[]{startPos, currentPos, Integer.toString((int) (System.currentTimeMillis() / 1000), 36)};

        // At maxstates entries one more state is still added before closing, so the list can reach
        // maxstates + 1.
        if (playStates.size() < collector.maxstates) {
            playStates.add(state);
        } else {
            // add latest state and close stream
            playStates.add(state);
            collector.debug("warn: reached maxstates " + collector.maxstates + " - close stream");
            closed = true;
        }
    }

    private void addState(int pos) {
        addPlayState(pos, pos);
        doSync = true;
        pause = 0;
    }

    private static String generateUid() {
        String randNum = Long.toString(Math.round(Math.random() * 10000000000L), 36);
        String time = Long.toString(System.currentTimeMillis(), 36);
        return time + randNum;
    }

    private void switchSyncRate() {
        // Steps through the collector's sync rates one per call; once they run out, the last rate
        // stays in effect.
        if (syncrates != null && syncratesIndex < syncrates.length) {
            syncrate = syncrates[syncratesIndex++];
            collector.debug("switch syncrate to " + syncrate);
        }
    }

    /***
     * Checks one second later whether the player is still at the jumped-to position;
     * after five such confirmations the jump is recorded as a new state.
     */
    void addTempState(final int temp) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A position one ahead still confirms, since playback may have moved on during the
                // delay; any other position resets the counter.
                if (temp == sa.getPosition() || (temp + 1) == sa.getPosition()) {
                    tempStates++;
                    if (tempStates >= 5) {
                        tempStates = 0;
                        // A confirmed position within one of the current position is no real jump,
                        // so no state is added.
                        if (temp - (Integer) state[1] > 1 || (Integer) state[1] - temp > 1) {
                            addState(temp);
                        }
                    }
                } else
                    tempStates = 0;
            }
        }, 1000);
    }

    /**
     * Get the stream id
     */
    public String getUid() {
        return new String(uid);
    }

    /**
     * Checks if the stream is closed
     */
    protected boolean isClosed() {
        return closed;
    }

    /**
     * Closes the stream after a final sync
     */
    public void stop() {

        if (closed) return;
        doSync = true;
        sync(0);
        closed = true;
        collector.unregister(this);
    }

    /**
     * Send the current PlayState and stream information to the collector
     */
    void sync(long time) {

        // doSync is cleared either way, so repeated calls with no change in between send nothing.
        if (doSync) {
            Map<String, Object> playstats = new HashMap<String, Object>(attributes);
            playstats.put("uid", uid);
            playstats.put("pst", playStates);
            // A zero duration is fetched from the adapter on the first report and kept afterwards.
            playstats.put("vt", (System.currentTimeMillis() / 1000) - start);
            if (duration == 0)
                duration = sa.getDuration();
            playstats.put("dur", duration);
            playstats.put("sx", sa.getWidth());
            playstats.put("sy", sa.getHeight());
            collector.send(sa.getMeta(), playstats, sa.isCasting());
            lastSync = (Integer) state[1];
        }
        doSync = false;
    }

    void update(long time) {
        if (closed) return; // no further playtime updates are tracked

        try {
            // While casting, update1 runs later on the main thread; otherwise an exception from it
            // closes the stream and is reported to the collector.
            if (sa.isCasting()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        update1(time);
                    }
                });
            } else
                update1(time);
        } catch (Exception e) {
            closed = true;
            collector.error("Stream:" + e.getMessage(), e);
        }
    }

    void update1(long time) {
        int pos = sa.getPosition();
        int oldPos = (Integer) state[1];

        // Each unchanged reading adds one to pause, and only the reading that makes it equal
        // pausesync requests a sync.
        if (oldPos == pos) {
            // position unchanged: handle pause state
            if (pause >= 0) {
                pause++;
                if (pause == collector.pausesync) {
                    doSync = true;
                }
            }
            return;
        }

        // After at least pausesync still readings, the new position starts a new segment;
        // otherwise a jump of more than one forward or any step back is only confirmed through
        // addTempState.
        if (pause >= collector.pausesync) {
            addState(pos);
        } else {
            if (oldPos < (pos - 1)) {
                // fast forward
                addTempState(pos);
            } else if (oldPos > pos) {
                // rewind
                addTempState(pos);
            } else {
                state[1] = pos;

                // With syncrate 10, a segment from 0 reaching 10 while lastSync is 0 triggers a
                // sync and moves to the next rate.
                if (((Integer) state[1] - (Integer) state[0] >= syncrate) && (pos - lastSync) >= syncrate) {
                    doSync = true;
                    switchSyncRate();
                }
                pause = 0;
            }
        }
    }

    public Stream(SpringStreams collector, String streamname, StreamAdapter sa, Map<String, Object> attributes) {
        this.collector = collector;
        this.sa = sa;
        this.streamname = streamname;
        uid = Stream.generateUid();
        start = System.currentTimeMillis() / 1000;
        state = new Object[]{new Integer(0), new Integer(0), "" + Long.toString(start, 36)}; // start position, current position, time

        this.attributes = new HashMap<String, Object>(attributes);
        playStates = new ArrayList<Object[]>();
        playStates.add(state);
        syncratesIndex = 0;
        syncrate = collector.syncrate;
        syncrates = collector.getSyncRates();
        switchSyncRate();
        // Duration may come as "dur" or "duration", as a number or numeric string; anything else
        // makes the constructor throw.
        Object durProp = attributes.get("dur");
        if (durProp == null)
            durProp = attributes.get("duration");
        if (durProp != null) {
            if (durProp instanceof Number)
                duration = ((Number) durProp).intValue();
            else {
                try {
                    duration = Integer.parseInt(durProp.toString());
                } catch (Exception e) {
                    throw new IllegalArgumentException("could not parse duration: " + durProp.toString());
                }
            }
        }
    }
}
