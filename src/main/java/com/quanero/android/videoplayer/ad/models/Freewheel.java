/*
 * Holds the ad-server settings for one piece of content and moves them between Android components
 * as a Parcelable. Instances come either from Gson, which fills the annotated fields, or from the
 * content ad DTO through the public constructor, which builds cuepoints directly. Midrolls are
 * kept in a Cuepoints object. When only the raw midrollCuepoints list is present, getMidrolls
 * converts it on first use and caches the result, and writeToParcel calls it so that parceled
 * copies carry the midrolls. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.quanero.android.videoplayer.ad.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quanero.android.common.data.rest.dto.ContentAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores all needed freewheel data.
 */

public class Freewheel implements Parcelable {
    @SerializedName("assetId")
    private String assetId;
    @SerializedName("serverUrl")
    private String serverUrl;
    @SerializedName("networkId")
    private String networkId;
    @SerializedName("profileId")
    private String profileId;
    @SerializedName("siteSectionId")
    private String siteSectionId;
    @SerializedName("castProfile")
    private String castProfile;
    @SerializedName("midrollCuepoints")
    private ArrayList<Integer> midrollCuepoints;
    @SerializedName("cuepoints")
    private Cuepoints cuepoints;
    @SerializedName("showPreroll")
    private boolean showPreroll;
    @SerializedName("showPostroll")
    private boolean showPostroll;
    /**
     * Extra key/value pairs; the parcel format writes their count first, so this map must be
     * non-null when writeToParcel runs.
     */
    private Map<String, String> keyValues;

    /**
     * Copies the DTO fields and wraps each DTO midroll cuepoint in a Midroll, so cuepoints 300 and
     * 600 give a Cuepoints holding two midrolls; castProfile and midrollCuepoints stay unset.
     */
    public Freewheel(ContentAdInfo.Embedded.Freewheel freewheel) {
        assetId = freewheel.getAssetId();
        serverUrl = freewheel.getServerUrl();
        networkId = freewheel.getNetworkId();
        siteSectionId = freewheel.getSiteSectionId();
        profileId = freewheel.getProfileId();
        showPreroll = freewheel.isShowPreroll();
        showPostroll = freewheel.isShowPostroll();
        keyValues = freewheel.getKeyValues();
        ArrayList<Midroll> midrolls = new ArrayList<>();
        for (int cuepoint : freewheel.getMidrollCuepoints()) {
            midrolls.add(new Midroll(cuepoint));
        }
        cuepoints = new Cuepoints(midrolls);
    }

    public Map<String, String> getKeyValues() {
        return keyValues;
    }

    public String getAssetId() {
        return assetId;
    }

    /**
     * @return An ArrayList containing all specified midrolls.
     */
    public ArrayList<Midroll> getMidrolls() {
        // An existing Cuepoints is used as is; the conversion below runs at most once, because its
        // result is stored in cuepoints.
        if (cuepoints == null) {
            if (midrollCuepoints != null) {
                ArrayList<Midroll> midrolls = new ArrayList<>();
                for (int point : midrollCuepoints) {
                    midrolls.add(new Midroll(point));
                }
                cuepoints = new Cuepoints(midrolls);
            }
        }
        // With neither kind of cuepoints there are no midrolls.
        return cuepoints != null ? cuepoints.getMidrolls() : new ArrayList<>();
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSiteSectionId() {
        return siteSectionId;
    }

    @Override
    public String toString() {
        // Prints only the network, site section and profile ids.
        return "Freewheel{" +
                "\n\tmNetworkId=" + networkId +
                ",\n\tmSiteSectionId='" + siteSectionId +
                ",\n\tmProfile=" + profileId +
                ",\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetId);
        dest.writeString(serverUrl);
        dest.writeString(networkId);
        dest.writeString(siteSectionId);
        dest.writeString(profileId);
        dest.writeString(castProfile);
        dest.writeByte(this.showPreroll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPostroll ? (byte) 1 : (byte) 0);
        // Converts any midrollCuepoints into cuepoints first, so they are written too.
        getMidrolls();
        // Written after the two flag bytes and before the map, matching the read order in the
        // Parcel constructor.
        dest.writeParcelable(cuepoints, flags);
        dest.writeInt(keyValues.size());
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected Freewheel(Parcel in) {
        assetId = in.readString();
        serverUrl = in.readString();
        networkId = in.readString();
        siteSectionId = in.readString();
        profileId = in.readString();
        castProfile = in.readString();
        this.showPreroll = in.readByte() != 0;
        this.showPostroll = in.readByte() != 0;
        cuepoints = in.readParcelable(Cuepoints.class.getClassLoader());
        int size = in.readInt();
        // Rebuilds the map as a HashMap sized from the count written first, then reads one key and
        // one value per entry.
        keyValues = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            keyValues.put(in.readString(), in.readString());
        }
    }

    /**
     * Used by Android to recreate single instances and arrays from a Parcel.
     */
    public static final Creator<Freewheel> CREATOR = new Creator<Freewheel>() {
        @Override
        public Freewheel createFromParcel(Parcel source) {
            return new Freewheel(source);
        }

        @Override
        public Freewheel[] newArray(int size) {
            return new Freewheel[size];
        }
    };
}
