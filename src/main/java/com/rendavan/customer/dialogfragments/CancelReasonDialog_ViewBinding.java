/*
 * Binds CancelReasonDialog's ListView of cancel reasons from the inflated view. unbind clears it
 * and throws if called a second time.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;

public class CancelReasonDialog_ViewBinding implements Unbinder {
  private CancelReasonDialog target;

  @UiThread
  public CancelReasonDialog_ViewBinding(CancelReasonDialog target, View source) {
    this.target = target;

    // The dialog layout must contain a ListView with id listView, or binding fails here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelReasonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
