/*
 * Binds SearchDialog's card with id lyt_fev_loc, its result list and its progress bar to the
 * fragment's fields, and releases all three on unbind.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;

public class SearchDialog_ViewBinding implements Unbinder {
  private SearchDialog target;

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so layout and field
    // types must match.
    target.lytCardFevLocList = Utils.findRequiredViewAsType(source, R.id.lyt_fev_loc, "field 'lytCardFevLocList'", CardView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind throw "Bindings already cleared."
    this.target = null;

    target.lytCardFevLocList = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
