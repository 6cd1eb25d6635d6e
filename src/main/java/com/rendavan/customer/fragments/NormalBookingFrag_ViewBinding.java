/*
 * Fills the view fields of a NormalBookingFrag from an inflated layout and clears them again. The
 * constructor resolves ten ids inside source with findRequiredViewAsType, which throws if a view
 * is absent or is not of the requested class, so the layout must contain all ten. unbind may be
 * called only once after binding, and it drops the fragment reference before nulling the fields.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class NormalBookingFrag_ViewBinding implements Unbinder {
  private NormalBookingFrag target;

  /**
   * Runs on the main thread and writes straight into target's fields, so those fields must be
   * reachable from this package and not private.
   */
  @UiThread
  public NormalBookingFrag_ViewBinding(NormalBookingFrag target, View source) {
    this.target = target;

    target.estimatedFareTv = Utils.findRequiredViewAsType(source, R.id.estimatedFareTv, "field 'estimatedFareTv'", CustomTextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", CustomTextView.class);
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.lytWallet = Utils.findRequiredViewAsType(source, R.id.lyt_wallet, "field 'lytWallet'", RelativeLayout.class);
    target.txtWallel = Utils.findRequiredViewAsType(source, R.id.txt_wallet, "field 'txtWallel'", CustomTextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioWallet = Utils.findRequiredViewAsType(source, R.id.radio_wallet, "field 'radioWallet'", RadioButton.class);
    target.radioCash = Utils.findRequiredViewAsType(source, R.id.radio_cash, "field 'radioCash'", RadioButton.class);
    target.lytCoupon = Utils.findRequiredViewAsType(source, R.id.lyt_coupon, "field 'lytCoupon'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalBookingFrag target = this.target;
    // Because target is cleared first, a second unbind call throws instead of silently nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the fragment outlive its views without holding on to them.
    target.estimatedFareTv = null;
    target.btnConfirm = null;
    target.pickAddTv = null;
    target.dropAddTv = null;
    target.lytWallet = null;
    target.txtWallel = null;
    target.radioGroup = null;
    target.radioWallet = null;
    target.radioCash = null;
    target.lytCoupon = null;
  }
}
