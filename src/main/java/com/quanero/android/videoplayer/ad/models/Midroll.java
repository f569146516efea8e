/*
 * Holds one midroll's cue point and a played flag that can be changed after construction. The
 * several getters return the same two fields, and writeToParcel and the Parcel constructor carry
 * both in a fixed order.
 */
package com.quanero.android.videoplayer.ad.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad break inside the content at a cue point, in seconds, and whether it has been played.
 */
public class Midroll implements Parcelable {
    private final double time;
    /**
     * Not final because it changes after construction; a Parcel copy taken earlier keeps the old
     * value.
     */
    private boolean played;

    /**
     * Whole seconds widen to the double field, so 90 gives getTime() 90.0.
     */
    public Midroll(int cuepointSeconds) {
        this.time = cuepointSeconds;
    }

    /**
     * Seconds into the content.
     */
    public double getTime() {
        return time;
    }

    /**
     * Same as getTime().
     */
    public double getPosition() {
        return time;
    }

    /**
     * Same as getTime().
     */
    public double getTimeOffset() {
        return time;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * Same as isPlayed().
     */
    public boolean isSeen() {
        return played;
    }

    @Override
    public String toString() {
        return "Midroll{time=" + time + ", played=" + played + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(time);
        // Stored as one byte, 1 for played; the reader treats any nonzero byte as true.
        dest.writeByte(played ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel wrote: the time first, then the played byte.
     */
    protected Midroll(Parcel in) {
        time = in.readDouble();
        played = in.readByte() != 0;
    }

    public static final Creator<Midroll> CREATOR = new Creator<Midroll>() {
        @Override
        public Midroll createFromParcel(Parcel source) {
            return new Midroll(source);
        }

        @Override
        public Midroll[] newArray(int size) {
            return new Midroll[size];
        }
    };
}
