package com.quanero.android.leanback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanero.android.TestApp;
import com.quanero.android.leanback.startpage.TVMainFragment;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The TV app as a user runs it in television mode: started from the launcher, moved through with
 * the remote (selection, then a click on the selected card), against the content server stand-in.
 */
public final class TvTests {
    public static final String SERVER = "http://127.0.0.1:8310";

    private TvTests() {
    }

    /** Television UI mode, a fresh startup and the server; call before the app starts. */
    public static void television() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        TestApp.resetStartup();
        TestApp.startServer();
        // On a device each start of the app has its own LocalBroadcastManager; here the static one
        // would still hold the receivers of earlier tests' screens.
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from the launcher; it opens the TV browse screen. */
    public static ActivityController<? extends Activity> startTv() {
        return startTv(null);
    }

    /** Starts the app from the launcher as the system does for a link (none when null); it opens the TV screen. */
    public static ActivityController<? extends Activity> startTv(String link) {
        ActivityController<? extends Activity> controller = TestApp.startApp(link);
        assertTrue("TV screen: " + controller.get(), controller.get() instanceof TVActivity);
        return controller;
    }

    /** The page fragment a TVActivity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(Activity tv) {
        return (T) ((FragmentActivity) tv).getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows the next started activity, which must be a TV page, and returns it. */
    public static TVActivity openNext() {
        Intent next = nextStarted();
        assertNotNull("no page opened", next);
        return (TVActivity) TestApp.follow(next).get();
    }

    /** The TVActivity page and the page URL an intent opens. */
    public static String pageOf(Intent intent) {
        assertNotNull("no page opened", intent);
        Bundle bundle = intent.getBundleExtra("EXTRA_BUNDLE");
        return intent.getSerializableExtra("EXTRA_PAGE") + " " + (bundle == null ? null : bundle.getString(TVActivity.EXTRA_PAGE_URL));
    }

    /** The player page an intent opens, or what else it opens. */
    public static String playerOf(Intent intent) {
        assertNotNull("nothing started", intent);
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("PLAY_LINK");
    }

    public static List<Object> items(ObjectAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            items.add(adapter.get(i));
        }
        return items;
    }

    /** Moves to a row and a card in it, as the remote does, then clicks the card. */
    public static void clickInRow(RowsSupportFragment rows, int row, int item) {
        rows.setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(item));
        TestApp.waitFor(() -> rows.getRowViewHolder(row) != null, 2_000);
        click(((ListRowPresenter.ViewHolder) rows.getRowViewHolder(row)).getGridView(), item);
    }

    /** Selects the item at a position of a grid and clicks it. */
    public static void click(BaseGridView grid, int position) {
        grid.setSelectedPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue("item " + position + " not shown",
                TestApp.waitFor(() -> (holder[0] = grid.findViewHolderForAdapterPosition(position)) != null, 2_000));
        // The card's own view, inside the row's shadow wrapper, takes the click.
        ((ItemBridgeAdapter.ViewHolder) holder[0]).getViewHolder().view.performClick();
    }

    /** The first vertical grid under a view. */
    public static VerticalGridView grid(View view) {
        if (view instanceof VerticalGridView) {
            return (VerticalGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VerticalGridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that shows a text, or the nearest clickable view around it. */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text + " in " + TestApp.visibleTexts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves to a section of the browse screen's side headers and returns the page it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showSection(Activity tv, TVMainFragment.Section section) {
        TVMainFragment main = page(tv);
        Fragment before = main.getMainFragment();
        for (int i = 0; i < main.getAdapter().size(); i++) {
            if (((PageRow) main.getAdapter().get(i)).getHeaderItem().getId() == section.getId()) {
                main.setSelectedPosition(i);
            }
        }
        assertTrue(TestApp.waitFor(() -> main.getMainFragment() != before && main.getMainFragment().getView() != null));
        return (T) main.getMainFragment();
    }

    /**
     * Logs in as a TV user does: the settings section's login opens the login page over the browse
     * screen, which stops meanwhile and comes back when the login page closes.
     */
    public static void logIn(ActivityController<? extends Activity> tv, String email, String password) {
        Fragment settings = showSection(tv.get(), TVMainFragment.Section.SETTINGS);
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(settings.getView()).contains("Logg inn")));
        clickText(settings.getView(), "Logg inn");
        tv.pause().stop();
        TVActivity login = openNext();
        ((EditText) login.findViewById(R.id.tv_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.tv_login_password)).setText(password);
        login.findViewById(R.id.tv_login_button).performClick();
        assertTrue("login page did not close", TestApp.waitFor(login::isFinishing));
        tv.restart().start().resume();
    }

    /** A new account on the server; returns its login answer (userId under data, authToken). */
    public static JsonObject newUser(String email, String password) {
        return call("POST", "/auth/signup", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** Calls the server as the user of a login answer, e.g. to save stream progress or favourites. */
    public static JsonObject callAs(JsonObject user, String method, String path, String body) {
        String userId = user.getAsJsonObject("data").get("userId").getAsString();
        return call(method, "/users/" + userId + path, user.get("authToken").getAsString(), body);
    }

    private static JsonObject call(String method, String path, String token, String body) {
        return JsonParser.parseString(TestApp.http(method, path, body, token)).getAsJsonObject();
    }
}
