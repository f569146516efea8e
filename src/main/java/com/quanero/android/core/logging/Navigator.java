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
        boolean tv = DeviceUtils.isTv(activity);
        Intent intent = new Intent(activity, tv ? TVActivity.class : MainActivity.class);
        if (activity.getIntent().getData() != null) {
            // A link goes on as TVActivity reads it, its data, and as MainActivity reads it, the extra "url".
            if (tv) {
                intent.setData(activity.getIntent().getData());
            } else {
                intent.putExtra("url", activity.getIntent().getDataString());
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
