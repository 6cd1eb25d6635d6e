/*
 * Connects RatingFrag's nine annotated view fields to an inflated layout: the constructor looks
 * each one up by id, checks its type and assigns it, and unbind nulls all nine again. unbind may
 * be called only once; a second call throws.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class RatingFrag_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the bindings as released.
   */
  private RatingFrag target;

  @UiThread
  public RatingFrag_ViewBinding(RatingFrag target, View source) {
    this.target = target;

    // A missing id or wrong view type throws at this lookup and names the field in the message, so
    // once the constructor returns every field is non-null until unbind.
    target.totalCostTv = Utils.findRequiredViewAsType(source, R.id.totalCostTv, "field 'totalCostTv'", CustomTextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv, "field 'dateTimeTv'", CustomTextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.submitBtnTv = Utils.findRequiredViewAsType(source, R.id.submitBtnTv, "field 'submitBtnTv'", CustomTextView.class);
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.txtAmtPaidByWallet = Utils.findRequiredViewAsType(source, R.id.txt_wallet_amt_paid, "field 'txtAmtPaidByWallet'", CustomTextView.class);
    target.txtAmtType = Utils.findRequiredViewAsType(source, R.id.txt_amt_type, "field 'txtAmtType'", CustomTextView.class);
    target.txtAmtPaidByCash = Utils.findRequiredViewAsType(source, R.id.txt_cash_amt_paid, "field 'txtAmtPaidByCash'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields are cleared, so the null checks in RatingFrag's setViews skip these views
    // after unbinding.
    target.totalCostTv = null;
    target.dateTimeTv = null;
    target.ratingBar = null;
    target.submitBtnTv = null;
    target.pickAddTv = null;
    target.dropAddTv = null;
    target.txtAmtPaidByWallet = null;
    target.txtAmtType = null;
    target.txtAmtPaidByCash = null;
  }
}
