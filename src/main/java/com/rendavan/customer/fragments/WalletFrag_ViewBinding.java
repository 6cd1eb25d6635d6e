/*
 * Connects WalletFrag's seven bound view fields to views found by id in an inflated layout, and
 * clears them again on unbind; ButterKnife.bind in WalletFrag creates it.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;

public class WalletFrag_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which marks the bindings as cleared.
   */
  private WalletFrag target;

  /**
   * Each view is looked up by id and cast to the expected type, and the field name is used in the
   * error raised when a required view is missing or has the wrong type.
   */
  @UiThread
  public WalletFrag_ViewBinding(WalletFrag target, View source) {
    this.target = target;

    target.txtBalanceInWallet = Utils.findRequiredViewAsType(source, R.id.balanceInWallet, "field 'txtBalanceInWallet'", TextView.class);
    target.txtMakePayment = Utils.findRequiredViewAsType(source, R.id.proceedToPaymentButton, "field 'txtMakePayment'", TextView.class);
    target.editWalletMoney = Utils.findRequiredViewAsType(source, R.id.edit_enterAmountWallet, "field 'editWalletMoney'", EditText.class);
    target.txtRsHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_hundress, "field 'txtRsHundred'", TextView.class);
    target.txtRsTwoHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_two_hundred, "field 'txtRsTwoHundred'", TextView.class);
    target.txtRsFiveHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_five_hundred, "field 'txtRsFiveHundred'", TextView.class);
    target.txtRsOneThousand = Utils.findRequiredViewAsType(source, R.id.txt_rs_one_thousend, "field 'txtRsOneThousand'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException; after the first call all seven fields are null, so
   * WalletFrag's null checks treat them as unbound.
   */
  @Override
  @CallSuper
  public void unbind() {
    WalletFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBalanceInWallet = null;
    target.txtMakePayment = null;
    target.editWalletMoney = null;
    target.txtRsHundred = null;
    target.txtRsTwoHundred = null;
    target.txtRsFiveHundred = null;
    target.txtRsOneThousand = null;
  }
}
