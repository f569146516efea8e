/*
 * Assigns SegmentTracker's package-private userSession field from a UserService provider, asking
 * the provider for an instance on each injection. create is a static factory that wraps the
 * provider in a new injector.
 */
package com.quanero.android.analytics;

import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SegmentTrackerMembersInjector implements MembersInjector<SegmentTracker> {
    private final Provider<UserService> sessionProvider;

    public SegmentTrackerMembersInjector(Provider<UserService> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }
    @Override
    public void injectMembers(SegmentTracker instance) {
        // A null target is rejected with a NullPointerException rather than skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.userSession = this.sessionProvider.get();
        }
    }

    public static MembersInjector<SegmentTracker> create(Provider<UserService> sessionProvider) {
        return new SegmentTrackerMembersInjector(sessionProvider);
    }
}
