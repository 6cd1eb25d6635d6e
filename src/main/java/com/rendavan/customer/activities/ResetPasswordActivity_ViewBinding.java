/*
 * Binds the mobile-number field and reset button of ResetPasswordActivity from the inflated view.
 * unbind nulls both, so the activity stops referencing them once its views go away.
 */
package com.rendavan.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error raised when R.id.etMobileNo is
    // missing or is not a CustomEditText.
    target.etMoileNo = Utils.findRequiredViewAsType(source, R.id.etMobileNo, "field 'etMoileNo'", CustomEditText.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetBtn'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoileNo = null;
    target.resetBtn = null;
  }
}
