package com.quanero.android;

/**
 * The app's Application, the one the manifest names.
 */
public class AQuaneRoApplication extends QuaneRoApplication {

    public static AQuaneRoApplication getApplication() {
        return (AQuaneRoApplication) instance;
    }

    @Override
    protected void setupDependencies() {
    }

    /**
     * The settings' "skip ads" switch turns the player's ads off.
     */
    @Override
    public boolean isAdsDisabled() {
        return isVideoPlayerSkipAds();
    }
}
