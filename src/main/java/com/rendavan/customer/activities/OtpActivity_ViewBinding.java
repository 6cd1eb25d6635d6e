/*
 * Binds OtpActivity's OTP entry field, resend text and verify button from the given view into the
 * activity's fields. unbind clears them again once the views are no longer needed.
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

public class OtpActivity_ViewBinding implements Unbinder {
  private OtpActivity target;

  @UiThread
  public OtpActivity_ViewBinding(OtpActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view is not of the stated
    // class, so layout and field types must agree.
    target.otpEt = Utils.findRequiredViewAsType(source, R.id.enterOTPCodeEt, "field 'otpEt'", CustomEditText.class);
    target.resendOtp = Utils.findRequiredViewAsType(source, R.id.resendOtpTv, "field 'resendOtp'", CustomTextView.class);
    target.verifyButton = Utils.findRequiredViewAsType(source, R.id.verifyButton, "field 'verifyButton'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtpActivity target = this.target;
    // Each binding allows one unbind. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otpEt = null;
    target.resendOtp = null;
    target.verifyButton = null;
  }
}
