/*
 * Stand-in for the FreeWheel ad SDK's AdRequestConfiguration (the SDK is not served): everything an
 * ad request carries. The stand-in's AdContext reads it back through the accessors below.
 */
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.request.config.utils.Size;

public class AdRequestConfiguration {
    private final String serverUrl;
    private final String profile;
    private final Size playerSize;
    private SiteSectionConfiguration siteSection;
    private VideoAssetConfiguration videoAsset;
    private final Map<String, String> keyValues = new LinkedHashMap<>();
    private final List<TemporalSlotConfiguration> slots = new ArrayList<>();

    public AdRequestConfiguration(String serverUrl, String profile, Size playerSize) {
        this.serverUrl = serverUrl;
        this.profile = profile;
        this.playerSize = playerSize;
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSection) {
        this.siteSection = siteSection;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAsset) {
        this.videoAsset = videoAsset;
    }

    public void addKeyValueConfiguration(KeyValueConfiguration keyValue) {
        keyValues.put(keyValue.key, keyValue.value);
    }

    public void addSlotConfiguration(TemporalSlotConfiguration slot) {
        slots.add(slot);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getProfile() {
        return profile;
    }

    public String getSiteSectionId() {
        return siteSection != null ? siteSection.id : null;
    }

    public String getVideoAssetId() {
        return videoAsset != null ? videoAsset.id : null;
    }

    /**
     * Seconds; 0 without a video asset.
     */
    public double getVideoDuration() {
        return videoAsset != null ? videoAsset.duration : 0;
    }

    public Map<String, String> getKeyValues() {
        return keyValues;
    }

    /**
     * The temporal slots in the order they were added, as {customId, adUnit, timePosition} reads.
     */
    public int getSlotCount() {
        return slots.size();
    }

    public String getSlotCustomId(int index) {
        return slots.get(index).customId;
    }

    public double getSlotTimePosition(int index) {
        return slots.get(index).timePosition;
    }
}
