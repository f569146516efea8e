/*
 * Base for the app's activities. onCreate injects the shared services, sets the subclass's layout,
 * binds its views, sets up casting where possible, applies an optional background and installs the
 * toolbar. onResume reports the screen to analytics, and onDestroy unbinds the views. Subclasses
 * steer these steps by overriding the hook methods; every hook has a default except the layout.
 */
package com.quanero.android.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import no.quanero.android.R;

/**
 * The app's screens: injects the shared services, shows the layout with its views bound, sets up
 * the toolbar when the screen has one, and reports the screen to analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The component fills these fields at the start of onCreate, so they are null before then.
     */
    protected com.quanero.android.core.data.remote.api.ContentRepository restApi;
    protected ContentRepository contentRepository;
    protected ContentCache contentCache;
    protected UserService mUserService;
    protected AnalyticsTracker tracker;
    protected DateFormatter dateFormatter;
    protected RemoteConfigHelper remoteConfigHelper;
    /**
     * Null where casting is not available: on TV, without Play services, or when the cast framework
     * fails to start.
     */
    protected CastContext castContext;

    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    /**
     * 0 keeps the theme's background.
     */
    protected int getBackgroundColorResId() {
        return 0;
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected String getScreenName() {
        return getLogTag();
    }

    /**
     * The name the screen is reported to analytics under; null reports nothing.
     */
    protected String getTrackingName() {
        return null;
    }

    protected boolean hasToolbar() {
        return false;
    }

    protected String getSubtitle() {
        return null;
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the fields are already set when fragments are
        // restored there, since those fragments may use the activity.
        QuaneRoApplication.getInstance().getComponent().injectBaseActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding needs the layout in place, so it follows setContentView.
        unbinder = ButterKnife.bind(this);
        // Masking uiMode isolates the device type. Casting is tried only off TV and with Play
        // services available; otherwise castContext stays null.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                castContext = CastContext.getSharedInstance(this);
            } catch (RuntimeException e) {
                castContext = null;
            }
        }
        // The hook is called twice here, so it should return the same value each time.
        if (getBackgroundColorResId() != 0) {
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, getBackgroundColorResId()));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed only when the subclass opts in and the layout has a view with
        // the toolbar ID. Otherwise a toolbar in the layout is left as a plain view.
        if (hasToolbar() && toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // A null subtitle, which is the default, clears any subtitle.
                getSupportActionBar().setSubtitle(getSubtitle());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen reports it again.
        if (getTrackingName() != null) {
            tracker.trackScreenOpened(getTrackingName());
        }
    }

    @Override
    protected void onDestroy() {
        // Guards the case where onCreate did not reach the binding step.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public boolean isLoggedIn() {
        return mUserService.isLoggedIn();
    }

    /**
     * This is the app-wide cast switch. isCastAvailable only tells whether this screen obtained a
     * cast context, and the two are not combined here.
     */
    public boolean isCastEnabled() {
        return QuaneRoApplication.getInstance().isChromecastEnabled();
    }

    public boolean isCastAvailable() {
        return castContext != null;
    }

    protected void showError(@StringRes int message) {
        showErrorSnackbar(message);
    }

    public void showErrorSnackbar(@StringRes int message) {
        // Anchored at the window's content root, so it works whatever layout the subclass uses.
        View content = findViewById(android.R.id.content);
        Snackbar.make(content, message, Snackbar.LENGTH_LONG).show();
    }
}
