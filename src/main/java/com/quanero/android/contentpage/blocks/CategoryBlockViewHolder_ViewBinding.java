/*
 * Fills a CategoryBlockViewHolder's title text, inner RecyclerView and see-all text from the item
 * view, each lookup required and type-checked, and nulls them in unbind().
 */
package com.quanero.android.contentpage.blocks;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class CategoryBlockViewHolder_ViewBinding implements Unbinder {
  private CategoryBlockViewHolder target;

  public CategoryBlockViewHolder_ViewBinding(CategoryBlockViewHolder target, View source) {
    this.target = target;

    // All three ids must exist in the inflated layout; a missing one makes the required lookup
    // throw, with the field name in its message.
    target.blockTitleTextView = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'blockTitleTextView'", TextView.class);
    target.blockRecyclerView = Utils.findRequiredViewAsType(source, R.id.block_list, "field 'blockRecyclerView'", RecyclerView.class);
    target.seeAllTextView = Utils.findRequiredViewAsType(source, R.id.block_see_all, "field 'seeAllTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryBlockViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a later call is caught by the check above.
    this.target = null;

    target.blockTitleTextView = null;
    target.blockRecyclerView = null;
    target.seeAllTextView = null;
  }
}
