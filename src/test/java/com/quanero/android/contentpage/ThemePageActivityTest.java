/*
 * Follows the theme row's "Se alle" link from the start page into ThemePageActivity and checks its
 * rows and its category logo. The logo starts at full height while the app bar is expanded and
 * gets shorter once the bar is collapsed and the window is laid out again.
 */
package com.quanero.android.contentpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.quanero.android.TestApp;
import com.quanero.android.contentpage.blocks.ProgramListBlockViewHolder;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemePageActivityTest {
    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    @Test
    public void seeAllOpensTheThemePageWithItsLogoThatShrinksAsTheBarCollapses() {
        Activity main = TestApp.startApp().get();
        TestApp.clickText(ContentPages.row(main, "Vinterkos").itemView, "Se alle");
        // follow starts the activity that the recorded intent names and returns its controller.
        Activity theme = TestApp.follow(ContentPages.nextStarted()).get();
        assertEquals(ThemePageActivity.class, theme.getClass());
        // Row 1 of the theme page is a program list.
        assertTrue(ContentPages.rows(theme).get(1) instanceof ProgramListBlockViewHolder);
        assertTrue(TestApp.visibleTexts(theme.findViewById(R.id.contentpage_root_list)).contains("Populære serier"));

        View logo = theme.findViewById(R.id.category_logo);
        int logoHeight = theme.getResources().getDimensionPixelSize(R.dimen.category_logo_height);
        AppBarLayout bar = theme.findViewById(R.id.app_bar_layout);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // While expanded, the app bar is exactly as tall as the logo dimension.
        assertEquals(logoHeight, bar.getLayoutParams().height);

        // The bar collapses without animation; the decor view is then measured and laid out by
        // hand at 1080 by 1920, because the logo's new height only appears after a layout pass.
        bar.setExpanded(false, false);
        View root = theme.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(logo.getLayoutParams().height < logoHeight);
    }
}
