/*
 * Looks up the four views a ThemePageActivity needs from its root view, stores them on the
 * activity, and clears them again in unbind(). The logo and title are type-checked as ImageView
 * and TextView. The two app-bar views stay plain Views.
 */
package com.quanero.android.contentpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class ThemePageActivity_ViewBinding implements Unbinder {
  private ThemePageActivity target;

  public ThemePageActivity_ViewBinding(ThemePageActivity target, View source) {
    this.target = target;

    target.categoryLogo = Utils.findRequiredViewAsType(source, R.id.category_logo, "field 'categoryLogo'", ImageView.class);
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
    target.appBarSpace = Utils.findRequiredView(source, R.id.app_bar_layout_space_height, "field 'appBarSpace'");
    target.appBarLayout = Utils.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
  }

  @Override
  public void unbind() {
    ThemePageActivity target = this.target;
    // unbind() works only once: the target reference is dropped before the fields are nulled, so a
    // repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryLogo = null;
    target.categoryTitle = null;
    target.appBarSpace = null;
    target.appBarLayout = null;
  }
}
