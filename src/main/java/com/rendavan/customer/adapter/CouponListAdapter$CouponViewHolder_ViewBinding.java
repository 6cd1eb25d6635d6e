/*
 * Wires the three text views of a coupon row into a CouponListAdapter.CouponViewHolder and later
 * releases them. The constructor looks each view up by id inside the given source view and writes
 * it into the holder's field. unbind nulls the same three fields and drops the target, so each
 * binding can be released only once.
 */
package com.rendavan.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class CouponListAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  private CouponListAdapter.CouponViewHolder target;

  @UiThread
  public CouponListAdapter$CouponViewHolder_ViewBinding(CouponListAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not a
    // CustomTextView, and the quoted field name is put into that error message.
    target.txtPercentageDiscount = Utils.findRequiredViewAsType(source, R.id.txt_percentage_discount, "field 'txtPercentageDiscount'", CustomTextView.class);
    target.txtCouponCode = Utils.findRequiredViewAsType(source, R.id.txt_coupon_code, "field 'txtCouponCode'", CustomTextView.class);
    target.txtCouponDescription = Utils.findRequiredViewAsType(source, R.id.txt_coupon_description, "field 'txtCouponDescription'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponListAdapter.CouponViewHolder target = this.target;
    // A second call finds target already null and throws, so a repeated unbind fails loudly
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPercentageDiscount = null;
    target.txtCouponCode = null;
    target.txtCouponDescription = null;
  }
}
