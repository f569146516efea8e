/*
 * Base for the app's fragments. onCreate injects the shared services, onCreateView inflates the
 * subclass's layout, onViewCreated binds its views and then calls the onViewReady hook, and
 * onDestroyView unbinds them. The fragment can outlive its view, so the binding is dropped with
 * the view and made again for each new view.
 */
package com.quanero.android.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The app's fragments: injects the shared services, inflates the layout, binds its views and then
 * hands the view to onViewReady.
 */
public abstract class BaseFragment extends Fragment {
    protected ContentRepository contentRepository;
    protected AnalyticsTracker tracker;
    protected UserService mUserService;
    protected ContentCache contentCache;
    protected DateFormatter dateFormatter;
    protected RemoteConfigHelper remoteConfigHelper;

    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * The tag the fragment is added under.
     */
    public String getFragmentTag() {
        return getLogTag();
    }

    protected void onViewReady(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the fields are set before any child fragments
        // are restored there.
        QuaneRoApplication.getInstance().getComponent().injectBaseFragment(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still gives the root its layout parameters.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first, so bound fields are usable inside onViewReady.
        unbinder = ButterKnife.bind(this, view);
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the reference keeps a later onDestroyView from unbinding the same binding
            // twice, which the binding classes reject by throwing.
            unbinder = null;
        }
        super.onDestroyView();
    }

    protected void showError(@StringRes int message) {
        // requireContext throws if the fragment is not attached.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The host of a tab fragment, which switches tabs for it.
     */
    public interface Listener {
        void onTabRequested(String fragmentTag, int tabId);
    }
}
