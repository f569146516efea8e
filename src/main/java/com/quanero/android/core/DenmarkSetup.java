package com.quanero.android.core;

import com.quanero.android.QuaneRoApplication;

/**
 * Settings for the Danish market: Danish subtitles unless the user chose others.
 */
public class DenmarkSetup implements Runnable {
    @Override
    public void run() {
        QuaneRoApplication app = QuaneRoApplication.getInstance();
        if ("no".equals(app.getSubtitlePreference())) {
            app.setSubtitlePreference("da");
        }
    }
}
