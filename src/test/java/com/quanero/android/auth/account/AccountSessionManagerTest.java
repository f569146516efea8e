/*
 * Logs in through the test app and out through UserService, counting local broadcasts of the
 * login-state action to check that each change sends exactly one. The receiver is registered
 * before login so it hears both. The count lives in a one-element array because the anonymous
 * receiver can only capture effectively final locals.
 */
package com.quanero.android.auth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quanero.android.TestApp;
import com.quanero.android.core.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionManagerTest {
    @Test
    public void loginStoresTheAccountAndLogoutRemovesItWithOneBroadcastEach() {
        TestApp.loadStartup();
        int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("broadcast.login.state_changed"));
        UserService session = TestApp.userService();
        assertFalse(session.isLoggedIn());

        TestApp.login("test@example.com", "secret1");
        assertTrue(session.isLoggedIn());
        assertEquals("test@example.com", session.getUser().getEmail());
        assertTrue(session.getAuthToken() != null && !session.getAuthToken().isEmpty());
        // Local broadcasts reach receivers through the main looper, so it is idled before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts[0]);

        // logout takes an activity; a plain one that Robolectric builds and sets up is enough
        // here.
        session.logout(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(session.isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, broadcasts[0]);
    }
}
