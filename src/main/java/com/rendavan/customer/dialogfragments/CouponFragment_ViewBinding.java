/*
 * Binds the coupon dialog's list, available-coupons label, apply button and code field from its
 * view into CouponFragment. unbind nulls them after clearing its own target, so a second unbind
 * throws.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  @UiThread
  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
    target.txtAvailableCoupons = Utils.findRequiredViewAsType(source, R.id.txt_available_coupons, "field 'txtAvailableCoupons'", CustomTextView.class);
    target.txtApply = Utils.findRequiredViewAsType(source, R.id.txt_apply, "field 'txtApply'", CustomTextView.class);
    // The code field is a CustomEditText, so it already has the app font from its constructor when
    // this lookup runs.
    target.editCouponCode = Utils.findRequiredViewAsType(source, R.id.edit_coupon_code, "field 'editCouponCode'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this point the four fields are null, so code that runs later, such as a network reply,
    // has to check them before use.
    this.target = null;

    target.recyclerView = null;
    target.txtAvailableCoupons = null;
    target.txtApply = null;
    target.editCouponCode = null;
  }
}
