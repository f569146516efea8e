/*
 * Tests SearchViewModel directly, with no screen, against the loaded startup data. setUp observes
 * getResults forever and appends every emitted Resource to results. That list is therefore a
 * history of emissions, and its last entry is the current result.
 */
package com.quanero.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.content.repository.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    private SearchViewModel model;
    private final List<Resource<List<ProgramObject>>> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.loadStartup();
        model = new SearchViewModel(RuntimeEnvironment.getApplication());
        // observeForever keeps the LiveData active without a lifecycle owner; results::add records
        // each emission in order.
        model.getResults().observeForever(results::add);
    }

    @Test
    public void anEmptyTermAsksNothingAndEmptiesTheState() {
        model.search("nord");
        // A LOADING emission can come first, so the test waits until the newest entry is SUCCESS.
        assertTrue(TestApp.waitFor(() -> !results.isEmpty() && results.get(results.size() - 1).getStatus() == Resource.Status.SUCCESS));
        // The emission count is saved here. An unchanged count after the empty search shows that
        // the empty term sent out no new result.
        int before = results.size();
        model.search("");
        // A fixed 500 ms wait gives any stray emission time to arrive before the count is
        // compared.
        TestApp.waitFor(() -> false, 500);
        assertEquals(SearchViewModel.SearchState.EMPTY, model.getState().getValue());
        assertEquals(before, results.size());
    }

    @Test
    public void aTermThatMatchesNothingGivesAnEmptySuccess() {
        model.search("ingenting");
        // The wait ends on any status other than LOADING, so an error also stops it. The error
        // then fails the SUCCESS assertion instead of timing out.
        assertTrue(TestApp.waitFor(() -> !results.isEmpty() && results.get(results.size() - 1).getStatus() != Resource.Status.LOADING));
        Resource<List<ProgramObject>> last = results.get(results.size() - 1);
        assertEquals(Resource.Status.SUCCESS, last.getStatus());
        assertTrue(last.getData().isEmpty());
        assertEquals(SearchViewModel.SearchState.OK, model.getState().getValue());
    }
}
