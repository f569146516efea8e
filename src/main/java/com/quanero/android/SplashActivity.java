/*
 * Runs the launch screen. onCreate injects the activity, shows the splash layout and hands itself
 * to a StartupLoader as both context and listener, then starts it with continueStartup. The loader
 * answers through the StartupListener callbacks: completion opens the start screen through the
 * navigator, failure swaps the spinner for an error text and logs an analytics event, an upgrade
 * shows a blocking dialog, and an available update offers the store. The same loader instance is
 * asked to continue again once the upgrade dialog is closed.
 */
package com.quanero.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.Navigator;
import com.quanero.android.core.user.UserService;
import com.quanero.android.main.StartupLoader;

import no.quanero.android.R;

/**
 * The launcher: loads the config, content config, channels and static pages, then opens the first
 * screen, or tells why it can't.
 */
public class SplashActivity extends Activity implements StartupLoader.StartupListener {
    ContentCache contentCache;
    UserService accountStorage;
    Navigator navigator;
    ContentRepository remoteDataSource;
    AnalyticsTracker analyticsTracker;

    private StartupLoader startupLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the loader is created, so navigator and analyticsTracker are set
        // before any callback can use them.
        QuaneRoApplication.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_splash);
        startupLoader = new StartupLoader(this, this);
        startupLoader.continueStartup();
    }

    @Override
    public void onStartupComplete() {
        navigator.openStartScreen(this);
    }

    @Override
    public void onStartupFailed() {
        findViewById(R.id.splash_progressbar).setVisibility(View.GONE);
        TextView error = findViewById(R.id.splash_error);
        error.setVisibility(View.VISIBLE);
        analyticsTracker.trackEvent("startup_failed");
    }

    /**
     * Shown once after an upgrade from an old version; startup goes on when it is closed.
     */
    @Override
    public void onUpgrade() {
        // The dialog can't be cancelled, so its button is the only way on, and that button resumes
        // the same loader.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(R.string.splash_upgrade_message)
                .setCancelable(false)
                .setPositiveButton(R.string.splash_continue, (dialog, which) -> startupLoader.continueStartup())
                .show();
    }

    /**
     * An optional update can be skipped; a forced one can only be taken.
     */
    @Override
    public void onUpdateAvailable(boolean optional, ApiConfig apiConfig) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(optional ? R.string.splash_update_optional : R.string.splash_update_required)
                .setCancelable(false)
                .setPositiveButton(R.string.splash_update, (dialog, which) -> openStore());
        // Only an optional update gets a second button, which skips the store and goes straight to
        // the start screen; a forced update leaves the store as the only exit.
        if (optional) {
            builder.setNegativeButton(R.string.splash_later, (dialog, which) -> navigator.openStartScreen(this));
        }
        builder.show();
    }

    private void openStore() {
        try {
            // The market: scheme opens the store app; if no app handles it, startActivity throws
            // ActivityNotFoundException and the web page for the same package is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // The splash is closed after either store intent, so coming back from the store does not
        // return to the update dialog.
        finish();
    }
}
