/*
 * Butter Knife binding for SearchActivity: the constructor looks up the result list, the
 * empty-state text and the search view in the source view and assigns them to the activity's
 * fields, and unbind clears them.
 */
package com.quanero.android.search;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Each lookup throws if its id is missing or the view has a different type, and the message
   * names the field.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchList = Utils.findRequiredViewAsType(source, R.id.discover_recyclerview, "field 'searchList'", RecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.search_empty_text, "field 'emptyText'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Because target is cleared before the fields, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchList = null;
    target.emptyText = null;
    target.searchView = null;
  }
}
