/*
 * Binds DriverSearchDialog's four view fields by id from the inflated layout, checking each type,
 * and clears them again on unbind.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class DriverSearchDialog_ViewBinding implements Unbinder {
  private DriverSearchDialog target;

  @UiThread
  public DriverSearchDialog_ViewBinding(DriverSearchDialog target, View source) {
    // The target is kept so that unbind can clear the same fields later.
    this.target = target;

    // Throws if a view with this id is missing or is not of the requested class, so the layout
    // must contain all four.
    target.requestingIv = Utils.findRequiredViewAsType(source, R.id.requestingIv, "field 'requestingIv'", ImageView.class);
    target.requestTv = Utils.findRequiredViewAsType(source, R.id.requestTv, "field 'requestTv'", CustomTextView.class);
    target.bookingSuccessTv = Utils.findRequiredViewAsType(source, R.id.bookingSuccessTv, "field 'bookingSuccessTv'", CustomTextView.class);
    target.closetv = Utils.findRequiredViewAsType(source, R.id.closetv, "field 'closetv'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverSearchDialog target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestingIv = null;
    target.requestTv = null;
    target.bookingSuccessTv = null;
    target.closetv = null;
  }
}
