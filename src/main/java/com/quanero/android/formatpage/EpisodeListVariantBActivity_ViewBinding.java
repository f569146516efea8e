/*
 * Binds the title and toolbar views of an EpisodeListVariantBActivity, using the same two ids as
 * the plain episode list binding. The constructor fills both activity fields from the source view
 * straight away. unbind() sets them back to null and forgets the activity, so a second unbind()
 * call throws IllegalStateException.
 */
package com.quanero.android.formatpage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

/**
 * This is a Butter Knife binding for the episode list's toolbar and its title.
 */
public final class EpisodeListVariantBActivity_ViewBinding implements Unbinder {
  private EpisodeListVariantBActivity target;

  @UiThread
  public EpisodeListVariantBActivity_ViewBinding(EpisodeListVariantBActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.episode_list_toolbar_title, "field 'titleView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpisodeListVariantBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.toolbar = null;
  }
}
