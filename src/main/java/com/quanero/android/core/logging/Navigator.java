package com.quanero.android.core.logging;

import android.app.Activity;
import android.content.Intent;

import com.quanero.android.leanback.TVActivity;
import com.quanero.android.main.MainActivity;

/**
 * Opens the app's first screen: the TV screen in television mode, the main screen otherwise.
 */
public class Navigator {
    public void openStartScreen(Activity activity) {
        Intent intent = new Intent(activity, DeviceUtils.isTv(activity) ? TVActivity.class : MainActivity.class);
        // A link goes on as TVActivity reads it, its data, and as MainActivity reads it, the extra "url".
        if (activity.getIntent().getData() != null && DeviceUtils.isTv(activity)) {
            intent.setData(activity.getIntent().getData());
        } else if (activity.getIntent().getData() != null) {
            intent.putExtra("url", activity.getIntent().getDataString());
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
