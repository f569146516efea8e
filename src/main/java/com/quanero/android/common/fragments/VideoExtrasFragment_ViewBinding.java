/*
 * Looks up the video extras fragment's container, title view and recycler view in the source view
 * and assigns them to the fragment's fields, then clears them again on unbind. A missing id, or a
 * view of another class, fails at construction with the field's name in the message.
 */
package com.quanero.android.common.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanero.android.common.custom_views.CustomFontTextView;

import no.quanero.android.R;

/**
 * This is a Butter Knife binding for the video extras fragment. All three views are required.
 */
public final class VideoExtrasFragment_ViewBinding implements Unbinder {
  private VideoExtrasFragment target;

  @UiThread
  public VideoExtrasFragment_ViewBinding(VideoExtrasFragment target, View source) {
    this.target = target;

    target.extrasContainer = Utils.findRequiredView(source, R.id.video_extras_container, "field 'extrasContainer'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.video_extras_title, "field 'titleView'", CustomFontTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_extras_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoExtrasFragment target = this.target;
    // A second unbind throws, since the first one sets target to null. Clearing the fields drops
    // the fragment's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrasContainer = null;
    target.titleView = null;
    target.recyclerView = null;
  }
}
