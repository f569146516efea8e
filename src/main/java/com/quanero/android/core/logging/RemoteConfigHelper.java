/*
 * Reads A/B test assignments from Firebase Remote Config and builds summary strings from them. The
 * android_multiple_ab_tests value is treated as a comma-separated list of keys. The non-empty
 * value of each listed key is collected, sorted and joined with commas, and the public methods add
 * a default or the extra test keys on top of that.
 */
package com.quanero.android.core.logging;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteConfigHelper {

    /**
     * Keys that getAllTestValues appends as key-value pairs, in addition to the listed
     * experiments.
     */
    private final String[] extraTestKeys = new String[]{
            "android_search_and_series_test"
    };

    private String buildAbTestString() {
        List<String> list = new ArrayList<>();
        // Sorting makes the joined string independent of the order of keys in the list, so values
        // b and a give "a,b".
        for (String experiment : FirebaseRemoteConfig.getInstance().getString("android_multiple_ab_tests").split(",")) {
            String value = FirebaseRemoteConfig.getInstance().getString(experiment);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        Collections.sort(list);
        return TextUtils.join(",", list);
    }

    public boolean isSearchAndSeriesVariant() {
        return FirebaseRemoteConfig.getInstance().getString("android_search_and_series_test").equals("search-and-series_variant-series");
    }

    /**
     * Falls back to "default" when no listed experiment has a value.
     */
    public String getAbTestSummary() {
        String summary = buildAbTestString();
        if (TextUtils.isEmpty(summary)) {
            summary = "default";
        }
        return summary;
    }

    /**
     * Each extra key is appended as "key-value", after a comma when something precedes it. "N/A" is
     * returned only if both parts are empty.
     */
    public String getAllTestValues() {
        StringBuilder value = new StringBuilder(buildAbTestString());
        for (String key : extraTestKeys) {
            String testValue = FirebaseRemoteConfig.getInstance().getString(key);
            if (TextUtils.isEmpty(testValue)) {
                testValue = "N/A";
            }

            if (value.length() > 0) value.append(",");
            value.append(key);
            value.append("-");
            value.append(testValue);
        }

        if (!TextUtils.isEmpty(value.toString())) {
            return value.toString();
        } else {
            return "N/A";
        }
    }
}
