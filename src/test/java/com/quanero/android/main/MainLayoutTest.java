/*
 * Inflates the main activity layout outside any activity, with the app theme applied through a
 * ContextThemeWrapper, and checks that the bottom navigation menu has four items. The wrapper
 * supplies the theme attributes that Material components read during inflation.
 */
package com.quanero.android.main;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import no.quanero.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLayoutTest {
    @Test
    public void mainLayoutInflatesWithTheAppTheme() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(themed).inflate(R.layout.activity_main, null);
        BottomNavigationView navigation = root.findViewById(R.id.bottom_navigation);
        assertEquals(4, navigation.getMenu().size());
    }
}
