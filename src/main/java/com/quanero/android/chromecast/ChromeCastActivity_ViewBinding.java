/*
 * Binds the info text and the progress container of a ChromeCastActivity layout into its fields,
 * and nulls them on unbind; a second unbind throws.
 */
package com.quanero.android.chromecast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

/**
 * Assigns ChromeCastActivity's view fields from the inflated layout.
 */
public final class ChromeCastActivity_ViewBinding implements Unbinder {
  private ChromeCastActivity target;

  public ChromeCastActivity_ViewBinding(ChromeCastActivity target, View source) {
    this.target = target;

    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.chromecast_text, "field 'infoTextView'", TextView.class);
    // progressBar receives the LinearLayout container with this id; the lookup throws if the view
    // has another class.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.chromecast_progressbar_container, "field 'progressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChromeCastActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoTextView = null;
    target.progressBar = null;
  }
}
