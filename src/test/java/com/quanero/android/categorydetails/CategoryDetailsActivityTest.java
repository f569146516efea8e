/*
 * Opens category and channel pages from the tiles in the home screen's Kategorier and Kanaler
 * rows, then checks each page's title, logo and content rows. It also checks that on a
 * tablet-sized configuration the same tap starts no activity. The open helper taps a tile by its
 * text within the named row and returns the activity that the tap started, once it is created.
 */
package com.quanero.android.categorydetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanero.android.TestApp;
import com.quanero.android.contentpage.ContentItemViewHolder;
import com.quanero.android.contentpage.ContentPages;
import com.quanero.android.contentpage.blocks.ContentBlockViewHolder;
import com.quanero.android.contentpage.blocks.FeaturedSeriesBlockViewHolder;

import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailsActivityTest {
    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    private static Activity open(Activity main, String rowTitle, String tile) {
        TestApp.clickText(ContentPages.row(main, rowTitle).itemView, tile);
        return TestApp.follow(ContentPages.nextStarted()).get();
    }

    @Test
    public void categoryAndChannelTilesOpenTheirPageUnderTheirName() {
        Activity main = TestApp.startApp().get();
        Activity drama = open(main, "Kategorier", "Drama");
        assertEquals(CategoryDetailsActivity.class, drama.getClass());
        assertEquals("Drama", ((TextView) drama.findViewById(R.id.category_title)).getText().toString());
        // A category page shows no logo, so the logo view is gone.
        assertEquals(View.GONE, drama.findViewById(R.id.category_logo).getVisibility());
        // The page's header block is of no type the app shows: an invisible placeholder, then the grid of the category's series.
        List<ContentItemViewHolder> rows = ContentPages.rows(drama);
        // A height of zero shows the first row exists but takes no space.
        assertEquals(0, rows.get(0).itemView.getHeight());
        List<String> grid = TestApp.visibleTexts(rows.get(1).itemView);
        assertTrue(grid.toString(), grid.contains("Fjellet") && grid.contains("Nattevakt") && !grid.contains("Nordlys"));

        // The channel tile's text contains a line break, so it is matched with the break included.
        Activity channel = open(main, "Kanaler", "Quanero\n2");
        assertEquals("Quanero 2", ((TextView) channel.findViewById(R.id.category_title)).getText().toString());
        rows = ContentPages.rows(channel);
        // A channel page's rows: a featured series block first, then a content block.
        assertTrue(rows.get(1) instanceof FeaturedSeriesBlockViewHolder && rows.get(2) instanceof ContentBlockViewHolder);
        assertTrue(TestApp.visibleTexts(rows.get(1).itemView).contains("Kjøkkenkamp"));
        assertTrue(TestApp.visibleTexts(rows.get(2).itemView).contains("Alle serier"));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void aTabletOpensNoCategoryPage() {
        Activity main = TestApp.startApp().get();
        TestApp.clickText(ContentPages.row(main, "Kategorier").itemView, "Drama");
        assertNull(ContentPages.nextStarted());
    }
}
