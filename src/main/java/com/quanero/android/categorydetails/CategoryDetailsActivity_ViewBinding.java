/*
 * Looks up the title, logo and content frame of a CategoryDetailsActivity layout by id and stores
 * them in the activity's fields. unbind nulls those three fields and its own target.
 */
package com.quanero.android.categorydetails;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

/**
 * Assigns CategoryDetailsActivity's view fields; every view is required.
 */
public final class CategoryDetailsActivity_ViewBinding implements Unbinder {
  private CategoryDetailsActivity target;

  public CategoryDetailsActivity_ViewBinding(CategoryDetailsActivity target, View source) {
    this.target = target;

    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
    target.categoryLogo = Utils.findRequiredViewAsType(source, R.id.category_logo, "field 'categoryLogo'", ImageView.class);
    // The view with this id must be a FrameLayout, or the lookup throws.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_fragment_frame, "field 'contentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CategoryDetailsActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryTitle = null;
    target.categoryLogo = null;
    target.contentLayout = null;
  }
}
