/*
 * Fills the main activity's five view fields from the layout under a source view when constructed,
 * and clears them all again on unbind.
 */
package com.quanero.android.main;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Every lookup is required, so a missing id or a wrong view type fails here rather than leaving
   * a null field to be hit later.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
    target.bottomBarsWrapper = Utils.findRequiredViewAsType(source, R.id.main_bottom_bars_wrapper, "field 'bottomBarsWrapper'", ViewGroup.class);
    target.mainFragmentContainer = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'mainFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing the target before the fields lets the null check turn a repeated call
    // into an IllegalStateException.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.bottomNavigation = null;
    target.bottomBarsWrapper = null;
    target.mainFragmentContainer = null;
  }
}
