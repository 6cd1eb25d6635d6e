/*
 * Connects the outstation booking fragment to its inflated layout. The constructor looks up
 * sixteen views by resource id, checks each one's type and writes it into the matching fragment
 * field, and unbind later nulls those same fields. The constructor must run on the UI thread once
 * the layout exists. unbind may be called only once; after it, the fragment holds no references to
 * these views.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class OutstationBookingFrag_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private OutstationBookingFrag target;

  @UiThread
  public OutstationBookingFrag_ViewBinding(OutstationBookingFrag target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which throws if the id is absent from
    // source or the view is not of the given class; the quoted field name goes into that error, so
    // a layout mismatch points straight at the fragment field.
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.packageTv = Utils.findRequiredViewAsType(source, R.id.packageTv, "field 'packageTv'", CustomTextView.class);
    target.tripDurationTv = Utils.findRequiredViewAsType(source, R.id.tripDurationTv, "field 'tripDurationTv'", CustomTextView.class);
    target.departAtTv = Utils.findRequiredViewAsType(source, R.id.departAtTv, "field 'departAtTv'", CustomTextView.class);
    target.estimatedDistTv = Utils.findRequiredViewAsType(source, R.id.estimatedDistTv, "field 'estimatedDistTv'", CustomTextView.class);
    target.returnAtTv = Utils.findRequiredViewAsType(source, R.id.returnAtTv, "field 'returnAtTv'", CustomTextView.class);
    target.estimatedCostTv = Utils.findRequiredViewAsType(source, R.id.estimatedCostTv, "field 'estimatedCostTv'", CustomTextView.class);
    target.confirmBookingBtn = Utils.findRequiredViewAsType(source, R.id.confirmBookingBtn, "field 'confirmBookingBtn'", CustomTextView.class);
    target.tripDurationLlyt = Utils.findRequiredViewAsType(source, R.id.tripDurationLlyt, "field 'tripDurationLlyt'", LinearLayout.class);
    // From here on the field names and resource ids differ, e.g. walletAmt is read from
    // txt_wallet_amt and lytWallet from lyt_wallet_outstation, so renaming a layout id means
    // editing this line, not just the field.
    target.walletAmt = Utils.findRequiredViewAsType(source, R.id.txt_wallet_amt, "field 'walletAmt'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioWallet = Utils.findRequiredViewAsType(source, R.id.radio_wallet, "field 'radioWallet'", RadioButton.class);
    target.radioCash = Utils.findRequiredViewAsType(source, R.id.radio_cash, "field 'radioCash'", RadioButton.class);
    target.lytWallet = Utils.findRequiredViewAsType(source, R.id.lyt_wallet_outstation, "field 'lytWallet'", RelativeLayout.class);
    target.lytCoupon = Utils.findRequiredViewAsType(source, R.id.lyt_coupon, "field 'lytCoupon'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local and the field is cleared before any view is nulled, so a
    // repeated call fails at the check below instead of touching the fragment again.
    OutstationBookingFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is cleared here; a field added to one list must be added
    // to the other, or the fragment keeps a view reference after unbinding.
    target.pickAddTv = null;
    target.dropAddTv = null;
    target.packageTv = null;
    target.tripDurationTv = null;
    target.departAtTv = null;
    target.estimatedDistTv = null;
    target.returnAtTv = null;
    target.estimatedCostTv = null;
    target.confirmBookingBtn = null;
    target.tripDurationLlyt = null;
    target.walletAmt = null;
    target.radioGroup = null;
    target.radioWallet = null;
    target.radioCash = null;
    target.lytWallet = null;
    target.lytCoupon = null;
  }
}
