package com.quanero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does (README "Start"): runs the startup against the content
 * server stand-in, prints the first screen's visible texts and writes it to target/start-MODE.png.
 * Not part of the test run; run it with -Dtest=StartApp#phone or -Dtest=StartApp#tv.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void phone() throws Exception {
        start("phone");
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-television")
    public void tv() throws Exception {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        start("tv");
    }

    private static void start(String mode) throws Exception {
        TestApp.startServer();
        Activity screen = TestApp.startApp().get();
        TestApp.waitFor(() -> false, 3_000);
        // The first start shows the login onboarding over the app; the user answers "not now".
        View notNow = screen.findViewById(no.quanero.android.R.id.login_onboarding_finish);
        if (notNow != null) {
            notNow.performClick();
            TestApp.waitFor(() -> false, 1_000);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        for (String text : TestApp.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + mode + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
