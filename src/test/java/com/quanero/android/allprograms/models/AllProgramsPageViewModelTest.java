/*
 * Tests the all-programs view model's category and channel filtering directly, with no UI. setUp
 * loads the startup data, builds the model, keeps each list that getPrograms emits in shown, and
 * waits until that list is non-empty. The assertions read shown right after each selectCategory or
 * selectChannel call, so those calls must re-emit before they return.
 */
package com.quanero.android.allprograms.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllProgramsPageViewModelTest {
    private AllProgramsPageViewModel model;
    private List<ProgramObject> shown;

    @Before
    public void setUp() {
        TestApp.loadStartup();
        model = new AllProgramsPageViewModel(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner, so the observer stays attached for the whole
        // test.
        model.getPrograms().observeForever(programs -> shown = programs);
        assertTrue(TestApp.waitFor(() -> shown != null && !shown.isEmpty()));
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (ProgramObject program : shown) {
            titles.add(program.getTitle());
        }
        return titles;
    }

    @Test
    public void bothFiltersKeepOnlyProgramsMatchingEach() {
        // Both filters apply together: Drama on channel 1 keeps two programs, and Drama on channel
        // 2 keeps none.
        model.selectCategory(new FilterItem(10, "Drama"));
        model.selectChannel(new FilterItem(1, "Quanero"));
        assertEquals(Arrays.asList("Fjellet", "Nattevakt"), shownTitles());
        model.selectChannel(new FilterItem(2, "Quanero 2"));
        assertEquals(Arrays.asList(), shownTitles());
    }

    @Test
    public void allMatchesEveryProgramWhileTheOtherFilterStillApplies() {
        model.selectChannel(new FilterItem(2, "Quanero 2"));
        // An item with id -1 (Alle) matches every program. With channel 2 still chosen, clearing
        // the category leaves that channel's two programs; clearing the channel as well gives all
        // five.
        model.selectCategory(new FilterItem(-1, "Alle"));
        assertEquals(Arrays.asList("Kjøkkenkamp", "Nordlys"), shownTitles());
        model.selectChannel(new FilterItem(-1, "Alle"));
        assertEquals(5, shown.size());
    }

    @Test
    public void aFilterChosenBeforeTheProgramsArriveAppliesToThem() {
        // A fresh model gets its filter before any list arrives, so its first non-empty emission
        // must already be filtered.
        model = new AllProgramsPageViewModel(RuntimeEnvironment.getApplication());
        shown = null;
        model.getPrograms().observeForever(programs -> shown = programs);
        model.selectChannel(new FilterItem(2, "Quanero 2"));
        assertTrue(TestApp.waitFor(() -> shown != null && !shown.isEmpty()));
        assertEquals(Arrays.asList("Kjøkkenkamp", "Nordlys"), shownTitles());
    }
}
