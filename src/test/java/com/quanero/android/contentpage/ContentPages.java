package com.quanero.android.contentpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanero.android.TestApp;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

import org.robolectric.RuntimeEnvironment;

/** The rows of a content page as the user sees them, for the content page tests. */
public final class ContentPages {
    private ContentPages() {
    }

    /** The row holders of the screen's content page once it has rows, all laid out on one tall screen. */
    public static List<ContentItemViewHolder> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.contentpage_root_list);
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        return layOut(list);
    }

    public static List<ContentItemViewHolder> layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        List<ContentItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((ContentItemViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row whose visible texts start with the title. */
    public static ContentItemViewHolder row(Activity screen, String title) {
        for (ContentItemViewHolder row : rows(screen)) {
            List<String> texts = TestApp.visibleTexts(row.itemView);
            if (!texts.isEmpty() && texts.get(0).equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The content page fragment the screen shows. */
    public static ContentPageFragment page(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof ContentPageFragment && f.isVisible()) {
                return (ContentPageFragment) f;
            }
        }
        throw new AssertionError("no content page");
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
