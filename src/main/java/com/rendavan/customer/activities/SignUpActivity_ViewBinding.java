/*
 * Binds SignUpActivity's annotated view fields to its layout and releases them again. The
 * constructors look up each view by id as its declared type and fail if one is absent, and unbind
 * clears every reference.
 */
package com.rendavan.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private SignUpActivity target;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Without a given root, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing or of another type.
    target.fullNameEt = Utils.findRequiredViewAsType(source, R.id.fullNameEt, "field 'fullNameEt'", CustomEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", CustomEditText.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobileEt, "field 'mobileEt'", CustomEditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", CustomEditText.class);
    target.signUpButton = Utils.findRequiredViewAsType(source, R.id.signUpButton, "field 'signUpButton'", CustomTextView.class);
    target.alRegTv = Utils.findRequiredViewAsType(source, R.id.alRegTv, "field 'alRegTv'", LinearLayout.class);
    target.countryCodeTv = Utils.findRequiredViewAsType(source, R.id.countryCodeTv, "field 'countryCodeTv'", CustomTextView.class);
    target.lytPwd = Utils.findRequiredViewAsType(source, R.id.registerPwdLayout, "field 'lytPwd'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind is rejected; target is cleared first so this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullNameEt = null;
    target.emailEt = null;
    target.mobileEt = null;
    target.pwdEt = null;
    target.signUpButton = null;
    target.alRegTv = null;
    target.countryCodeTv = null;
    target.lytPwd = null;
  }
}
