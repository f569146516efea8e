/*
 * Checks how DeepLinkViewModel resolves app links: the signup path and a reset path with a token
 * resolve without the server, other paths are asked of the server, and a link without a path emits
 * nothing. The reset token is kept in the shared DeepLinkTarget.RESETPASS constant, so it carries
 * over from one resolve to the next until a later link clears it.
 */
package com.quanero.android.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.quanero.android.TestApp;
import com.quanero.android.content.repository.model.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkViewModelTest {
    private final DeepLinkViewModel viewModel = new DeepLinkViewModel(RuntimeEnvironment.getApplication());
    /**
     * The latest resource the view model has emitted, set by the observer registered in the test.
     */
    private Resource<DeepLinkTarget> last;

    private Resource<DeepLinkTarget> resolve(String link) {
        // Cleared first, so the wait only sees this link's result; if nothing arrives within 2 s,
        // null is returned, as in the no-path case.
        last = null;
        viewModel.handleUri(Uri.parse(link));
        TestApp.waitFor(() -> last != null && last.getStatus() != Resource.Status.LOADING, 2_000);
        return last;
    }

    @Test
    public void signupAndResetLinksResolveLocallyAndOtherPathsGoToTheServer() {
        TestApp.loadStartup();
        viewModel.getDestinations().observeForever(resource -> last = resource);

        assertEquals(DeepLinkTarget.SIGNUP, resolve("quanero://link/opprett-konto").getData());
        assertEquals(DeepLinkTarget.RESETPASS, resolve("quanero://link/reset/token-1").getData());
        // The token is the path segment after "reset", stored in the constant's bundle under
        // "bundle_link_key".
        assertEquals("token-1", DeepLinkTarget.RESETPASS.getValue().getString("bundle_link_key"));
        // A link without a path opens nothing.
        assertNull(resolve("quanero://link"));
        // Only "reset" with a token is local; the server knows neither form and the old token is gone.
        assertEquals(Resource.Status.ERROR, resolve("quanero://link/reset").getStatus());
        // The failed reset lookup has removed the token left by the earlier reset link.
        assertNull(DeepLinkTarget.RESETPASS.getValue().getString("bundle_link_key"));
        // A series path resolves through the server to the SERIES target.
        assertEquals(DeepLinkTarget.SERIES, resolve("quanero://link/serier/fjellet").getData());
    }
}
