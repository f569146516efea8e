/*
 * Tests which rows ContentPageAdapter lays out for one set of blocks, logged out and logged in.
 * Each block is parsed from a JSON fragment with Gson. shown() attaches the adapter to a themed
 * RecyclerView and lays it out. It then names each row by its holder class, tagging rows of zero
 * height. The logged-in test also replaces blocks by slug and checks how rows are swapped in place
 * or removed.
 */
package com.quanero.android.contentpage;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ContentBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.quanero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentPageAdapterTest {
    /**
     * A one-program content fragment, spliced into the blocks that have content.
     */
    private static final String PROGRAMS = "\"content\": {\"programs\": [{\"id\": \"1\", \"guid\": \"1\", \"title\": \"Fjellet\"}]}";

    private final ContentPageAdapter adapter = new ContentPageAdapter(new ContentPageAdapter.BlockListener.NoOpBlockListener(), null);

    private static ContentBlock block(String json) {
        // Wraps the fragment in braces to make a full JSON object.
        return new Gson().fromJson("{" + json + "}", ContentBlock.class);
    }

    /** The page's blocks: a public header without content, a row without content, a row, personal rows with and without content, an unknown type. */
    private static List<ContentBlock> page() {
        return Arrays.asList(
                block("\"type\": \"category-header\", \"slug\": \"header\", \"isPublic\": true"),
                block("\"type\": \"editors-choice\", \"slug\": \"empty\""),
                block("\"type\": \"editors-choice\", \"slug\": \"chosen\", " + PROGRAMS),
                block("\"type\": \"continueWatching\", \"slug\": \"watching\", \"source\": \"userContent\", \"isPublic\": true, " + PROGRAMS),
                block("\"type\": \"favorites\", \"slug\": \"favourites\", \"source\": \"userContent\""),
                block("\"type\": \"no-such-type\", \"slug\": \"odd\", " + PROGRAMS));
    }

    private List<String> shown() {
        // The app theme is applied so row layouts inflate as in the app.
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        List<String> rows = new ArrayList<>();
        for (ContentItemViewHolder row : ContentPages.layOut(list)) {
            // Anonymous holders are named "placeholder"; others use their class name without
            // "ViewHolder". A height of 0 adds "(not seen)".
            String name = row.getClass().isAnonymousClass() ? "placeholder" : row.getClass().getSimpleName().replace("ViewHolder", "");
            rows.add(name + (row.itemView.getHeight() == 0 ? " (not seen)" : ""));
        }
        return rows;
    }

    @Test
    public void loggedOutRowsNeedContentOrArePublicAndContinueWatchingIsTheLoginUpsell() {
        adapter.setBlocks(page());
        // Six blocks give four rows. The empty row and the non-public favourites without content
        // are dropped, and continueWatching becomes the upsell.
        assertEquals(Arrays.asList("placeholder (not seen)", "ContentBlock", "UpsellBlock", "placeholder (not seen)"), shown());
    }

    @Test
    public void loggedInPersonalRowsStayEvenEmptyAndAreUpdatedOrEmptiedInPlace() {
        TestApp.loadStartup();
        TestApp.signUp(true);
        adapter.setBlocks(page());
        // Logged in, favourites stays as an empty row and continueWatching shows its programs,
        // giving five rows. The empty editors row is still dropped.
        assertEquals(Arrays.asList("placeholder (not seen)", "ContentBlock", "ContentBlock", "EmptyBlock (not seen)", "placeholder (not seen)"), shown());

        // Favourites gains content, continueWatching becomes an empty row, and the chosen row,
        // emptied, is removed. This leaves four rows.
        adapter.updateBlock("favourites", block(PROGRAMS));
        adapter.updateBlock("watching", null);
        adapter.updateBlock("chosen", null);
        assertEquals(Arrays.asList("placeholder (not seen)", "EmptyBlock (not seen)", "ContentBlock", "placeholder (not seen)"), shown());
    }
}
