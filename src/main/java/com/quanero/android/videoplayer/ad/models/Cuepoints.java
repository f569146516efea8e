/*
 * Wraps a program's list of midrolls so it can travel in a Bundle or Parcel. writeToParcel writes
 * them as a typed list, and the Parcel constructor rebuilds each one through Midroll.CREATOR.
 */
package com.quanero.android.videoplayer.ad.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The midrolls of a program, in cue point order.
 */
public class Cuepoints implements Parcelable {
    private final ArrayList<Midroll> midrolls;

    /**
     * The list is kept as given, not copied, so later changes to it or to its Midrolls, such as
     * marking one played, show through getMidrolls.
     */
    public Cuepoints(ArrayList<Midroll> midrolls) {
        this.midrolls = midrolls;
    }

    public ArrayList<Midroll> getMidrolls() {
        return midrolls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(midrolls);
    }

    protected Cuepoints(Parcel in) {
        // Must read the form writeTypedList wrote; a null list written comes back as null.
        midrolls = in.createTypedArrayList(Midroll.CREATOR);
    }

    public static final Creator<Cuepoints> CREATOR = new Creator<Cuepoints>() {
        @Override
        public Cuepoints createFromParcel(Parcel source) {
            return new Cuepoints(source);
        }

        @Override
        public Cuepoints[] newArray(int size) {
            return new Cuepoints[size];
        }
    };
}
